/*
 * Shows the signed-in user's profile page: a name, a round avatar, resume and settings option
 * rows, and an edit-profile link. onCreate makes sure an arguments Bundle exists and queues
 * setupAndLoad to run after resume; that builds the views, then issues a GET whose success
 * callback bindProfile fills the name and avatar and updates Account. The arguments Bundle is
 * shared state: bindProfile and the edit-profile result write the phone number and name into it,
 * and it is passed on when settings or edit profile is launched.
 */
package com.lorbefen.android.business.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.MyProfileData;
import com.lorbefen.android.business.base.model.response.MyProfileResponse;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.personal.ProfileLogUtil;
import com.lorbefen.android.business.personal.widget.OptionInfo;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpCacheMode;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyProfileFragment extends OptionListFragment {
    public static final String TAG = "MyProfileFragment";

    public TextView userName;
    public ImageView userAvatar;

    /**
     * Passed when launching edit profile and matched in onActivityResult; results with any other
     * request code are ignored.
     */
    public static final int REQUEST_CODE_CHANGE_PROFILE = 985;

    @SensorsDataInstrumented
    private void onMyResumeClick(View v) {
        QJLauncher.launchMyResume(getContext());
        ProfileLogUtil.logNavigateClick("my_cv");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSettingClick(View v) {
        QJLauncher.launchSetting(getContext(), getArguments());
        ProfileLogUtil.logNavigateClick("set");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onEditProfileClick(View v) {
        QJLauncher.launchEditProfile(mActivity, getArguments(), REQUEST_CODE_CHANGE_PROFILE);
        ProfileLogUtil.logNavigateClick("perfect_data");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Views are looked up before the request is sent, because bindProfile writes to userName and
     * userAvatar, which initViews assigns.
     */
    private void setupAndLoad() {
        initViews();
        requestProfile();
    }

    private void bindProfile(MyProfileResponse response) {
        MyProfileData data = response.data;
        // A response with no data leaves the page, Account and arguments unchanged.
        if (data == null) {
            return;
        }
        Account.updateUserId(data.id);
        Bundle args = getArguments();
        userName.setText(data.username);
        // The Bundle is changed in place instead of replaced, relying on onCreate having set one.
        args.putString("PHONE_NUMBER", data.mobile);
        args.putString("NAME", data.username);

        // The avatar is drawn round with a 1dp white border, and default_avatar is passed as the
        // fallback image.
        ImageBinder.bindRound(userAvatar,
                ImageBinder.RoundInfo.builder().borderWidth(DisplayUtil.dp2px(1)).borderColor(R.color.white).build(),
                data.avatar, R.drawable.default_avatar);
        Account.updateUserInfo(data);
    }

    @Override
    public PVInfo getPageInfo() {
        // Reports this page to analytics under the page name "my".
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("my");
        return pvInfo;
    }

    public final void initViews() {
        ViewGroup container = mRootView.findViewById(R.id.option_list);

        // If the fragment has no Context, it returns before adding rows or assigning userName and
        // userAvatar.
        Context context = getContext();
        if (context == null) {
            return;
        }

        OptionInfo myResume = new OptionInfo(
                context.getString(R.string.my_resume), null,
                R.drawable.my_profile_icon, this::onMyResumeClick);
        // Rows are appended in call order, so resume appears above settings.
        container.addView(fillOptionList(myResume), getOptionLayoutParams());

        OptionInfo setting = new OptionInfo(
                context.getString(R.string.setting), null,
                R.drawable.setting_icon, this::onSettingClick);
        container.addView(fillOptionList(setting), getOptionLayoutParams());

        mRootView.findViewById(R.id.edit_info).setOnClickListener(this::onEditProfileClick);

        userName = mRootView.findViewById(R.id.user_name);
        userAvatar = mRootView.findViewById(R.id.user_avatar);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.my_profile_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The resultCode is not checked, so any edit-profile result that has a NAME extra updates
        // both the arguments and the shown name.
        if (requestCode == REQUEST_CODE_CHANGE_PROFILE && data != null) {
            if (data.getStringExtra("NAME") != null) {
                if (getArguments() != null) {
                    getArguments().putString("NAME", data.getStringExtra("NAME"));
                    userName.setText(data.getStringExtra("NAME"));
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            setArguments(new Bundle()); // 资料在请求返回时写入，那时页面状态可能已保存，不能再 setArguments
        }
        // Setup waits until after resume rather than running here; TAG plus ":onCreate" labels the
        // queued task.
        addAfterResumeAction(new QJRunnable(this::setupAndLoad, TAG + ":onCreate"));
    }

    public final void requestProfile() {
        // With network-first caching, a cached response can also reach bindProfile. The response
        // body is parsed into MyProfileResponse, which is handed to bindProfile.
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .cacheMode(QJHttpCacheMode.NETWORK_FIRST_CACHE_AFTER)
                .url("/qj/v1/user/get")
                .entityType(MyProfileResponse.class)
                .success((ISuccess<MyProfileResponse>) this::bindProfile)
                .build()
                .request();
    }
}
