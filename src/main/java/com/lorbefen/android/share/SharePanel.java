/*
 * Bottom-sheet dialog offering WeChat chat, WeChat timeline, copy and report actions for one
 * ShareInfo. The constructor inflates the layout first and then binds click handlers, which look
 * the buttons up inside contentView. Callers set the ShareInfo and may call initChannels to hide
 * buttons before showing the panel. Both WeChat buttons go through shareByChannel, which checks
 * for WeChat and for non-empty content of the info's type before delegating to QJShare. Showing
 * the panel and choosing a platform are reported through ShareReportUtil, and each click is also
 * passed to the Sensors Data helper.
 */
package com.lorbefen.android.share;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.share.core.ShareChannel;
import com.lorbefen.android.share.core.ShareContentType;
import com.lorbefen.android.share.core.ShareTxtChannel;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class SharePanel extends BottomSheetDialog {

    public final Context context;
    public View contentView;
    /**
     * The button fields stay null until bindClickListeners runs, so initChannels depends on the
     * constructor having finished.
     */
    public View wxButton;
    public View wxTimelineButton;
    public View copyButton;
    public View reportButton;
    public QJShare shareHelper;
    /**
     * Null until setShareInfo is called; while null, the share and copy actions do nothing and
     * leave the panel open.
     */
    public ShareInfo shareInfo;

    public SharePanel(@NonNull Context context) {
        super(context, R.style.qjBottomDialog);
        this.context = context;
        // initView must come first because bindClickListeners calls findViewById on the
        // contentView that initView inflates.
        this.initView(context);
        this.bindClickListeners();
    }

    /**
     * Runs on every show, so the exposure event is reported each time the panel appears, not just
     * once. The cast relies on the sheet placing contentView directly inside a FrameLayout
     * container.
     */
    private void onShow(DialogInterface dialog) {
        // clear the background of the bottom sheet container
        ((FrameLayout) contentView.getParent()).setBackground(new ColorDrawable(0));

        ShareReportUtil.sharePanelExpose();
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onWxClick(View view) {
        shareByChannel(ShareChannel.WX_CHANNEL.getChannel());
        // Reported even when shareByChannel returns early, for example when WeChat is missing, so
        // this counts taps rather than completed shares.
        ShareReportUtil.shareClick("weixin");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onWxTimelineClick(View view) {
        shareByChannel(ShareChannel.WX_TIMELINE_CHANNEL.getChannel());
        ShareReportUtil.shareClick("penyouquan");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCopyClick(View view) {

        if (shareInfo != null) {
            // Copy only applies to text with content or to a web page with a URL; for pictures,
            // videos or empty values nothing is copied and the panel stays open.
            if ((shareInfo.type == ShareContentType.TYPE_TEXT.getType() && !FP.empty(shareInfo.content)) ||
                    (shareInfo.type == ShareContentType.TYPE_WEB.getType() && !FP.empty(shareInfo.webUrl))) {
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Text types copy content and web types copy webUrl; the clip label is "Url" in
                // both cases.
                ClipData clip = ClipData.newPlainText("Url", shareInfo.type == ShareContentType.TYPE_TEXT.getType() ?
                        shareInfo.content : shareInfo.webUrl);
                clipboard.setPrimaryClip(clip);

                new QJToast(context).setText(context.getString(R.string.copy_success)).setImage(R.drawable.ic_tick).show();

                this.dismiss();
                // Unlike the WeChat buttons, this click is reported only after a successful copy.
                ShareReportUtil.shareClick("copyUrl");
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onReportClick(View view) {
        // Opens the report page in the in-app web view with reportUrl as its address; the panel
        // closes whether or not shareInfo is set.
        if (shareInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", shareInfo.reportUrl);
            bundle.putBoolean("web_host", false);
            QJLauncher.launchWebView(context, bundle);
        }

        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void bindClickListeners() {
        contentView.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);

        wxButton = contentView.findViewById(R.id.share_panel_wx);
        wxButton.setOnClickListener(this::onWxClick);

        wxTimelineButton = contentView.findViewById(R.id.share_panel_wx_timeline);
        wxTimelineButton.setOnClickListener(this::onWxTimelineClick);

        copyButton = contentView.findViewById(R.id.share_panel_copy);
        copyButton.setOnClickListener(this::onCopyClick);

        reportButton = contentView.findViewById(R.id.share_panel_report);
        reportButton.setOnClickListener(this::onReportClick);
    }

    /**
     * A null or empty list shows all four buttons; otherwise each button is visible only if its
     * ShareTxtChannel string is in the list, so a list holding only the copy channel leaves the
     * copy button alone. The buttons must already be bound.
     */
    public void initChannels(ArrayList<String> channels) {

        // If channels arg is not presented, use all available channels for share
        if (FP.empty(channels)) {
            wxButton.setVisibility(View.VISIBLE);
            wxTimelineButton.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.VISIBLE);
            return;
        }

        wxButton.setVisibility(channels.contains(ShareTxtChannel.WX_CHAT.getChannel()) ? View.VISIBLE : View.GONE);
        wxTimelineButton.setVisibility(channels.contains(ShareTxtChannel.WX_TIMELINE.getChannel()) ? View.VISIBLE : View.GONE);
        copyButton.setVisibility(channels.contains(ShareTxtChannel.COPY.getChannel()) ? View.VISIBLE : View.GONE);
        reportButton.setVisibility(channels.contains(ShareTxtChannel.REPORT.getChannel()) ? View.VISIBLE : View.GONE);

    }

    @SuppressLint("InflateParams")
    public final void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share_panel, null);
        setContentView(contentView);
        this.getBehavior().setDraggable(false);

        shareHelper = new QJShare(context);

        // The listener registered here calls onShow each time the dialog appears.
        this.setOnShowListener(this::onShow);
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Checks are made in order: WeChat present, shareInfo set, required field non-empty. Every
     * early return leaves the panel open so the user can pick another option.
     */
    public final void shareByChannel(int channelId) {

        // The SDK check is tried first and the installed-package scan is used as a fallback.
        if (!ShareUtil.isWeChatAppInstalled(context)) {
            new QJToast(context).setText(R.string.wx_not_installed);
            return;
        }

        if (this.shareInfo != null) {

            // Each type needs its own field: text needs content, picture needs imagePath, video
            // needs videoPath and web needs webUrl.
            if (this.shareInfo.type == ShareContentType.TYPE_TEXT.getType()) {
                if (FP.empty(this.shareInfo.content)) {
                    new QJToast(context).setText(R.string.share_content_empty);
                    return;
                }

                shareHelper.shareText(this.shareInfo, channelId);
            } else if (this.shareInfo.type == ShareContentType.TYPE_PICTURE.getType()) {
                if (FP.empty(this.shareInfo.imagePath)) {
                    new QJToast(context).setText(R.string.share_content_empty);
                    return;
                }

                shareHelper.sharePicture(this.shareInfo, channelId);
            } else if(this.shareInfo.type == ShareContentType.TYPE_VIDEO.getType()){
                if(FP.empty(this.shareInfo.videoPath)){
                    new QJToast(context).setText(R.string.share_content_empty);
                    return;
                }

                shareHelper.shareVideo(this.shareInfo, channelId);
            }else if (this.shareInfo.type == ShareContentType.TYPE_WEB.getType()) {
                if (FP.empty(this.shareInfo.webUrl)) {
                    new QJToast(context).setText(R.string.share_content_empty);
                    return;
                }

                shareHelper.shareWeb(this.shareInfo, channelId);
            }

            // Reached for any type that matches none of the four, so an unknown type shares
            // nothing yet still closes the panel.
            this.dismiss();
        }

    }

}
