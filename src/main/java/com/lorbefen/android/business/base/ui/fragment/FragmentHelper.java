/*
 * Keeps one shared helper that shows fragments inside a single container view of an
 * AppCompatActivity, either by hiding one fragment and showing another or by pushing the shown
 * fragment onto the back stack under a tag. Each switch call fetches the activity's support
 * FragmentManager, opens a transaction and stores both in fields. backFragment later pops that
 * stored manager, and release clears the fields and the shared instance.
 */
package com.lorbefen.android.business.base.ui.fragment;

import android.app.Activity;

import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.utils.LogUtil;

/**
 * Fragment 管理类
 */

public class FragmentHelper {
    public FragmentTransaction fragmentTransaction;

    @Nullable
    public FragmentManager fragmentManager;
    /**
     * Single shared instance; volatile so the double-checked creation in getInstance publishes a
     * fully built object, and release resets it so the next getInstance builds a new one.
     */
    public static volatile FragmentHelper mSwitchManager = null;
    /**
     * Container view that add() puts new fragments into; set it with setContainLayoutId before any
     * switch call.
     */
    public @IdRes
    @IntRange(from = 1) int containLayoutId;

    public static FragmentHelper getInstance() {
        if (mSwitchManager == null) {
            synchronized (FragmentHelper.class) {
                if (mSwitchManager == null) {
                    // Debug logging of the fragment manager is switched on once, when the first
                    // instance is built.
                    FragmentManager.enableDebugLogging(true);
                    mSwitchManager = new FragmentHelper();
                }
            }
        }
        return mSwitchManager;
    }

    /**
     * 回退fragment
     *
     * @param activity 当前Activity
     * @return 是否 回退到Activity
     */
    public boolean backFragment(@NonNull Activity activity) {
        if (fragmentManager == null) {
            LogUtil.e("FragmentHelper","backFragment-fragmentManager:NULL");
            // With no manager stored (no switch yet, or after release), this reports that the
            // Activity has been reached.
            return true;
        }
            fragmentManager.popBackStack();
            LogUtil.d("FragmentHelper","backFragment-mFragmentManager.getBackStackEntryCount():"+fragmentManager.getBackStackEntryCount());
            // True only when no entries remain, so a count of 1 after the pop gives false.
            return fragmentManager.getBackStackEntryCount() == 0;
    }

    @Nullable
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void release(){
        if (fragmentManager != null) {
            fragmentManager = null;
        }
        if (fragmentTransaction != null) {
            fragmentTransaction = null;
        }
        mSwitchManager =  null;
    }

    public void setContainLayoutId(@IdRes @IntRange(from = 1) int containLayoutId) {
        this.containLayoutId = containLayoutId;
    }

    public void switchFragment(@NonNull AppCompatActivity activity, @Nullable BaseFragment fragment) {
        switchFragment(activity, fragment, (BaseFragment) null);
    }

    /**
     * 切换 Fragment 压返回栈
     */
    public void switchFragmentPushStack(@NonNull AppCompatActivity activity, @NonNull String tag,
                                         @Nullable BaseFragment toFragment) {
        if (toFragment != null) {
            // Refetched on each call, so backFragment works on the manager of the activity last
            // switched.
            fragmentManager = activity.getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            // Adds the fragment only the first time; one already in the manager is just shown
            // again.
            if (!fragmentManager.getFragments().contains(toFragment)) {
                fragmentTransaction.add(containLayoutId, toFragment);
            }
            fragmentTransaction.show(toFragment).addToBackStack(tag).commit();
        }
    }

    public void switchFragment(@NonNull AppCompatActivity activity, @Nullable BaseFragment toFragment,
                               BaseFragment hideFragment) {
        fragmentManager = activity.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        if (!fragmentManager.getFragments().contains(toFragment)) {
            fragmentTransaction.add(containLayoutId, toFragment);
        }

        // A null hideFragment means nothing is hidden and only toFragment is shown.
        if (hideFragment != null) {
            fragmentTransaction.hide(hideFragment);
        }
        fragmentTransaction.show(toFragment).commit();
    }
}
