/*
 * Shows the video download row on the preparation screen in three states. Downloading shows a
 * progress bar and percentage text, success shows a red tick, and failure shows a retry button
 * that calls an optional Listener. The caller drives it with changeStatus for state changes and
 * setProgress for percentage updates, both after initView has looked up the child views.
 */
package com.lorbefen.android.business.interview.ready.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.ViewUtil;

/**
 * 下载Widget 提示下载中、下载结果
 *
 */

public class VideoDownloadWidget extends AbstractWidget {

    public static final int DOWNLOAD_WIDGET_DOWNLOADING    = 0;
    public static final int DOWNLOAD_WIDGET_SUCCESS        = 1;
    public static final int DOWNLOAD_WIDGET_FAILURE        = 2;

    public TextView    title;
    public TextView    info;
    public TextView    retryButton;
    public ImageView   arrow;
    public TextView    progressText;
    public ProgressBar progressBar;
    @Nullable
    public Listener    listener;

    /**
     * Last code passed to changeStatus, stored before the switch so getCurrentStatus reports even
     * an unrecognised value. It reads 0, the downloading code, before the first call.
     */
    public int currentStatus;

    public VideoDownloadWidget(Context context) {
        this(context, null);
    }

    public VideoDownloadWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDownloadWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoDownloadWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_widget_download;
    }

    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
        currentStatus = status;
        // Each case sets only the views it names, so every other view keeps whatever the previous
        // state gave it.
        switch (status) {
            case DOWNLOAD_WIDGET_DOWNLOADING:
                title.setText(getContext().getResources().getString(R.string.interview_ready_download_title_going));
                arrow.setVisibility(GONE);
                retryButton.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                progressText.setVisibility(VISIBLE);
                break;
            case DOWNLOAD_WIDGET_SUCCESS:
                title.setText(getContext().getResources().getString(R.string.interview_ready_download_title_success));
                // The red tick marks a finished download; the failure case sets the black tick but
                // keeps the arrow hidden.
                arrow.setBackground(getResources().getDrawable(R.drawable.icon_tick_red));
                arrow.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                progressText.setVisibility(GONE);
                break;
            case DOWNLOAD_WIDGET_FAILURE:
                title.setText(getContext().getResources().getString(R.string.interview_ready_download_title_failure));
                arrow.setBackground(getResources().getDrawable(R.drawable.icon_tick_black));
                arrow.setVisibility(GONE);
                retryButton.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                progressText.setVisibility(GONE);
                break;
        }

        // The info text is reset on every call, whatever the status.
        info.setText(R.string.interview_ready_download_info);

    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    @Override
    public void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.downloadWidgetTitle);
        info = (TextView) findViewById(R.id.downloadWidgetInfo);
        retryButton = (TextView) findViewById(R.id.downloadWidgetRetryButton);
        progressText = (TextView) findViewById(R.id.downloadWidgetProgressText);
        // Retry clicks go through onRetryClicked, which reads the listener at click time and does
        // nothing while it is null.
        ViewUtil.onClick(retryButton, this::onRetryClicked);
        arrow = (ImageView) findViewById(R.id.downloadWidgetArrow);
        progressBar = (ProgressBar) findViewById(R.id.downloadWidgetProgress);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void onRetryClicked(Object obj) {
        if (listener != null) {
            listener.onRetryButtonClicked();
        }
    }

    /**
     * Writes the value with a percent sign, so 42 becomes "42%". It does not clamp the range or
     * move the progress bar.
     */
    public void setProgress(int i) {
        progressText.setText(i + "%");
    }

    /**
     * Receives taps on the retry button.
     */
    public interface Listener {
        void onRetryButtonClicked();
    }
}
