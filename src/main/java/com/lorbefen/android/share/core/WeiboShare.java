/*
 * Implements the IShare contract with all four share methods left empty, so every text, picture,
 * video or web share call returns without doing anything.
 */
package com.lorbefen.android.share.core;

import com.lorbefen.android.share.ShareInfo;

public class WeiboShare implements IShare {
    @Override
    public void shareText(ShareInfo shareInfo) {

    }

    @Override
    public void sharePicture(ShareInfo shareInfo) {

    }

    @Override
    public void shareVideo(ShareInfo shareInfo) {

    }

    @Override
    public void shareWeb(ShareInfo shareInfo) {
    }
}
