/*
 * Turns publish-page user actions and outcomes into analytics records and hands each one to
 * QJReport. Every method is static and self-contained: it builds one ExposeInfo, ClickInfo or
 * CustomInfo keyed by an event-name constant from PublishReportParams, attaches zero or more
 * string arguments, and submits it through the matching QJReport.expose, click or custom call. No
 * state is kept between calls, so they can be made in any order. Only clickPublishEvent and
 * infoPublishSucceed derive values rather than pass them through, summarizing a PublishModel into
 * counts and codes.
 */
package com.lorbefen.android.business.publish.report;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.publish.model.PublishModel;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;

/**
 * Implementing PublishReportParams lets the event and argument names below be used without
 * qualification; the interface holds only constants.
 */
public class PublishReportManager implements PublishReportParams {

    public static void showEntryDialog() {
        ExposeInfo exposeInfo = new ExposeInfo(SHOW_ENTRY_DIALOG);
        QJReport.expose(exposeInfo);
    }

    public static void clickEntryDialogButton(String type) {
        ClickInfo clickInfo = new ClickInfo(CLICK_ENTRY_BTN);
        // The "type" key is a literal here rather than a PublishReportParams constant, so renaming
        // it means editing this line.
        clickInfo.addArgs("type", type);
        QJReport.click(clickInfo);
    }

    public static void clickExitEvent(String hadEditedContent) {
        ClickInfo clickInfo = new ClickInfo(CLICK_EXIT);
        clickInfo.addArgs(PARAM_HAD_EDITED_CONTENT, hadEditedContent);
        QJReport.click(clickInfo);
    }

    public static void clickModifyTimeEvent() {
        ClickInfo clickInfo = new ClickInfo(CLICK_MODIFY_TIME);
        QJReport.click(clickInfo);
    }

    public static void clickPublishEvent(@NonNull PublishModel model) {
        ClickInfo clickInfo = new ClickInfo(CLICK_PUBLISH);
        // Every argument is sent as a string; the text length falls back to 0 when FP.empty is
        // true for the text, so length() is only read when that check is false. Example: text
        // "hello" gives "5".
        clickInfo.addArgs(PARAM_TEXT_LENGTH, String.valueOf(FP.empty(model.getText()) ? 0 : model.getText().length()));
        clickInfo.addArgs(PARAM_IMAGE_COUNT, String.valueOf(model.getPicturePaths().size()));
        clickInfo.addArgs(PARAM_PARTNER_COUNT, String.valueOf(model.getHighlightPartners().size()));
        QJReport.click(clickInfo);
    }

    public static void clickAddImgEvent() {
        ClickInfo clickInfo = new ClickInfo(CLICK_ADD_IMAGE);
        QJReport.click(clickInfo);
    }

    public static void clickAddVideoButton() {
        ClickInfo clickInfo = new ClickInfo(CLICK_ADD_VIDEO);
        QJReport.click(clickInfo);
    }

    public static void clickDelImgEvent() {
        ClickInfo clickInfo = new ClickInfo(CLICK_DEL_IMAGE);
        QJReport.click(clickInfo);
    }

    public static void clickAddPartnerEvent() {
        ClickInfo clickInfo = new ClickInfo(CLICK_ADD_PARTNER);
        QJReport.click(clickInfo);
    }

    public static void clickExitPartnerEvent(int partnerSize) {
        ClickInfo clickInfo = new ClickInfo(CLICK_EXIT_PARTNER);
        clickInfo.addArgs(PARAM_PARTNER_COUNT, String.valueOf(partnerSize));
        QJReport.click(clickInfo);
    }

    public static void clickSearchEvent(@NonNull String keyword) {
        ClickInfo clickInfo = new ClickInfo(CLICK_SEARCH);
        clickInfo.addArgs(PARAM_KEYWORD, keyword);
        QJReport.click(clickInfo);
    }

    public static void clickAddLinkButton() {
        ClickInfo clickInfo = new ClickInfo(CLICK_ADD_LINK);
        QJReport.click(clickInfo);
    }

    public static void clickLinkResumeButton(String state) {
        ClickInfo info = new ClickInfo(CLICK_IDENTITY_SWITCH_BTN);
        // As with the entry-dialog button, the "state" key is a literal rather than a constant.
        info.addArgs("state", state);
        QJReport.click(info);
    }

    public static void infoOpenCameraError(String error) {
        CustomInfo customInfo = new CustomInfo(INFO_OPEN_CAMERA_ERROR);
        customInfo.addArgs(PARAM_ERROR, error);
        QJReport.custom(customInfo);
    }

    public static void infoSelectVideoChannel(String from) {
        CustomInfo customInfo = new CustomInfo(INFO_SELECT_VIDEO);
        customInfo.addArgs(PARAM_VIDEO_FROM, from);
        QJReport.custom(customInfo);
    }

    public static void infoSelectImgEvent(String imageFrom) {
        CustomInfo customInfo = new CustomInfo(INFO_SELECT_IMAGE);
        customInfo.addArgs(PARAM_IMAGE_FROM, imageFrom);
        QJReport.custom(customInfo);
    }

    public static void infoPublishError(String error) {
        CustomInfo customInfo = new CustomInfo(INFO_PUBLISH);
        customInfo.addArgs(PARAM_ERROR, error);
        QJReport.custom(customInfo);
    }

    public static void infoPublishSucceed(@NonNull PublishModel model) {
        CustomInfo customInfo = new CustomInfo(INFO_PUBLISH_SUCCEED);
        // The url argument is always the fixed value "publish", not anything taken from the model.
        customInfo.addArgs(PARAM_URL, "publish");
        customInfo.addArgs(PARAM_PARTNER_COUNT, String.valueOf(model.getHighlightPartners().size()));
        String content;
        // Content code: pictures plus text gives "3", pictures alone "2", anything else "1", so a
        // text-only post and one with only a video or a link both report "1". Example: two
        // pictures and empty text fail the first test and pass the second, giving "2".
        if (!FP.empty(model.getPicturePaths()) && !FP.empty(model.getText())) {
            content = "3"; //图片+文字
        } else if (!FP.empty(model.getPicturePaths())) {
            content = "2"; //图片
        } else {
            content = "1"; //文字
        }
        customInfo.addArgs(PARAM_CONTENT, content);
        // Time type is "1" only when getOccurStr() equals the localized publish_time_content
        // string and "2" for any other value; getOccurStr() must not be null, since equals is
        // called on it.
        customInfo.addArgs(PARAM_TIME, model.getOccurStr().equals(
            DisplayUtil.getString(R.string.publish_time_content))
            ? "1"//当前时间 
            : "2"); //自定义时间
        QJReport.custom(customInfo);
    }

    public static void infoListIdentityError(String error) {
        CustomInfo customInfo = new CustomInfo(INFO_IDENTITY_LIST_FAIL);
        customInfo.addArgs(PARAM_ERROR, error);
        QJReport.custom(customInfo);
    }

    public static void infoParseLinkError(String error) {
        CustomInfo customInfo = new CustomInfo(INFO_LINK_PARSE_FAIL);
        customInfo.addArgs(PARAM_ERROR, error);
        QJReport.custom(customInfo);
    }

    public static void infoDownloadLinkCoverError(String error) {
        CustomInfo customInfo = new CustomInfo(INFO_LINK_COVER_DOWNLOAD_FAIL);
        customInfo.addArgs(PARAM_ERROR, error);
        QJReport.custom(customInfo);
    }

    public static void infoRecentPartnerError(String error) {
        CustomInfo customInfo = new CustomInfo(INFO_PARTNER_RECENT);
        customInfo.addArgs(PARAM_ERROR, error);
        QJReport.custom(customInfo);
    }
}
