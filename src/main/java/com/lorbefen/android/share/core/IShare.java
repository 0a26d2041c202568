/*
 * Contract for a share backend, with one entry point per content kind, each driven by a ShareInfo.
 */
package com.lorbefen.android.share.core;

import com.lorbefen.android.share.ShareInfo;

public interface IShare {

    void shareText(ShareInfo shareInfo);

    void sharePicture(ShareInfo shareInfo);

    void shareVideo(ShareInfo shareInfo);

    void shareWeb(ShareInfo shareInfo);
}
