/*
 * A Toast with a custom centered layout of an icon and a text. Content is set through chainable
 * setters, or with show(String) in one step. Overriding setText(int) makes a resource id set the
 * text and show the toast at once. setNoImageMode hides the icon and changes the text spacing for
 * a text-only toast.
 */
package com.lorbefen.android.business.base.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

public class QJToast extends Toast {
    public ImageView imageView;
    public TextView  textView;
    public Context   context;

    public QJToast(Context context) {
        super(context);
        // The context is kept so setText(int) can look up string resources.
        this.context = context;
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.common_toast_layout, null);
        imageView = rootView.findViewById(R.id.toast_image);
        textView = rootView.findViewById(R.id.toast_text);
        // Centered with zero x and y offsets.
        setGravity(Gravity.CENTER, 0, 0);
        setView(rootView);
    }

    public QJToast setText(String text) {
        textView.setText(text);
        return this;
    }

    public QJToast setImage(@DrawableRes int resId) {
        imageView.setImageResource(resId);
        return this;
    }

    public QJToast setNoImageMode() {
        imageView.setVisibility(View.GONE);
        // The cast assumes the text view's parent uses margin-based layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // Hiding the icon removes its space, so 11dp top and bottom margins and 34dp side padding
        // keep the text-only toast padded.
        params.topMargin = DisplayUtil.dp2px(11f);
        params.bottomMargin = DisplayUtil.dp2px(11f);
        textView.setPadding(DisplayUtil.dp2px(34f), 0, DisplayUtil.dp2px(34f), 0);
        return this;
    }

    /** 设置文字并显示 */
    public void show(String text) {
        setText(text);
        show();
    }

    /**
     * Unlike Toast.setText(int), this also shows the toast: it resolves the string, calls
     * setText(String) and then show.
     */
    @Override
    public void setText(@StringRes int resId) {
        setText(context.getString(resId));
        show();
    }
}
