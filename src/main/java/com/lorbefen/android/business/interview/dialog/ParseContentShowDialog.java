/*
 * A bottom dialog that shows a URL with a copy button. The constructor stores the URL and initView
 * fills the texts, highlighting two ranges of a fixed string resource. Copying puts the URL on the
 * clipboard, builds a no-image toast with the success text, and dismisses. onActivityCreated
 * anchors the window to the bottom at full width.
 */
package com.lorbefen.android.business.interview.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.utils.ClipBoardUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ParseContentShowDialog extends AbstractDialog {
    @Nullable
    public final String url;

    public ParseContentShowDialog(@NonNull String url) {
        this.url = url;
    }

    @Override
    public int layout() {
        return R.layout.dialog_parse_content_show;
    }

    @Override
    public void initView(View view) {
        ImageView close = view.findViewById(R.id.closeButton);
        close.setOnClickListener(this::onCloseClick);

        SpannableStringBuilder spans = new SpannableStringBuilder(DisplayUtil.getString(R.string.parseUrlContentSecond));
        // Colors two fixed index ranges of the resource string, so these offsets must be updated
        // whenever that string's text changes.
        ViewUtil.updateTextColor(spans, DisplayUtil.getColor(R.color.orange_FF), 3, 9);
        ViewUtil.updateTextColor(spans, DisplayUtil.getColor(R.color.orange_FF), 10, 14);
        TextView contentSecond = view.findViewById(R.id.contentSecond);
        contentSecond.setText(spans);

        TextView contentUrl = view.findViewById(R.id.contentUrl);
        contentUrl.setText(url);

        TextView parseUrlButton = view.findViewById(R.id.parseUrlButton);
        // Unlike the close handler, this one takes an Object and does not call the analytics
        // tracker.
        ViewUtil.onClick(parseUrlButton, this::onCopyUrlClick);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCopyUrlClick(Object view) {
        ClipBoardUtil.copy(url);

        new QJToast(requireContext()).setNoImageMode().setText(R.string.url_copy_succeed);
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Either the dialog or its window can be null here. In that case the default placement is
        // kept.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            p.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(p);
            // Full screen width with height fitting the content, so the dialog sits as a sheet
            // along the bottom edge.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }
}
