/*
 * Hosts a two-page home screen: a view pager holding the interview list fragment and the profile
 * fragment, switched by indexes from a floating button's callbacks. onCreate looks up the views,
 * wires the button callbacks to pager indexes 0 and 1, then builds or recovers the fragments and
 * hands them to the pager adapter. Activity results go to every held fragment, new intents go only
 * to the interview fragment, and an event-bus subscriber shows or hides the floating button.
 */
package com.lorbefen.android.business.interview;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.model.event.HomeBtnEvent;
import com.lorbefen.android.business.base.ui.widget.NoScrollViewPager;
import com.lorbefen.android.business.interview.adapter.HomePagerAdapter;
import com.lorbefen.android.business.interview.widget.HomeFloatButton;
import com.lorbefen.android.business.personal.fragment.MyProfileFragment;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class HomeActivity extends BaseActivity {

    public NoScrollViewPager viewPager;
    public HomeFloatButton floatButton;
    /**
     * Pages in pager order; filled by initFragments and also used to fan out activity results to
     * each page.
     */
    public final List<Fragment> fragments = new ArrayList<>();

    public InterviewMainFragment interviewFragment;

    @Override
    public PVInfo getPageInfo() {
        // Returns no page info for this activity; the interview fragment builds its own.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<HomeBtnEvent> event) {
        // A null floatButton means the views have not been looked up yet, so the event is ignored
        // instead of dereferenced.
        if (event == null || floatButton == null) {
            return;
        }

        // Only the visibility code is handled; other codes with this payload type are ignored. The
        // payload's value goes straight to setVisibility, so it carries a View visibility
        // constant.
        if (EventCode.EVENT_CODE_HOME_BTN_VISIBLE == event.getCode()) {
            HomeBtnEvent videoPlay = event.getData();
            floatButton.setVisibility(videoPlay.visible);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to every page, so a flow started from a fragment, such as the interview
        // input, reaches that fragment's onActivityResult.
        if (!FP.empty(fragments)) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Order matters: initFloatButton and initFragments use viewPager and floatButton, which
        // initViews assigns.
        initViews();
        initFloatButton();
        initFragments();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // interviewFragment stays null if a restore found no interview fragment, and the intent is
        // then dropped.
        if (interviewFragment != null) {
            interviewFragment.onNewIntent(intent);
        }
    }

    public final void initFragments() {
        List<Fragment> childFragments = getSupportFragmentManager().getFragments();
        // reuse fragments restored by the fragment manager, otherwise create new ones
        if (FP.empty(childFragments)) {
            interviewFragment = new InterviewMainFragment();
            MyProfileFragment myProfileFragment = new MyProfileFragment();
            fragments.add(interviewFragment);
            fragments.add(myProfileFragment);
        }
        else {
            for (Fragment fragment : childFragments) {
                // Only the two known page types are kept, in the order the fragment manager
                // reports them; any other restored fragment is skipped.
                if (fragment instanceof InterviewMainFragment || fragment instanceof MyProfileFragment) {
                    fragments.add(fragment);
                }
                if (fragment instanceof InterviewMainFragment) {
                    interviewFragment = (InterviewMainFragment) fragment;
                }
            }
        }

        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    public final void initFloatButton() {
        floatButton.setListener(new HomeFloatButton.HomeFloatButtonCallback() {
            @Override
            public void onInterviewBtnClicked() {
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onMineBtnClicked() {
                viewPager.setCurrentItem(1);
            }
        });
    }

    public final void initViews() {
        viewPager = findViewById(R.id.home_view_pager);
        floatButton = findViewById(R.id.home_float_button);
        viewPager.setScroll(false);
    }
}
