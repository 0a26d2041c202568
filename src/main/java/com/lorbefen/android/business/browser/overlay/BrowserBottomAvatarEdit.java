/*
 * Bottom bar for the browser whose only action is a change-avatar button. layout() supplies the
 * layout id, and initView() finds the button and binds its click. A click opens avatar editing and
 * then reports the click to Sensors Analytics.
 */
package com.lorbefen.android.business.browser.overlay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @describe 浏览器底部编辑头像 bar
 */
public class BrowserBottomAvatarEdit extends AbstractWidget {
    public BrowserBottomAvatarEdit(Context context) {
        super(context);
    }

    @Override
    public int layout() {
        return R.layout.brower_bottom_edit_avatar;
    }

    @Override
    public void initView() {
        // The base setup runs before the button lookup.
        super.initView();
        TextView avatarBtn = findViewById(R.id.change_avatar_btn);
        avatarBtn.setOnClickListener(v -> {
            onEditAvatarClick(v);
        });
    }

    @SensorsDataInstrumented
    private void onEditAvatarClick(View view) {
        // Launching comes before tracking, so the tracked click is one that has already started
        // the edit screen.
        QJLauncher.launchEditAvatar(getContext());

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
