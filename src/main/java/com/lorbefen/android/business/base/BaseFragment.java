/*
 * Abstract fragment base parallel to BaseActivity. It caches its host as a BaseActivity and
 * inflates its layout once, reusing that root view. It forwards lifecycle events to registered
 * presenters, reports page show and hide, and defers actions until resumed. While resumed it sets
 * FLAG_SECURE on the host window if isScreenSecure returns true, and clears it on pause. The
 * SensorsData FragmentTrackHelper calls keep the analytics SDK's fragment tracking fed from the
 * overridden callbacks.
 */
package com.lorbefen.android.business.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class BaseFragment extends Fragment {
    /**
     * Cast from getActivity, so a host that is not a BaseActivity throws ClassCastException at
     * attach.
     */
    @Nullable
    public BaseActivity mActivity;
    public View mRootView;

    public final List<BasePresenter> presenters = new ArrayList<>();
    public final Queue<QJRunnable> afterResumeActions = new LinkedList<>();

    public abstract int setLayoutResourceId();
    public abstract PVInfo getPageInfo();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenters built from this fragment copy this field when constructed, so they see the
        // activity only if created after onAttach.
        mActivity = (BaseActivity) getActivity();

        // Runs after super.onCreate; only presenters added by now receive onCreate.
        dispatchOnCreate();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view survives onDestroyView, so a fragment coming back from the back stack
        // returns the same view instance instead of inflating a new one.
        if (mRootView == null) {
            mRootView = inflater.inflate(setLayoutResourceId(), container, false);
        }

        return mRootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Presenters receive the view first, then the analytics helper is told the view exists.
        dispatchOnViewCreated(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();

        QJReport.pageHide(getPageInfo());
        // Clearing here limits the flag set in onResume to the resumed period; the null check
        // covers a fragment without a cached activity.
        if (isScreenSecure() && mActivity != null) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dispatchOnPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        QJReport.pageShow(getPageInfo());
        if (isScreenSecure() && mActivity != null) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Unlike BaseActivity, queued actions run before the presenters' onResume here.
        runAfterResumeActions();
        dispatchOnResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        dispatchOnDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dispatchOnDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 沉浸式状态栏
     *
     * @return yes:深色字体  No:白色字体
     */
    public boolean isStatusBarTextDark() {
        // BaseActivity reads this only when this fragment is first in the activity's fragment
        // list.
        return true;
    }
    /**
     * @return yes:页面禁止截屏、录屏(FLAG_SECURE)  No:不限制
     */
    public boolean isScreenSecure() {
        // Read in both onResume and onPause; if it turns false between them, the flag set on
        // resume is not cleared.
        return false;
    }

    /**
     * @return yes:该Fragment消耗后退事件  No:不消耗后退事件
     */
    public boolean onBackPressed() {
        // QJActivity asks only the first fragment in its manager; true stops the activity's
        // default back handling.
        return false;
    }

    public void addAfterResumeAction(QJRunnable runnable) {
        // Uses Fragment.isResumed rather than a state field; otherwise the action waits for the
        // next onResume.
        if (isResumed()) {
            runnable.run();
        } else {
            afterResumeActions.offer(runnable);
        }
    }

    public final void runAfterResumeActions() {
        while (!afterResumeActions.isEmpty()) {
            afterResumeActions.poll().run();
        }
    }

    public void addPresenter(BasePresenter presenter) {
        presenters.add(presenter);
    }

    public final void dispatchOnCreate() {
        for (BasePresenter presenter : presenters) {
            presenter.onCreate();
        }
    }

    public final void dispatchOnDestroy() {
        for (BasePresenter presenter : presenters) {
            presenter.onDestroy();
        }
    }

    /**
     * Called after super.onDestroyView; mRootView is still held for reuse.
     */
    public final void dispatchOnDestroyView() {
        for (BasePresenter presenter : presenters) {
            presenter.onDestroyView();
        }
    }

    public final void dispatchOnPause() {
        for (BasePresenter presenter : presenters) {
            presenter.onPause();
        }
    }

    public final void dispatchOnResume() {
        for (BasePresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    public final void dispatchOnViewCreated(View view) {
        for (BasePresenter presenter : presenters) {
            presenter.onViewCreated(view);
        }
    }

}
