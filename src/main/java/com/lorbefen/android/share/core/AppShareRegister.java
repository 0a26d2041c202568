/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, after passing
 * the broadcast to the Sensors Analytics push auto-track helper.
 */
package com.lorbefen.android.share.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppShareRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // No app id is given here; registerApp below supplies it.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null, false);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }
}
