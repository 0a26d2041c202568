/*
 * Static helpers that each build one statistics event with a fixed event name and one argument and
 * pass it to QJReport: clicks via QJReport.click, the network error via QJReport.custom. No state
 * is kept, so calls may come in any order.
 */
package com.lorbefen.android.business.guide;

import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;

/**
 * 引导页相关埋点统计
 */
public class GuideReportManager {

    public static void backBtnClick(String url) {
        ClickInfo info = new ClickInfo("click_guide_back_btn");
        info.addArgs("url", url);
        QJReport.click(info);
    }

    public static void jumpBtnClick(String url) {
        ClickInfo info = new ClickInfo("click_guide_jump_btn");
        info.addArgs("url", url);
        QJReport.click(info);
    }

    public static void logoutClick(boolean isConfirm) {
        ClickInfo info = new ClickInfo("click_guide_logout_btn");
        // The boolean is sent as a string under the key type, so true reports type=confirm and
        // false reports type=cancel.
        info.addArgs("type", isConfirm ? "confirm" : "cancel");
        QJReport.click(info);
    }

    public static void netGuideErr(String message) {
        CustomInfo info = new CustomInfo("err_guide_net_work");
        info.addArgs("message", message);
        QJReport.custom(info);
    }

    public static void nextBtnClick(String url) {
        ClickInfo info = new ClickInfo("click_guide_next_btn");
        info.addArgs("url", url);
        QJReport.click(info);
    }
}
