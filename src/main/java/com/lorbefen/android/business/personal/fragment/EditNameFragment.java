package com.lorbefen.android.business.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.request.ChangeNameRequest;
import com.lorbefen.android.business.base.model.response.ChangeNameResponse;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.business.personal.ProfileConstants;
import com.lorbefen.android.business.personal.ProfileLogUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNameFragment extends BaseFragment {

    public static final int buttonWidth = DisplayUtil.dp2px(66f);
    public static final int buttonHeight = DisplayUtil.dp2px(26f);
    public static final int buttonMarginRight = DisplayUtil.dp2px(16f);

    @Override
    public int setLayoutResourceId() {
        return R.layout.edit_name_fragment;
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("my_editname");
        return pvInfo;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QJTitleLayout titleLayout = view.findViewById(R.id.tool_bar);
        titleLayout.setTitle(mActivity.getString(R.string.reset_name));
        titleLayout.setOnTitleBackClickListener(this::closeActivity);

        ViewGroup titleLayoutContainer = titleLayout.findViewById(R.id.title_bar_container);
        EditText editText = view.findViewById(R.id.user_name_input);

        view.findViewById(R.id.delete_btn).setOnClickListener(v-> clearText(editText,v));

        TextView completeBtn = new TextView(mActivity);
        completeBtn.setGravity(Gravity.CENTER);
        completeBtn.setEnabled(false);
        completeBtn.setTextColor(AppCompatResources.getColorStateList(mActivity, R.color.button_text_color));
        completeBtn.setBackground(DisplayUtil.getDrawable(R.drawable.round_orange_button_background));
        completeBtn.setText(R.string.complete);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                buttonWidth, buttonHeight);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.rightMargin = buttonMarginRight;
        titleLayoutContainer.addView(completeBtn, layoutParams);
        completeBtn.setOnClickListener(v-> onSubmitClick(editText, v));

        TextView lengthTipTextView = view.findViewById(R.id.length_tip);
        String temp = "0/12";
        lengthTipTextView.setText(temp);
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String lengthTip = s.length() + "/12";
                lengthTipTextView.setText(lengthTip);
                completeBtn.setEnabled(s.length() > 0);
            }
        });

        if (getArguments() != null && getArguments().getString(ProfileConstants.NAME) != null) {
            editText.setText(getArguments().getString(ProfileConstants.NAME));
            editText.setSelection(editText.getText().length());
        } else {
            editText.setSelection(0);
        }
        editText.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    private void closeActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    // Rejects names containing characters outside the Basic Multilingual Plane (e.g. emoji)
    public final boolean isValidName(String name) {
        String regex = "[^\\u0000-\\uFFFF]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        return !m.find();
    }

    private void onChangeNameSuccess(ChangeNameRequest request, ChangeNameResponse response) {
        if (mActivity != null) {
            Intent intent = new Intent();
            intent.putExtra(ProfileConstants.NAME, request.username);
            mActivity.setResult(1, intent);
            mActivity.finish();
            ProfileLogUtil.logChangeUserName(request.username);
        }
    }

    private void onChangeNameFailure(QJHttpException e) {
        QJToast qjToast = new QJToast(mActivity);
        qjToast.setText(e.getMessage()).show();
    }

    @SensorsDataInstrumented
    private void onSubmitClick(EditText editText, View v) {
        ChangeNameRequest request = new ChangeNameRequest();
        request.username =editText.getText().toString();
        if (!isValidName(request.username)) {
            QJToast qjToast = new QJToast(mActivity);
            qjToast.setText(R.string.name_illegal);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/qj/v1/user/update")
                .raw(request)
                .entityType(ChangeNameResponse.class)
                .success((ISuccess<ChangeNameResponse>) result -> onChangeNameSuccess(request, result))
                .failure(this::onChangeNameFailure)
                .build()
                .request();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void clearText(EditText editText, View v) {
        editText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
