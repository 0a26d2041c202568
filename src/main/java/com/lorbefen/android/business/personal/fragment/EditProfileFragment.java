/*
 * Profile editing page that shows the user's name and opens a separate name editor. The name
 * arrives in the fragment arguments and is kept in userName. It is passed to the editor when the
 * name row is tapped and replaced when an editor result returns one. On going back it is sent to
 * the calling activity as the result.
 */
package com.lorbefen.android.business.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.personal.ProfileConstants;
import com.lorbefen.android.business.personal.ProfileLogUtil;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EditProfileFragment extends OptionListFragment {
    public static final int NAME_REQ_CODE = 1;

    private static final int VERTICAL_SPACING = DisplayUtil.dp2px(14f);
    private static final int START_SPACING = DisplayUtil.dp2px(16f);
    private static final int END_SPACING = DisplayUtil.dp2px(82f);

    public TextView nameTextView;

    /**
     * Current name; stays null when neither the arguments nor an editor result supplied one.
     */
    public String userName;

    @Override
    public int setLayoutResourceId() {
        return R.layout.edit_profile_fragment;
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("my_selfdate");
        return pvInfo;
    }

    private void onBackClick() {
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Updates only when resultCode is 1 and the returned intent has a non-null name, whatever
        // the requestCode; otherwise the shown name and userName stay as they were.
        if (resultCode == 1 && data != null && data.getStringExtra(
                ProfileConstants.NAME) != null) {
            nameTextView.setText(data.getStringExtra(ProfileConstants.NAME));
            userName = data.getStringExtra(ProfileConstants.NAME);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Fills the activity result on every back press, so the caller receives the latest name,
        // possibly null, under code 985.
        Intent intent = new Intent();
        intent.putExtra(ProfileConstants.NAME, userName);
        mActivity.setResult(985, intent);
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QJTitleLayout titleLayout = view.findViewById(R.id.tool_bar);
        titleLayout.setTitle(mActivity.getString(R.string.edit_profile));
        titleLayout.setOnTitleBackClickListener(this::onBackClick);

        TextView userNameTip = view.findViewById(R.id.user_name_tip);
        nameTextView = view.findViewById(R.id.user_name_tag);

        // When a name is given, the tip is hidden; without one, the tip prompts the user to change
        // the name and the label keeps its layout text.
        if (getArguments() != null && getArguments().getString(ProfileConstants.NAME) != null) {
            nameTextView.setText(getArguments().getString(ProfileConstants.NAME));
            userName = getArguments().getString(ProfileConstants.NAME);
            userNameTip.setVisibility(View.GONE);
        } else {
            userNameTip.setVisibility(View.VISIBLE);
            userNameTip.setText(R.string.change_name);
        }

        View nameOptionDetail = view.findViewById(R.id.name_option);
        nameOptionDetail.setOnClickListener(this::onNameOptionClick);
    }

    @SensorsDataInstrumented
    private void onNameOptionClick(View view) {
        // Passes the current userName, possibly null, with NAME_REQ_CODE, and logs the tap as
        // edt_name before the Sensors click tracking.
        QJLauncher.launchEditName(mActivity, NAME_REQ_CODE, userName);
        ProfileLogUtil.logNavigateClick("edt_name");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
