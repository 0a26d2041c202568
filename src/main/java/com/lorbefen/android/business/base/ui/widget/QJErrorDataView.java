package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 数据加载失败页：提示文案 + 重新加载按钮，底部为客服入口
 */
public class QJErrorDataView extends RelativeLayout {

    public TextView tipText;
    public TextView retryButton;
    public CustomerServiceTextView customerServiceView;
    @Nullable
    public OnRetryListener onRetryListener;

    public QJErrorDataView(@NonNull Context context) {
        this(context, null);
    }

    public QJErrorDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QJErrorDataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.qj_error_background));
        // 拦截点击，避免穿透到下层页面
        setClickable(true);

        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(centerLayout, centerParams);

        tipText = new TextView(context);
        tipText.setText(R.string.qj_error_data_tip);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setTextColor(getResources().getColor(R.color.qj_error_tip_text));
        tipText.setGravity(Gravity.CENTER);
        centerLayout.addView(tipText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        retryButton = new TextView(context);
        retryButton.setText(R.string.qj_error_data_retry);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retryButton.setTextColor(getResources().getColor(R.color.qj_error_retry_text));
        retryButton.setGravity(Gravity.CENTER);
        GradientDrawable retryBackground = new GradientDrawable();
        retryBackground.setCornerRadius(DisplayUtil.dip2px(context, 18));
        retryBackground.setStroke(DisplayUtil.dip2px(context, 1), getResources().getColor(R.color.qj_error_retry_text));
        retryButton.setBackground(retryBackground);
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(
                DisplayUtil.dip2px(context, 120), DisplayUtil.dip2px(context, 36));
        retryParams.topMargin = DisplayUtil.dip2px(context, 20);
        centerLayout.addView(retryButton, retryParams);
        retryButton.setOnClickListener(this::onRetryClick);

        customerServiceView = new CustomerServiceTextView(context);
        RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        serviceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        serviceParams.bottomMargin = DisplayUtil.dip2px(context, 40);
        addView(customerServiceView, serviceParams);
    }

    @SensorsDataInstrumented
    private void onRetryClick(View view) {
        if (onRetryListener != null) {
            onRetryListener.onRetry();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 设置重新加载点击监听
     */
    public void setOnRetryClickListener(@Nullable OnRetryListener listener) {
        onRetryListener = listener;
    }

    /**
     * 隐藏客服入口
     */
    public void hideCustomerService() {
        customerServiceView.setVisibility(GONE);
    }

    /**
     * 重新加载监听
     */
    public interface OnRetryListener {
        void onRetry();
    }
}
