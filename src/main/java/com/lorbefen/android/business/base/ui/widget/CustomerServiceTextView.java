/*
 * Composite widget that inflates a layout into itself and makes its phone text view open a
 * call-center web page when clicked. All three constructors run initView, which attaches the click
 * handler. setCustomText changes only the label, so a click still opens the same page.
 * launchCallCenter builds a Bundle with a relative web_url path and a localized web_title, then
 * hands it to QJLauncher.launchWebView.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.utils.ViewUtil;

public class CustomerServiceTextView extends RelativeLayout {

    public CustomerServiceTextView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CustomerServiceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomerServiceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Because this widget is passed as the root, the inflated layout is attached to it and the
        // returned view is the widget itself. The lookup below therefore searches this widget's
        // own children.
        View mView = inflate(context, R.layout.customer_service_textview, this);
        TextView phone = mView.findViewById(R.id.customerServiceTextViewPhone);
        ViewUtil.onClick(phone, v -> launchCallCenter(context, v));
    }

    /**
     * 替换默认的客服提示文案，点击仍进入客服页面
     */
    public void setCustomText(String text) {
        TextView phone = findViewById(R.id.customerServiceTextViewPhone);
        phone.setText(text);
    }

    public static void launchCallCenter(Context context, Object obj) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/callcenter?layoutType=0&loadingType=0");
        bundle.putString("web_title", context.getString(R.string.interview_customer_report));
        QJLauncher.launchWebView(context, bundle);
    }



}
