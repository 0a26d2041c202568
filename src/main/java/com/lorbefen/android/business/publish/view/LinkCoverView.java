/*
 * A compound widget that shows a link preview card from the link_cover layout. bindData fills the
 * cover image, title, website label and URL from a LinkModel and keeps the model. Taps are passed
 * to an optional UIClickListener. The close button hides the whole card and then reports onClosed.
 * A tap on the card root reports onClicked with the last bound model. The child views are found in
 * initView, so bindData only works after initView has run.
 */
package com.lorbefen.android.business.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.publish.model.LinkModel;
import com.lorbefen.android.business.publish.util.PublishUtil;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LinkCoverView extends AbstractWidget {
    public ImageView coverView;
    public TextView titleView;
    public TextView websiteView;
    public TextView urlView;
    /**
     * Null until bindData is first called. onCoverClicked passes it on as is, so a tap before
     * binding delivers null.
     */
    public LinkModel linkModel;

    public LinkCoverView(Context context) {
        this(context, null);
    }

    public LinkCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, passing null attrs or 0 for any style values it lacks.
     */
    public LinkCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.link_cover;
    }

    @Override
    public void initView() {
        super.initView();
        coverView = findViewById(R.id.linkCover);
        titleView = findViewById(R.id.linkTitle);
        websiteView = findViewById(R.id.linkWebsite);
        urlView = findViewById(R.id.linkUrl);
        ImageView closeButton = findViewById(R.id.closeButton);
        // The close button gets a plain listener, while the card root goes through
        // ViewUtil.onClick. Both handlers check uiListener at tap time, so a listener set later is
        // still used.
        closeButton.setOnClickListener((view) -> onCloseClicked(view));
        ViewUtil.onClick(findViewById(R.id.linkCoverRoot), (v) -> onCoverClicked(v));
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
        // The card hides itself before notifying the listener, so it disappears even when no
        // listener is set.
        setVisibility(GONE);
        if (uiListener != null) {
            uiListener.onClosed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCoverClicked(Object v) {
        if (uiListener != null) {
            uiListener.onClicked(linkModel);
        }
    }

    public void bindData(@NonNull LinkModel model) {
        linkModel = model;
        // A null or empty cover URL skips ImageBinder and shows the default drawable at once.
        // Otherwise the same default drawable is passed along with the URL.
        if (!FP.empty(model.linkCover)) {
            ImageBinder.bind(coverView, model.linkCover, R.drawable.link_cover_normal);
        } else {
            coverView.setImageDrawable(DisplayUtil.getDrawable(R.drawable.link_cover_normal));
        }
        titleView.setText(PublishUtil.getLinkTitle(model));
        // The website name is formatted into the linkWebsite string resource instead of being
        // shown raw.
        websiteView.setText(DisplayUtil.getString(R.string.linkWebsite, model.websiteName));
        urlView.setText(model.linkUrl);
    }

    /**
     * Null until setUIListener is called. Every callback checks it, so no listener just means taps
     * are ignored.
     */
    @Nullable
    public UIClickListener uiListener;

    public void setUIListener(@NonNull UIClickListener listener) {
        uiListener = listener;
    }

    public interface UIClickListener {

        void onClicked(LinkModel linkModel);

        void onClosed();
    }
}
