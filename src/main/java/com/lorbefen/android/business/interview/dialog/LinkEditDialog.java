/*
 * Bottom-anchored dialog for typing a link. initView wires the back button, the complete button
 * and the edit field, and onActivityCreated sizes and pins the window. Each button forwards to the
 * optional UIClickListener, and the complete button passes the field's current text. The listener
 * is read at click time, so setUIClickListener may be called before or after show.
 */
package com.lorbefen.android.business.interview.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

public class LinkEditDialog extends AbstractDialog {
    public static final String TAG = "LinkEditDialog";
    public static final String REGEX = " \"(ht|f)tp(s?)\\\\:\\\\/\\\\/[0-9a-zA-Z]([-.\\\\w]*[0-9a-zA-Z])*(:(0-9)*)*(\\\\/?)([a-zA-Z0-9\\\\-\\\\.\\\\?\\\\,\\\\'\\\\/\\\\\\\\&%\\\\+\\\\$#_=]*)?\"";
    /**
     * Nullable; while it is unset, both button clicks do nothing.
     */
    public @Nullable UIClickListener listener;
    public TextView completeView;
    public EditText editText;

    @Override
    public int layout() {
        return R.layout.layout_dialog_link;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ViewUtil.onClick(view.findViewById(R.id.linkDialogBack), this::onBackClicked);
        completeView = view.findViewById(R.id.linkDialogComplete);
        ViewUtil.onClick(completeView, this::onCompleteClicked);
        editText = view.findViewById(R.id.linkDialogEdit);
        // Focus is requested first so that the keyboard shown afterwards targets this field.
        editText.requestFocus();
        // Posting puts the keyboard call on the view's message queue, so it runs after the current
        // setup pass instead of inside it.
        editText.post(new QJRunnable(this::showEditorKeyboard,TAG));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field only dims the complete button to 0.3 alpha. The click handler
                // stays active and can still deliver an empty string.
                completeView.setAlpha(s.length() > 0 ? 1F : 0.3F);
            }
        });
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog or its window can be absent at this point; in that case the default layout is
        // kept and a warning is logged.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(params);
            // Sets full screen width and a fixed height of 172 dp, converted to pixels by
            // DisplayUtil.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(172F));
        } else {
            LogUtil.w(TAG, "onActivityCreated:NULL");
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public void setUIClickListener(@Nullable UIClickListener listener) {
        this.listener = listener;
    }

    private void showEditorKeyboard() {
        ViewUtil.showKeyboard(editText);
    }

    private void onBackClicked(Object object) {
        if (listener != null) {
            listener.onBackButtonClicked();
        }
    }

    private void onCompleteClicked(Object object) {
        if (listener != null) {
            // Passes the raw text, without trimming it or checking its format.
            listener.onCompleteButtonClicked(editText.getText().toString());
        }
    }

    public void show(@NonNull FragmentManager manager) {
        // Uses TAG as the fragment tag, so that tag identifies this dialog in the manager.
        show(manager, TAG);
    }

    public interface UIClickListener {
        void onBackButtonClicked();

        void onCompleteButtonClicked(String link);
    }
}
