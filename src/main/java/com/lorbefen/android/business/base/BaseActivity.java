/*
 * Abstract activity base that records its lifecycle state in a field and forwards create, pause,
 * resume and destroy to registered presenters. It reports page show and hide using the subclass's
 * getPageInfo. It registers with ActivityMgr and, when the runtime class carries BindEventBus,
 * with the event bus. Actions passed to addAfterResumeAction wait in a FIFO queue until onResume
 * drains it. Only presenters added before dispatchOnCreate runs inside onCreate receive onCreate.
 */
package com.lorbefen.android.business.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.manager.ActivityState;
import com.lorbefen.android.business.base.ui.widget.TranslucentStatusBar;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.installer.QJAppInstaller;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Every dispatch method walks this list in insertion order.
     */
    public final List<BasePresenter> presenters = new ArrayList<>();
    /**
     * Drained completely by runAfterResumeActions at the end of each onResume.
     */
    public final Queue<QJRunnable> afterResumeActions = new LinkedList<>();

    /**
     * Null until onCreate; each lifecycle override assigns it before calling super, so code
     * reached from the framework call already sees the new state.
     */
    public ActivityState state;
    /**
     * 应用升级安装器，需在 onCreate 中创建(内部注册了 ActivityResult)
     */
    public QJAppInstaller installer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        state = ActivityState.CREATE;
        super.onCreate(savedInstanceState);
        installer = new QJAppInstaller(this);

        // State is CREATE at this point, so the status bar setup is queued and runs only after the
        // first onResume, when fragments exist for isStatusBarTextDark to consult.
        addAfterResumeAction(new QJRunnable(this::setupStatusBar, "TranslucentStatusBar"));

        ActivityMgr.get().add(this);
        dispatchOnCreate();

        registerEventBus();
    }

    @Override
    public void onDestroy() {
        state = ActivityState.DESTROY;
        super.onDestroy();

        // Presenters are torn down after the framework destroy; the activity leaves ActivityMgr
        // last.
        dispatchOnDestroy();
        unregisterEventBus();
        ActivityMgr.get().remove(this);
    }

    @Override
    public void onPause() {
        state = ActivityState.PAUSE;
        super.onPause();

        QJReport.pageHide(getPageInfo());
        dispatchOnPause();
    }

    @Override
    public void onResume() {
        state = ActivityState.RESUME;
        super.onResume();

        // Order on resume: page report, presenters' onResume, then the queued actions.
        QJReport.pageShow(getPageInfo());
        dispatchOnResume();
        runAfterResumeActions();
    }

    @Override
    public void onStart() {
        state = ActivityState.START;
        super.onStart();
    }

    @Override
    public void onStop() {
        state = ActivityState.STOP;
        super.onStop();
    }

    public abstract PVInfo getPageInfo();

    private void setupStatusBar() {
        TranslucentStatusBar.setup(this, isStatusBarTextDark());
    }

    public void addAfterResumeAction(QJRunnable runnable) {
        // Example: called from onStart, state is START, so the action is queued and runs at the
        // end of onResume; called while resumed, it runs at once on the caller's thread.
        if (state == ActivityState.RESUME) {
            runnable.run();
        } else {
            afterResumeActions.offer(runnable);
        }
    }

    public void addPresenter(BasePresenter presenter) {
        presenters.add(presenter);
    }

    public QJAppInstaller getInstaller() {
        return installer;
    }

    public ActivityState getActivityState() {
        return state;
    }

    public boolean isStatusBarTextDark() {
        // Only the first fragment in the manager's list is consulted; with no fragments, or a
        // first fragment that is not a BaseFragment, dark text (true) is the default.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!FP.empty(fragments)) {
            final Fragment fragment = fragments.get(0);
            if (fragment instanceof BaseFragment) {
                return ((BaseFragment) fragment).isStatusBarTextDark();
            }
        }
        return true;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isVisible() {
        // CREATE, START, RESUME and the initial null state all count as visible; only PAUSE, STOP
        // and DESTROY return false.
        return state != ActivityState.PAUSE && state != ActivityState.STOP && state != ActivityState.DESTROY;
    }

    public final void runAfterResumeActions() {
        // Each action is removed before it runs; an action that adds another while the state is
        // RESUME has it run immediately instead of queued.
        while (!afterResumeActions.isEmpty()) {
            afterResumeActions.poll().run();
        }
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

    public final void registerEventBus() {
        // The annotation is checked on the runtime subclass, so register and unregister use the
        // same test and stay paired.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusHelper.register(this);
        }
    }

    public final void unregisterEventBus() {
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusHelper.unregister(this);
        }
    }

}
