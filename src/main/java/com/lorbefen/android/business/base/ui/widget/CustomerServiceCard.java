/*
 * Shows a customer service card with a portrait, a name and an info line, and opens the call
 * center web page when any part of the card is tapped. initView inflates the layout and fills in
 * default name and info strings. The attribute constructors then call initAttributes, which
 * overrides the image, name and info from XML. The setters write both the view and a cached field,
 * and the getters read only the fields. During layout the card keeps itself as the topmost child
 * of its parent.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;

public class CustomerServiceCard extends RelativeLayout {

    public ImageView imageView;
    public TextView nameView;
    public TextView infoView;
    public @DrawableRes
    int imgId;
    public String name;
    public String info;

    /**
     * Skips initAttributes, so no image resource is set and imgId stays 0.
     */
    public CustomerServiceCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CustomerServiceCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initView must come before initAttributes because the setters write into the views it
        // looks up.
        initView(context);
        initAttributes(context, attrs);
    }

    public CustomerServiceCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomerServiceCard);
        // Index 1 is the image, 2 the name and 0 the info; getString returns null for an absent
        // attribute, and the setters ignore null, so the defaults from initView stay.
        setCustomerServiceCardImgId(typedArray.getResourceId(1, R.drawable.interview_code_cardportrait));
        setCustomerServiceCardName(typedArray.getString(2));
        setCustomerServiceCardInfo(typedArray.getString(0));
        typedArray.recycle();
    }

    public final void initView(Context context) {
        View mView = inflate(context, R.layout.customer_service_card, this);
        mView.setPadding(0, 0, 0, DisplayUtil.dp2px(54));
        imageView = mView.findViewById(R.id.customerServiceCardImg);
        TextView topTips = mView.findViewById(R.id.customerServiceCardTitle);
        nameView = mView.findViewById(R.id.customerServiceCardName);
        setCustomerServiceCardName(DisplayUtil.getString(R.string.customerServiceName));
        infoView = mView.findViewById(R.id.customerServiceCardInfo);
        setCustomerServiceCardInfo(DisplayUtil.getString(R.string.interview_category_customer_service_info));
        ImageView phone = mView.findViewById(R.id.customerServiceCardTelephone);
        // The listener is on the whole inflated card, so a tap anywhere opens the call center.
        ViewUtil.onClick(mView, v -> launchCallCenter(context, v));
    }


    public int getCustomerServiceCardImgId() {
        return imgId;
    }

    /**
     * Needs initView to have run first, since imageView is dereferenced here.
     */
    public void setCustomerServiceCardImgId(int CSCImg) {
        this.imgId = CSCImg;
        imageView.setImageResource(CSCImg);
    }

    public String getCustomerServiceCardInfo() {
        return info;
    }

    public void setCustomerServiceCardInfo(String CSCInfo) {
        // A null value leaves both the shown text and the cached field unchanged.
        if (CSCInfo == null)return;
        infoView.setText(CSCInfo);
        this.info = CSCInfo;
    }

    public String getCustomerServiceCardName() {
        return name;
    }

    public void setCustomerServiceCardName(String CSCName) {
        if (CSCName == null)return;
        nameView.setText(CSCName);
        this.name = CSCName;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // bringChildToFront moves this view to the last index, so the check stops it from
            // reordering again on every later layout pass.
            if (parent.indexOfChild(this) != parent.getChildCount() - 1) {
                parent.bringChildToFront(this);
            }
        }
    }

    public static void launchCallCenter(Context mContext, Object obj) {
        Bundle bundle = new Bundle();
        // The web view receives a relative path plus a localized title.
        bundle.putString("web_url", "/callcenter?layoutType=0&loadingType=0");
        bundle.putString("web_title", mContext.getString(R.string.interview_customer_report));
        // mContext must be an Activity, or this cast throws ClassCastException.
        QJLauncher.launchWebView((Activity)mContext, bundle);
    }
}
