/*
 * Activity that receives DingTalk share SDK callbacks, used here for third-party authorization.
 * onCreate builds the IDDShareApi and hands it the launching intent with this activity as handler,
 * which routes results to onResp. On success the auth code goes to ThirdLoginManager for login or
 * binding, chosen by its shared state field; on cancel or failure a toast is shown and an
 * analytics event is reported.
 */
package com.lorbefen.android.ddshare;

import android.os.Bundle;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.login.LoginType;
import com.lorbefen.android.business.login.verify.ThirdLoginManager;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;

public class DDShareActivity extends BaseActivity implements IDDAPIEventHandler {
    public IDDShareApi ddShareApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("devtag", "onCreate==========>");

        /* 通过app key创建IDDAPI实例 */
        try {
            // If creation or intent handling throws, the trace is printed and the activity stays
            // open, since finish is only called from onResp.
            ddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true);
            ddShareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResp(BaseResp  resp) {
        int errCode = resp.mErrCode;

        // Only type 100 responses that are SendAuth.Resp are processed; anything else goes
        // straight to finish.
        if (resp.getType() == 100) {
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                switch (errCode){
                    case 0://授权成功
                        // A state other than login or bind does nothing, and the activity
                        // finishes.
                        if (ThirdLoginManager.state.equals("login")) {
                            // Login returns without finish, so the activity stays open after
                            // passing itself to thirdLogin; bind breaks and finishes.
                            ThirdLoginManager.thirdLogin(sendAuthResp.code, LoginType.THIRD_DING_DING.getType(), this);
                            return;
                        } else if (ThirdLoginManager.state.equals("bind")) {
                            ThirdLoginManager.thirdBind(sendAuthResp.code, LoginType.THIRD_DING_DING.getType(), this);
                        }
                        break;
                    case -2://授权取消
                        new QJToast(this)
                                .setText("授权取消")
                                .setNoImageMode()
                                .show();
                        reportAuthFailure(sendAuthResp);
                        break;
                    default://授权失败
                        new QJToast(this)
                                .setText("获取授权信息失败")
                                .setNoImageMode()
                                .show();
                        reportAuthFailure(sendAuthResp);
                        break;
                }
            }
        }
        finish();
    }

    public final void reportAuthFailure(SendAuth.Resp sendAuthResp) {
        // Sends the SDK's error string and numeric code as the dtalk_authorize_failure event.
        CustomInfo customInfo = new CustomInfo("dtalk_authorize_failure");
        customInfo.addArgs("errmsg", sendAuthResp.mErrStr);
        customInfo.addArgs("dt_code", String.valueOf(sendAuthResp.mErrCode));
        QJReport.custom(customInfo);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public PVInfo getPageInfo() {
        return null;
    }
}
