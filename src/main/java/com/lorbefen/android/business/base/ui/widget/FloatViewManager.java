/*
 * Lazily created singleton that works only when the runtime value gAppChannel equals "debug". In
 * that case it puts a FloatView into the content frame of ActivityMgr's latest activity, and a
 * click on the view opens developer mode on whichever activity is latest at that moment.
 * addFloatView reuses the existing view, so one instance moves between activities. removeFloatView
 * detaches the view and clears the field, so the next add builds a new view.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.utils.ViewUtil;

public class FloatViewManager {

    public static volatile FloatViewManager instance;
    public static int leftMargin;
    public static int topMargin;

    public FloatView floatView;

    public static void openDevMode(Object obj) {
        QJLauncher.launchDevMode(ActivityMgr.get().last());
    }

    /**
     * Double-checked locking: the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static FloatViewManager instance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null)
                    instance = new FloatViewManager();
            }
        }
        return instance;
    }

    public void addFloatView() {
        boolean isDeveloperMode = "debug".equals(RunTime.getInstance().get("gAppChannel"));
        if (!isDeveloperMode) return;
        Activity activity = ActivityMgr.get().last();
        if (null == floatView)
            floatView = new FloatView(activity);
        // A view can have only one parent, so it is first detached from the previous activity's
        // layout.
        if (null != floatView.getParent()) {
            ViewGroup parent = (ViewGroup) floatView.getParent();
            parent.removeView(floatView);
        }
        FrameLayout rootView = (FrameLayout) activity.findViewById(android.R.id.content);
        rootView.addView(floatView);
        bindClick();
    }

    public final void bindClick() {
        ViewUtil.onClick(floatView, FloatViewManager::openDevMode);
    }

    public void removeFloatView() {
        boolean isDeveloperMode = "debug".equals(RunTime.getInstance().get("gAppChannel"));
        if (!isDeveloperMode) return;
        if (null != floatView.getParent()) {
            ViewGroup parent = (ViewGroup) floatView.getParent();
            parent.removeView(floatView);
            floatView = null;
        }
    }
}
