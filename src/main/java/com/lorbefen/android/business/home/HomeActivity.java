/*
 * Hosts the four home tabs in a pager that cannot be swiped and keeps the tab bar, the pager and
 * currentTab on the same index. onCreate builds views, listeners and fragments in that order, then
 * starts the message session and floating view, which onDestroy releases. Boot page dispatch runs
 * on the first window focus and again for every new intent. Tab changes come from tab bar
 * callbacks or from HomePageEvent events on the main thread. Unread counts arrive through a
 * listener that holds the activity only weakly.
 */
package com.lorbefen.android.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.event.HomePageEvent;
import com.lorbefen.android.business.base.ui.widget.FloatViewManager;
import com.lorbefen.android.business.base.ui.widget.NoScrollViewPager;
import com.lorbefen.android.business.interview.adapter.HomePagerAdapter;
import com.lorbefen.android.business.interview.widget.HomeTabBar;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.core.UserInfoManager;
import com.lorbefen.android.business.message.core.MessageListener;
import com.lorbefen.android.business.message.core.MessageManager;
import com.lorbefen.android.business.message.home.MessageHomeFragment;
import com.lorbefen.android.business.publish.report.PublishReportManager;
import com.lorbefen.android.business.publish.view.PublishChooseDialog;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * APP主页面，承载首页Tab
 */
@BindEventBus
public class HomeActivity extends BaseActivity {

    public NoScrollViewPager viewPager;
    public HomeTabBar tabBar;
    public PublishChooseDialog publishDialog;

    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * Makes the dispatch in onWindowFocusChanged run on the first focus gain only.
     */
    public boolean firstFocus = true;
    /**
     * Index of the selected tab, used by onBackPressed and to skip switches to the tab already
     * shown.
     */
    public int currentTab;
    /**
     * Hint bubble shown when an interview message arrives, until the mine tab has been opened
     * once.
     */
    public LinearLayout popView;

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    /**
     * 首次获得焦点时执行启动页面分发
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Dispatch waits until the window first has focus rather than running in onCreate; later
        // focus gains, such as returning from another activity, skip it.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            BootPageDispatch.pageDispatch(this, getIntent());
            installer.initInstaller();
            // The force update dialog appears only when the installer reports that one is required
            // after its setup.
            if (installer.shouldForceUpdate()) {
                installer.showForceUpdateDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all tab fragments, so each fragment also sees results for requests
        // started by another tab.
        if (!FP.empty(fragments)) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!FP.empty(fragments)) {
            // Only the visible tab's fragment can consume the back press, and the cast requires
            // every tab fragment to extend BaseFragment.
            if (((BaseFragment) fragments.get(currentTab)).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupHome();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what setupHome started: the message session request and the floating view.
        MessageManager.getInstance().releaseSessionRequest();
        FloatViewManager.instance().removeFloatView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reruns the full dispatch, including the guide check, using the new intent
        // instead of the one the activity started with.
        BootPageDispatch.pageDispatch(this, intent);
    }

    /**
     * Shows the bubble once and positions it after layout, when the tab bar width is known.
     * Example: a 1080 px wide bar gives 108 px minus 15 dp, so at density 3 the end margin is 108
     * - 45 = 63 px.
     */
    public final void adjustPopMargin() {
        // Returning early when the bubble is already visible avoids stacking another layout
        // listener.
        if (popView.getVisibility() == View.VISIBLE) {
            return;
        }
        popView.setVisibility(View.VISIBLE);
        popView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popView.getLayoutParams();
                lp.setMarginEnd(tabBar.getWidth() / 10
                        - DisplayUtil.dp2px(15.0F));
                popView.setLayoutParams(lp);
                // The listener removes itself, so the margin is set once per show.
                popView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public final void bindListeners() {
        // Each tab callback sets currentTab before moving the pager so the two stay on the same
        // index.
        tabBar.setListener(new HomeTabBar.HomeTabBarCallback() {
            @Override
            public void onFindTabSelected() {
                currentTab = 0;
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onMessageTabSelected() {
                currentTab = 2;
                viewPager.setCurrentItem(2);
            }

            @Override
            public void onMineTabSelected() {
                currentTab = 3;
                viewPager.setCurrentItem(3);

                // Opening the mine tab hides the bubble for good by setting the preference that
                // onReceivedInterviewMessage checks.
                if (popView.getVisibility() == View.VISIBLE) {
                    PreferencesUtils.putBoolean("sp_home_bar_popped", true);
                    popView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPublishBtnClick() {
                // Identity 1 goes straight to the publish page, 0 shows the choice dialog and
                // reports it, and any other value does nothing.
                int identity = Account.getUserIdentity();

                if (identity == 1) {
                    QJLauncher.launchPublishPage(HomeActivity.this);
                } else if (identity == 0) {
                    publishDialog.show(getSupportFragmentManager(), "PublishChooseDialog");
                    PublishReportManager.showEntryDialog();
                }
            }

            @Override
            public void onSquareTabSelected() {
                currentTab = 1;
                viewPager.setCurrentItem(1);
            }
        });

        MessageManager.getInstance().addMessageCountListener(createMessageCountListener(this));
    }

    /**
     * Static factory so the listener captures only a weak reference; each callback does nothing
     * once the activity has been collected or destroyed.
     */
    private static MessageListener.MessageCountListener createMessageCountListener(HomeActivity activity) {
        final WeakReference<HomeActivity> activityRef = new WeakReference<>(activity);
        return new MessageListener.MessageCountListener() {
            @Override
            public void onCountChanged(int totalUnReadCount) {
                HomeActivity home = activityRef.get();
                if (home != null && !home.isDestroyed()) {
                    home.tabBar.updateMessageCount(totalUnReadCount);
                }
            }

            @Override
            public void onReceivedInterviewMessage() {
                HomeActivity home = activityRef.get();
                // The bubble is offered only while the user has never opened the mine tab.
                if (home != null && !home.isDestroyed()
                        && !PreferencesUtils.getBoolean("sp_home_bar_popped", false)) {
                    home.adjustPopMargin();
                }
            }
        };
    }

    /**
     * When the fragment manager already holds restored tab fragments, they are reused instead of
     * creating duplicates, and only the four tab types are kept. Fresh order is find, square,
     * message, mine, matching the indices 0 to 3 used by the tab callbacks; restored order follows
     * the fragment manager's list.
     */
    public final void initFragments() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (FP.empty(fragmentList)) {
            FindFragment findFragment = new FindFragment();
            SquareFragment squareFragment = new SquareFragment();
            MineFragment mineFragment = new MineFragment();
            MessageHomeFragment messageHomeFragment = new MessageHomeFragment();
            fragments.add(findFragment);
            fragments.add(squareFragment);
            fragments.add(messageHomeFragment);
            fragments.add(mineFragment);
        } else {
            for (Fragment f : fragmentList) {
                if (f instanceof SquareFragment) {
                    fragments.add(f);
                } else if (f instanceof FindFragment) {
                    fragments.add(f);
                } else if (f instanceof MessageHomeFragment) {
                    fragments.add(f);
                } else if (f instanceof MineFragment) {
                    fragments.add(f);
                }
            }
        }
        HomePagerAdapter pageAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
    }

    public final void initViews() {
        popView = (LinearLayout) findViewById(R.id.home_pop);
        viewPager = (NoScrollViewPager) findViewById(R.id.home_view_pager);
        tabBar = (HomeTabBar) findViewById(R.id.home_tab_bar);
        // With swiping off, tabs change only through the tab bar or events; an offscreen limit of
        // 4 keeps all four pages alive.
        viewPager.setScroll(false);
        viewPager.setOffscreenPageLimit(4);
        publishDialog = new PublishChooseDialog();
    }

    public final void setupHome() {
        // Views must exist before listeners reference tabBar and before initFragments sets the
        // adapter on viewPager.
        initViews();
        bindListeners();
        initFragments();
        MessageManager.getInstance().triggerSessionRequest();
        UserInfoManager.updateUserIdentity();
        FloatViewManager.instance().addFloatView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTabEvent(Event<HomePageEvent> event) {
        // tabBar is null until initViews has run, so events arriving before that are ignored.
        if (event == null || tabBar == null) {
            return;
        }

        if (EventCode.EVENT_CODE_HOME_BTN_VISIBLE == event.getCode()) {
            HomePageEvent model = event.getData();
            // The visibility event shows or hides only the tab bar and leaves the pager as it is.
            tabBar.setVisibility(model.visible ? View.VISIBLE : View.GONE);
        } else if (EventCode.EVENT_CODE_HOME_TAB_SWITCH == event.getCode()) {
            HomePageEvent model = event.getData();

            // 已在目标Tab时不重复切换
            if (currentTab == model.tab) {
                return;
            }

            // Unlike a tap, an event must also update the tab bar's selection so it matches the
            // pager.
            currentTab = model.tab;
            tabBar.updateTabSelectedStatus(model.tab);
            viewPager.setCurrentItem(model.tab);
        }
    }
}
