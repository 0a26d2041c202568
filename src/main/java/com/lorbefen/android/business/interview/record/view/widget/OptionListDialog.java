/*
 * Builds a modal dialog with a title, an optional subtitle, a stack of secondary options and one
 * primary button. The constructor inflates the layout and stores the child views in public fields,
 * so the setters can be used immediately. Each setter returns the dialog, so calls can be chained.
 * Secondary options pile up, one row per call. The primary button is a single view whose text and
 * listener are replaced on each call.
 */
package com.lorbefen.android.business.interview.record.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

public class OptionListDialog extends Dialog {

    public TextView mainTitle;
    public TextView subTitle;
    public ViewGroup negativeBtnContainer;
    public TextView positiveBtn;

    public OptionListDialog(@NonNull Activity activity) {
        super(activity, R.style.qjDialog);

        initView(activity);
    }

    public OptionListDialog addNegativeOption(String text, View.OnClickListener listener) {
        // The theme wrapper gives the new row its default text attributes from the content style.
        // The size and colour set below override that style.
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), R.style.dialogContentTextStyle);
        TextView textView = new TextView(context);
        textView.setBackground(DisplayUtil.getDrawable(R.drawable.border_line_background));
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(getContext().getResources().getColor(R.color.black));
        textView.setOnClickListener(listener);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fixed 49dp height replaces the WRAP_CONTENT given above. Rows appear in the order of
        // the calls, and repeated text is not filtered, so it adds another row.
        marginLayoutParams.height = DisplayUtil.dp2px(49);
        negativeBtnContainer.addView(textView, marginLayoutParams);

        return this;
    }

    public void initView(Activity activity)
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.option_list_dialog,null);
        setContentView(rootView);
        negativeBtnContainer = rootView.findViewById(R.id.negative_btn_container);
        positiveBtn = rootView.findViewById(R.id.positive_btn);

        mainTitle = rootView.findViewById(R.id.main_title);
        subTitle = rootView.findViewById(R.id.sub_title);

        LinearLayout dialogRoot = rootView.findViewById(R.id.option_list_dialog_root);
        ViewGroup.LayoutParams lp = dialogRoot.getLayoutParams();
        // The dialog is 100dp narrower than the screen. For example, a 1080px screen at density 3
        // gives 1080 − 300 = 780px. The params are changed in place and take effect at the next
        // layout pass.
        lp.width = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(100);
    }

    public OptionListDialog setPositiveOption(String text, View.OnClickListener listener) {
        positiveBtn.setOnClickListener(listener);
        positiveBtn.setText(text);

        return this;
    }

    public OptionListDialog setTitle(String title) {
        mainTitle.setText(title);

        return this;
    }

    public OptionListDialog setSubTitle(String text) {
        // Null or empty text leaves the subtitle's visibility as it was. Once shown, the subtitle
        // is never hidden again by this method.
        if (TextUtils.isEmpty(text)) {
            return this;
        }

        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(text);

        return this;
    }
}
