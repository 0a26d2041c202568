/*
 * Screen for unbinding a third-party account after SMS verification. onCreate registers an
 * anonymous BindVerifyPresenter. When a verification code is submitted, the presenter POSTs an
 * unbind request built from the fragment arguments, the code and its own phone number. On success
 * it refreshes the bound-account list, resets a cached SMS timestamp and closes the activity.
 * Failures are reported as a custom analytics event and shown as a toast. The subtitle shows the
 * last four digits of the logged-in user's mobile number.
 */
package com.lorbefen.android.business.personal.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.request.UnBindAccountRequest;
import com.lorbefen.android.business.base.model.response.oauth.AccountBindResponse;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.login.BindVerifyPresenter;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;

public class UnBindAccountFragment extends BaseFragment {

    /**
     * Key under which callers put the platform. The request reads the same literal, plus
     * "AUTH_NUMBER", from the arguments.
     */
    public static final String AUTH_PLATFORM = "AUTH_PLATFORM";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        addPresenter(new BindVerifyPresenter(this) {
            @Override
            public String getTag() {
                return "unbind";
            }

            @Override
            public void requestAssertVerificationCode(String verifyCode) {
                UnBindAccountRequest request = new UnBindAccountRequest();
                // Arguments are read when the code is submitted, not at creation, so they must
                // still be present then.
                request.oAuthPlatform = getArguments().getString("AUTH_PLATFORM");
                request.verifyCode = verifyCode;
                request.verifyExtra = getArguments().getString("AUTH_NUMBER");
                // mPhoneNumber is the presenter's own field, not a value read from this fragment.
                request.mobile = mPhoneNumber;
                // Sends the request object as the raw POST body and parses the reply as
                // AccountBindResponse. The reply is routed to onUnbindSuccess, and errors to
                // onUnbindFailure.
                QJApiClient.builder()
                        .method(QJHttpMethod.POST)
                        .url("/qj/v1/oauth/unbind")
                        .raw(request)
                        .entityType(AccountBindResponse.class)
                        .success((ISuccess<AccountBindResponse>) this::onUnbindSuccess)
                        .failure(this::onUnbindFailure)
                        .build()
                        .request();
            }

            private void onUnbindSuccess(AccountBindResponse accountBindResponse){
                // Only a true data flag counts as success. False leaves the screen open with the
                // bind_error text.
                if (accountBindResponse.data) {
                    new QJToast(mActivity).setText(R.string.unbind_phone_success);
                    EventbusUtil.refreshBindAccountList();
                    // Puts 0L under gLastSMSTimeStamp in the RunTime cache before the activity
                    // finishes, so later readers of that key see zero.
                    RunTime.getInstance().put("gLastSMSTimeStamp", 0L);
                    mActivity.finish();
                } else {
                    new QJToast(mActivity).setText(R.string.bind_error);
                }
            }

            private void onUnbindFailure(QJHttpException qjHttpException){
                // The failure is logged under the event name "unbind_third_failure" with the
                // exception message as errMsg, and the same message is then toasted.
                CustomInfo customInfo = new CustomInfo("unbind_third_failure");
                customInfo.addArgs("errMsg",qjHttpException.getMessage());
                QJReport.custom(customInfo);
                new QJToast(mActivity).setText(qjHttpException.getMessage()).show();
            }

            @Override
            public void setPhoneNumberView() {

            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView subTitle = view.findViewById(R.id.sub_title);
        String mobile = Account.getUserInfo().mobile;
        // Takes the last four characters: a mobile of "13800001234" gives "1234". The stored
        // mobile must be at least four characters long, or substring throws
        // StringIndexOutOfBoundsException.
        String tailStr = mobile.substring(mobile.length() - 4);
        // The four digits fill the format placeholder in the verification_code_sent string.
        subTitle.setText(String.format(DisplayUtil.getString(R.string.verification_code_sent), tailStr));
    }

    @Override
    public PVInfo getPageInfo() {
        // Returns no page info, so this screen supplies no page name.
        return null;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_unbind_account;
    }
}
