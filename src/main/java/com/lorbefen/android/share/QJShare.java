/*
 * Routes each share request to a channel-specific sharer: every method asks ShareFactory for a new
 * sharer built from the stored context and the given channel id, then hands it the ShareInfo.
 * Nothing but the context is kept between calls.
 */
package com.lorbefen.android.share;

import android.content.Context;

import com.lorbefen.android.share.core.ShareFactory;

public class QJShare {
    public final Context context;

    public QJShare(Context context) {
        this.context = context;
    }

    public void sharePicture(final ShareInfo info, int channelId) {

        ShareFactory.createShare(context, channelId).sharePicture(info);

    }

    public void shareText(ShareInfo info, int channelId) {

        ShareFactory.createShare(context, channelId).shareText(info);

    }

    public  void shareVideo(ShareInfo info, int channelId){

        ShareFactory.createShare(context, channelId).shareVideo(info);

    }

    public void shareWeb(ShareInfo info, int channelId) {
        ShareFactory.createShare(context, channelId).shareWeb(info);

    }
}
