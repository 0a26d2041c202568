package com.lorbefen.android.business.base.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

/**
 * 网络不可用提示条：断网时自动显示，点击“刷新”回调页面重新加载，页面加载成功后自行隐藏
 */
public class NetworkWarningLayout extends LinearLayout {

    public TextView warningText;
    public TextView refreshButton;
    @Nullable
    public BroadcastReceiver networkReceiver;

    public NetworkWarningLayout(@NonNull Context context) {
        this(context, null);
    }

    public NetworkWarningLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkWarningLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.qj_network_warning_background));
        int padding = DisplayUtil.dip2px(context, 16);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(DisplayUtil.dip2px(context, 40));

        warningText = new TextView(context);
        warningText.setText(R.string.qj_network_warning_tip);
        warningText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        warningText.setTextColor(getResources().getColor(R.color.qj_network_warning_text));
        addView(warningText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        refreshButton = new TextView(context);
        refreshButton.setText(R.string.qj_network_warning_refresh);
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        refreshButton.setTextColor(getResources().getColor(R.color.qj_network_warning_text));
        refreshButton.setGravity(Gravity.CENTER);
        int buttonPadding = DisplayUtil.dip2px(context, 8);
        refreshButton.setPadding(buttonPadding, buttonPadding, 0, buttonPadding);
        addView(refreshButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置“刷新”点击监听
     */
    public void setOnRefreshClick(@Nullable View.OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setVisibility(isNetworkConnected(getContext()) ? GONE : VISIBLE);
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onNetworkChanged(context);
                }
            };
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    public final void onNetworkChanged(Context context) {
        if (!isNetworkConnected(context)) {
            setVisibility(VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
