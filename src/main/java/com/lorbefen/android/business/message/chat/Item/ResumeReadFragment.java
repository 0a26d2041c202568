/*
 * Extends the PDF reader screen: after the parent's own setup, it looks up a bottom button and
 * reads integer arguments stored under the key constants below.
 */
package com.lorbefen.android.business.message.chat.Item;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.pdfreader.PdfReaderFragment;

public class ResumeReadFragment extends PdfReaderFragment {

    /**
     * Bundle keys under which callers pass values to this fragment.
     */
    public static final String FILE_URL_PARAM = "file_url";
    public static final String TITLE_PARAM = "page_title";
    public static final String TARGET_UID = "target_uid";
    public static final String CV_ID = "cv_id";

    @Override
    public void initView(View parent) {
        super.initView(parent);
        TextView bottomButton = parent.findViewById(R.id.bottom_btn);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle argument = getArguments();
        // With no arguments, setup ends after the parent's initData.
        if (null == argument) return;
        // A missing key yields -1.
        argument.getInt(CV_ID, -1);
        argument.getInt(TARGET_UID, -1);
    }

}
