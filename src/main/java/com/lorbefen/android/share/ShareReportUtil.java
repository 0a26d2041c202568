/*
 * Sends share statistics through QJReport: an exposure when the panel shows, a click tagged with
 * the chosen platform name, and a custom event carrying a failure message. Each call builds a
 * fresh info object.
 */
package com.lorbefen.android.share;

import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;

public class ShareReportUtil {
    public static void sharePanelExpose() {
        QJReport.expose(new ExposeInfo("show_share_panel"));
    }

    public static void shareClick(String platform) {
        ClickInfo clickInfo = new ClickInfo("click_share_platform");
        clickInfo.addArgs("platform", platform);

        QJReport.click(clickInfo);
    }

    public static void shareFail(String msg) {
        CustomInfo customInfo = new CustomInfo("share_open_sdk_fail");
        customInfo.addArgs("msg", msg);

        QJReport.custom(customInfo);
    }
}
