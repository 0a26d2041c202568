/*
 * Drives a bottom navigation bar with four selectable tabs, a publish button and a message-count
 * badge. layout names the layout, and initView looks up the views, highlights tab 0 and binds the
 * click handlers. Each tab handler first notifies the optional callback, then highlights its own
 * tab through updateTabSelectedStatus and reports the click to analytics. The publish button only
 * notifies the callback and changes no selection.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.base.ui.widget.RedDot;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HomeTabBar extends AbstractWidget {
    public FrameLayout tabFind;
    public FrameLayout tabSquare;
    public FrameLayout tabPublish;
    public FrameLayout tabMessage;
    public FrameLayout tabMine;
    public RedDot messageCountDot;

    /**
     * May be null; every handler checks it before calling.
     */
    public HomeTabBarCallback callback;

    public HomeTabBar(Context context) {
        super(context);
    }

    public HomeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeTabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_home_btn;
    }

    @Override
    public void initView() {
        super.initView();
        tabFind = findViewById(R.id.tab_home_find);
        tabSquare = findViewById(R.id.tab_home_square);
        tabPublish = findViewById(R.id.tab_home_publish);
        tabMessage = findViewById(R.id.tab_home_message);
        tabMine = findViewById(R.id.tab_home_mine);
        messageCountDot = findViewById(R.id.tab_home_massage_count);
        // Highlights the first tab without calling the callback, so the host is not told about the
        // initial tab.
        updateTabSelectedStatus(0);
        bindClickListeners();
    }

    public final void bindClickListeners() {
        tabFind.setOnClickListener(this::onFindTabClick);
        tabSquare.setOnClickListener(this::onSquareTabClick);
        // The publish button is bound through ViewUtil, and its handler takes an Object rather
        // than a View.
        ViewUtil.onClick(tabPublish, this::onPublishClick);
        tabMessage.setOnClickListener(this::onMessageTabClick);
        tabMine.setOnClickListener(this::onMineTabClick);
    }

    @SensorsDataInstrumented
    private void onFindTabClick(View v) {
        // The callback runs before the highlight moves, so during the call the previous tab still
        // looks selected; tapping the current tab still fires it.
        if (this.callback != null) {
            this.callback.onFindTabSelected();
        }

        updateTabSelectedStatus(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSquareTabClick(View v) {
        if (this.callback != null) {
            this.callback.onSquareTabSelected();
        }

        updateTabSelectedStatus(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * No selection change and no analytics call, so the highlighted tab stays as it was.
     */
    private void onPublishClick(Object v) {
        if (this.callback != null) {
            this.callback.onPublishBtnClick();
        }
    }

    @SensorsDataInstrumented
    private void onMessageTabClick(View v) {
        if (this.callback != null) {
            this.callback.onMessageTabSelected();
        }

        updateTabSelectedStatus(2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onMineTabClick(View v) {
        if (this.callback != null) {
            this.callback.onMineTabSelected();
        }

        updateTabSelectedStatus(3);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Index 0 is find, 1 square, 2 message and 3 mine; publish has no index, and any other value
     * leaves every tab as it was. The host can call it directly to sync the highlight without
     * firing the callback.
     */
    public void updateTabSelectedStatus(int tabIndex) {
        switch (tabIndex) {
            case 0: {
                tabFind.setSelected(true);
                tabSquare.setSelected(false);
                tabMessage.setSelected(false);
                tabMine.setSelected(false);
                break;
            }
            case 1: {
                tabFind.setSelected(false);
                tabSquare.setSelected(true);
                tabMessage.setSelected(false);
                tabMine.setSelected(false);
                break;
            }
            case 2: {
                tabFind.setSelected(false);
                tabSquare.setSelected(false);
                tabMessage.setSelected(true);
                tabMine.setSelected(false);
                break;
            }
            case 3: {
                tabFind.setSelected(false);
                tabSquare.setSelected(false);
                tabMessage.setSelected(false);
                tabMine.setSelected(true);
                break;
            }
        }
    }

    public void setListener(HomeTabBarCallback callback) {
        this.callback = callback;
    }

    public void updateMessageCount(int count) {
        // Passes the count to the badge unchanged.
        messageCountDot.setText(count);
    }

    /**
     * Each tap on a control triggers exactly one matching call; for tabs it comes before the
     * highlight changes.
     */
    public interface HomeTabBarCallback {
        void onFindTabSelected();

        void onSquareTabSelected();

        void onPublishBtnClick();

        void onMessageTabSelected();

        void onMineTabSelected();
    }
}
