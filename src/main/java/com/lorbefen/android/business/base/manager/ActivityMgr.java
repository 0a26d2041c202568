/*
 * Keeps an ordered record of open activities, newest last, each held through a weak reference so
 * the record does not keep it alive. get() gives the one shared instance, entries are matched by
 * the activity's hash code, last() reads the top entry, and clear() finishes the activities still
 * alive so the whole app can exit.
 */
package com.lorbefen.android.business.base.manager;

import android.app.Activity;

import com.lorbefen.android.utils.FP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @details activity管理类 将保存用户访问的所有activity，最后可以退出整个app
 */
public class ActivityMgr {
    public List<ActivityStat> activityStats = new ArrayList<>();
    public static volatile ActivityMgr instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from both creating one.
     */
    public static ActivityMgr get() {
        if (instance == null) {
            synchronized (ActivityMgr.class) {
                if (instance == null) {
                    instance = new ActivityMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Removes every entry with this code, not just the first, so an activity added twice is
     * dropped entirely; removing through the iterator avoids a ConcurrentModificationException.
     */
    public final void removeByCode(int code) {
        Iterator<ActivityStat> iter = activityStats.iterator();
        while (iter.hasNext()) {
            ActivityStat stat = iter.next();
            if (stat.code == code) {
                iter.remove();
            }
        }
    }

    public void add(Activity activity) {
        activityStats.add(new ActivityStat(activity));
    }

    public void clear() {
        if (!FP.empty(activityStats)) {
            Iterator<ActivityStat> stats = activityStats.iterator();
            while (stats.hasNext()) {
                ActivityStat stat = stats.next();
                Activity activity = stat.weak.get();
                if (activity != null) {
                    activity.finish();
                    stats.remove();
                }
            }
        }
    }

    /**
     * 获取当前顶部Activity
     */
    public Activity last() {
        if (activityStats.isEmpty()) return null;
        // Also returns null when the top entry's activity has already been garbage collected.
        return activityStats.get(activityStats.size() - 1).weak.get();
    }

    public List<ActivityStat> list() {
        // Returns the live list itself, not a copy, so changes made by the caller change the
        // manager's record.
        return activityStats;
    }
    public void remove(Activity activity) {
        removeByCode(activity.hashCode());
    }

    public void removeActivity(Activity activity) {
        removeByCode(activity.hashCode());
        activity.finish();
    }

    public void removeTopActivity() {
        Activity topActivity = last();
        if (null != topActivity) {
            removeActivity(topActivity);
        }
    }

    public static class ActivityStat {
        public String name;
        public int code;
        public WeakReference<Activity> weak;

        public ActivityStat(Activity activity) {
            // The hash code taken here is the key that removeByCode matches later.
            this.code = activity.hashCode();
            this.name = activity.getClass().getName();
            this.weak = new WeakReference<>(activity);
        }
    }
}
