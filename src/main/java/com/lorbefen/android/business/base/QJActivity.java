/*
 * Concrete BaseActivity with no page info. After the base setup in onCreate it hands its launch
 * intent to QJLauncher.navigate. It sends back presses and activity results to the first fragment
 * in its support fragment manager.
 */
package com.lorbefen.android.business.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.FP;

import java.util.List;

/**
 * 当前Act无论是否是 栈底加载的 ，都会执行launcher 后续逻辑待调整
 */
public class QJActivity extends BaseActivity {

    @Override
    public PVInfo getPageInfo() {
        // This null reaches QJReport on every pause and resume.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!FP.empty(fragments) && fragments.get(0) instanceof BaseFragment) {
            //第0个fragment是当前显示的fragment
            if (((BaseFragment) fragments.get(0)).onBackPressed()) {
                //如果fragment消耗掉了该返回事件，则不往后传递
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Runs after BaseActivity.onCreate, so presenters, ActivityMgr registration and the event
        // bus are already set up when navigation starts.
        QJLauncher.navigate(this, intent);
    }

    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!FP.empty(fragments)) {
            // Only the first fragment gets the result; with no fragments the result is not
            // forwarded.
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        }
    }
}
