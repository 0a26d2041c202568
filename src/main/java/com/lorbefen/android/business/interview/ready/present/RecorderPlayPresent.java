/*
 * Reads the title, subtitle flag, cover URL and video URL from the fragment arguments after the
 * fragment resumes and pushes them into the video fragment.
 */
package com.lorbefen.android.business.interview.ready.present;

import android.os.Bundle;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.interview.ready.fragment.RecorderVideoFragment;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.LogUtil;

public class RecorderPlayPresent extends BasePresenter {

    public static final String TAG = "RecorderPlayPresent";
    public static final String ARGUMENT_TITLE = "Title";
    public static final String ARGUMENT_SHOW_SUBTITLE_INFO = "ShowSubtitleInfo";
    public static final String ARGUMENT_COVER_URL = "CoverUrl";
    public static final String ARGUMENT_VIDEO_URL = "VideoUrl";
    private final RecorderVideoFragment fragment;

    public RecorderPlayPresent(BaseFragment fragment) {
        super(fragment);
        // The constructor casts its argument, so only a RecorderVideoFragment can be passed
        // without a ClassCastException.
        this.fragment = (RecorderVideoFragment) fragment;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Deferred until after resume so the fragment can receive the values.
        addAfterResume(new QJRunnable(this::initArguments, TAG));
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // Without arguments nothing is set on the fragment and only a warning is logged.
        if (bundle != null) {
            String title = bundle.getString(ARGUMENT_TITLE);
            // A missing flag reads as false.
            boolean showSubtitleInfo = bundle.getBoolean(ARGUMENT_SHOW_SUBTITLE_INFO);
            String coverUrl = bundle.getString(ARGUMENT_COVER_URL);
            String videoUrl = bundle.getString(ARGUMENT_VIDEO_URL);
            fragment.setTitle(title);
            fragment.showSubtitleInfo(showSubtitleInfo);
            fragment.setCoverUrl(coverUrl);
            fragment.setVideoUrl(videoUrl);
        } else {
            LogUtil.w(TAG, "initArgument-bundle:NULL");
        }
    }
}
