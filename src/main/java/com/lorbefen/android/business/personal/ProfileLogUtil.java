/*
 * Builds analytics events for profile actions and hands them straight to QJReport. Resume-appendix
 * uploads, CV uploads and name changes go out as custom events, and navigation taps go out as
 * click events. Each call creates a fresh event object, so nothing is shared between calls.
 */
package com.lorbefen.android.business.personal;

import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;

public class ProfileLogUtil {
    public static void logAppendixUpload(String url, String title, String extension, long size, String successOrFailure) {
        CustomInfo mCustomInfo = new CustomInfo("click_my_resume_appendix");
        mCustomInfo.addArgs("url", url);
        mCustomInfo.addArgs("appendix_name", title);
        mCustomInfo.addArgs("appendix_type", extension);
        mCustomInfo.addArgs("appendix_size", String.valueOf(size));
        mCustomInfo.addArgs("appendix_mode", successOrFailure);
        QJReport.custom(mCustomInfo);
    }

    /**
     * Uses the same event name as appendix uploads but with cv_ keys, so reports tell the two
     * apart by their argument names; the size is sent as text, so 2048 becomes "2048".
     */
    public static void logCVUpload(String title, String extension, long size) {
        CustomInfo mCustomInfo = new CustomInfo("click_my_resume_appendix");
        mCustomInfo.addArgs("cv_name", title);
        mCustomInfo.addArgs("cv_type", extension);
        mCustomInfo.addArgs("cv_size", String.valueOf(size));
        QJReport.custom(mCustomInfo);
    }

    public static void logChangeUserName(String name) {
        CustomInfo mCustomInfo = new CustomInfo("click_my_selfdata_name");
        mCustomInfo.addArgs("name", name);
        QJReport.custom(mCustomInfo);
    }

    public static void logNavigateClick(String btnName) {
        ClickInfo mCustomInfo = new ClickInfo("click_my_btn");
        mCustomInfo.addArgs("btn_name", btnName);
        QJReport.click(mCustomInfo);
    }
}
