/*
 * Collects a link in a full-width dialog anchored to the bottom of the screen, posts it to the
 * parse-link endpoint, and hands the parsed LinkModel to an optional IParseResult listener. Typing
 * shows the clear button and enables submit only while the field has text. Submitting shows a
 * progress state and calls parseLink. On success it delivers the model and dismisses the dialog.
 * On failure it hides the progress and shows a toast.
 */
package com.lorbefen.android.business.publish.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.request.ParseLinkRequest;
import com.lorbefen.android.business.base.model.response.LinkResponse;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.publish.model.LinkModel;
import com.lorbefen.android.business.publish.report.PublishReportManager;
import com.lorbefen.android.business.publish.util.PublishUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LinkInputDialog extends AbstractDialog {
    public static final String TAG = "LinkInputDialog";
    /**
     * This is null with the no-argument constructor; a successful parse then still dismisses the
     * dialog but hands the model to no one.
     */
    public final IParseResult parseResultListener;
    public ProgressButton progressButton;
    public ImageView cleanButton;
    public EditText editText;

    public LinkInputDialog() {
        parseResultListener = null;
    }

    public LinkInputDialog(@NonNull IParseResult listener) {
        parseResultListener = listener;
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    @Override
    public int layout() {
        return R.layout.dialog_link_input;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        // initEditText runs last because its watcher touches both progressButton and cleanButton,
        // which the two earlier calls assign; any other order could leave them null when text
        // changes.
        initProgressButton();
        initButtons();
        initEditText();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(windowParams);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public final void initButtons() {
        // 关闭按钮
        ImageView closeButton = rootView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener((view)->onCloseClicked(view));

        // 清空按钮
        cleanButton = rootView.findViewById(R.id.cleanButton);
        ViewUtil.onClick(cleanButton, (v) -> onCleanClicked(v));
    }
    public final void initEditText() {
        // 链接输入框
        editText = rootView.findViewById(R.id.edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, clearing "abc" to "" gives length 0, so the clear button hides and
                // submit is disabled; typing one character shows and enables them again.
                cleanButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                progressButton.setEnabled(editable.length() > 0);
            }
        });
    }

    public final void initProgressButton() {
        // 提交按钮
        progressButton = rootView.findViewById(R.id.progressButton);
        // afterTextChanged has not run yet, so submit stays off until the user edits the field.
        progressButton.setEnabled(false);
        ViewUtil.onClick(progressButton, (v) -> onSubmitClicked(v));
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCleanClicked(Object v) {
        // Setting empty text fires afterTextChanged, which hides this button and disables submit.
        editText.setText("");
    }

    private void onSubmitClicked(Object v) {
        progressButton.showProgress();
        parseLink(editText.getText().toString());
    }

    @Override
    public void release() {

    }

    public final void parseLink(String link) {
        // An empty link skips the request and goes straight to showParseFailure, which also undoes
        // the progress started in onSubmitClicked.
        if (!FP.empty(link)) {
            ParseLinkRequest request = new ParseLinkRequest();
            request.linkUrl = link;
            // The link goes in the request body, and the reply is read as LinkResponse; once sent,
            // only these success and failure callbacks end the progress state.
            QJApiClient.builder().method(QJHttpMethod.POST)
                    .url("/sirius/v1/highlight/parseLink")
                    .raw(request).entityType(LinkResponse.class)
                    .success((ISuccess<LinkResponse>) response -> onParseResponse(response))
                    .failure((QJHttpException e) -> onParseError(e))
                    .build().request();
        } else {
            showParseFailure();
        }
    }

    private void onParseResponse(LinkResponse response) {
        LinkModel model = PublishUtil.createLinkModel(response);
        // A successful HTTP reply can still yield no model; that case is treated as a failure and
        // reported with its own message.
        if (model != null) {
            if (parseResultListener != null) {
                parseResultListener.onParseSucceed(model);
            }
            dismiss();
        } else {
            showParseFailure();
            PublishReportManager.infoParseLinkError("请求接口成功但返回数据为空");
        }
    }

    private void onParseError(QJHttpException e) {
        showParseFailure();
        e.printStackTrace();
        PublishReportManager.infoParseLinkError(e.getMessage());
    }

    /**
     * The empty-link, empty-model and request-error paths all end here.
     */
    public final void showParseFailure() {
        progressButton.hideProgress();
        new QJToast(getContext()).setNoImageMode().setText(DisplayUtil.getString(R.string.link_parse_fail)).show();
    }

    public interface IParseResult {
        /**
         * 链接解析成功回调
         */
        void onParseSucceed(@NonNull LinkModel linkModel);
    }
}
