/*
 * Sends text, image, video and web shares to WeChat chat or timeline. Each share method wraps
 * ShareInfo data in the matching WeChat object and passes it to shareMedia. Text is sent at once.
 * Other kinds first get a thumbnail from loadThumbnail, which may download it behind a loading
 * dialog, and then buildMediaMessage assembles the message. sendMessage picks the scene from
 * channel.
 */
package com.lorbefen.android.share.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.dialog.LoadingDialog;
import com.lorbefen.android.share.ShareInfo;
import com.lorbefen.android.share.ShareUtil;
import com.lorbefen.android.utils.FP;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShare implements IShare {

    public final Context context;
    public final IWXAPI api;
    public final int channel;
    /**
     * Created lazily by showLoading and reused across shares. notifyPictureResult dismisses it,
     * which relies on showLoading having run before the download started.
     */
    public LoadingDialog loadingDialog;

    public WXShare(Context context, int sharePlatform) {
        this.context = context;
        this.channel = sharePlatform;// 发布到朋友圈，WXSceneTimeline-朋友圈；WXSceneSession-聊天
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
    }

    /**
     * Download callback. It hides the dialog, then passes on the bytes, or the recolored app logo
     * when FP.empty reports no data, so a thumbnail is still supplied.
     */
    private void notifyPictureResult(ShareUtil.IPictureGetListener listener, byte[] bytes) {
        loadingDialog.dismiss();
        if (listener != null) {
            if (!FP.empty(bytes)) {
                listener.onResult(bytes);
            } else {
                Bitmap originBitmap = BitmapFactory.decodeResource(QJApp.getContext().getResources(), R.drawable.ic_about_logo);
                Bitmap newBitmap = ShareUtil.changeColor(originBitmap);
                byte[] logoData = ShareUtil.bmpToByteArray(newBitmap, true);
                listener.onResult(logoData);
            }
        }
    }

    /**
     * Finishes a non-text share by taking title, description and tag from shareInfo, adding the
     * thumbnail bytes, then sending.
     */
    private void buildMediaMessage(WXMediaMessage.IMediaObject mediaObject, ShareInfo shareInfo, byte[] thumb) {
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = mediaObject;
        message.title = shareInfo.title;
        message.description = shareInfo.description;
        message.mediaTagName = getMediaTagName(shareInfo.type);
        message.thumbData = thumb;
        sendMessage(message, shareInfo);
    }

    /**
     * A non-empty URL is fetched through ShareUtil.getHtmlByteArray while the loading dialog
     * shows. Otherwise the recolored logo is handed back synchronously.
     */
    public final void loadThumbnail(String thumbnail, ShareUtil.IPictureGetListener listener) {
        if (!FP.empty(thumbnail)) {
            showLoading();
            ShareUtil.getHtmlByteArray(thumbnail, byteThumb -> notifyPictureResult(listener, byteThumb));
        } else {
            Bitmap originBitmap = BitmapFactory.decodeResource(QJApp.getContext().getResources(), R.drawable.ic_about_logo);
            Bitmap newBitmap = ShareUtil.changeColor(originBitmap);
            byte[] logoThumb = ShareUtil.bmpToByteArray(newBitmap, true);
            // With a null listener the thumbnail is dropped and no share is sent.
            if (listener != null) {
                listener.onResult(logoThumb);
            }
        }
    }

    /**
     * The transaction is a kind prefix plus the current millis; for example, type 2 at 1000 gives
     * img1000. Unknown types use webpage.
     */
    public final String buildTransactionId(int type) {
        if (type == ShareContentType.TYPE_TEXT.getType()) {
            return "text" + System.currentTimeMillis();
        } else if (type == ShareContentType.TYPE_PICTURE.getType()) {
            return "img" + System.currentTimeMillis();
        } else if (type == ShareContentType.TYPE_VIDEO.getType()) {
            return "video" + System.currentTimeMillis();
        } else if (type == ShareContentType.TYPE_WEB.getType()) {
            return "webpage" + System.currentTimeMillis();
        } else {
            return "webpage" + System.currentTimeMillis();
        }
    }

    /**
     * Follows the same mapping as buildTransactionId, treating unknown types as web.
     */
    public final String getMediaTagName(int type) {
        if (type == ShareContentType.TYPE_TEXT.getType()) {
            return "textTypeTag";
        } else if (type == ShareContentType.TYPE_PICTURE.getType()) {
            return "imgTypeTag";
        } else if (type == ShareContentType.TYPE_VIDEO.getType()) {
            return "videoTypeTag";
        } else if (type == ShareContentType.TYPE_WEB.getType()) {
            return "webTypeTag";
        } else {
            return "webTypeTag";
        }
    }

    public final void sendMessage(WXMediaMessage message, ShareInfo shareInfo) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId(shareInfo.type);
        req.message = message;
        // Only the timeline code posts to the timeline; every other channel value goes to chat.
        req.scene = (channel == ShareChannel.WX_TIMELINE_CHANNEL.getChannel()) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // When sendReq returns false, a QJToast gets the share_fail text; the caller receives no
        // result either way.
        if (!api.sendReq(req)) {
            new QJToast(QJApp.getContext()).setText(R.string.share_fail);
        }
    }

    /**
     * Text skips the thumbnail and uses content as its description. Other kinds may send later,
     * from the download callback.
     */
    public final void shareMedia(WXMediaMessage.IMediaObject mediaObject, ShareInfo shareInfo) {
        if (shareInfo.type == ShareContentType.TYPE_TEXT.getType()) {
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = mediaObject;
            message.description = shareInfo.content;
            message.mediaTagName = getMediaTagName(shareInfo.type);
            sendMessage(message, shareInfo);
        } else {
            loadThumbnail(shareInfo.thumbnail, thumb -> buildMediaMessage(mediaObject, shareInfo, thumb));
        }
    }

    /**
     * One non-cancelable dialog per instance, so the user cannot dismiss it while a thumbnail
     * loads.
     */
    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    @Override
    public void shareText(ShareInfo shareInfo) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareInfo.content;
        shareMedia(textObject, shareInfo);
    }

    @Override
    public void sharePicture(ShareInfo shareInfo) {
        WXImageObject imgObject = new WXImageObject();
        // The image goes by local path, while its thumbnail still comes from shareInfo.thumbnail.
        imgObject.setImagePath(shareInfo.imagePath);
        shareMedia(imgObject, shareInfo);
    }

    @Override
    public void shareVideo(ShareInfo shareInfo) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = shareInfo.videoPath;
        shareMedia(videoObject, shareInfo);
    }

    @Override
    public void shareWeb(ShareInfo shareInfo) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareInfo.webUrl;
        shareMedia(webpageObject, shareInfo);
    }
}
