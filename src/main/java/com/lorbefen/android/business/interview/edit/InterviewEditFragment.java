/*
 * Extracts the audio track of one cached video file into a new .aac file under the interview audio
 * path, and logs the result and how long it took. onCreate keeps the screen on and queues the
 * button binding through addAfterResumeAction. A click on the extractor button passes
 * extractAudioFromVideo to QJExecutor rather than running it inside the click listener.
 */
package com.lorbefen.android.business.interview.edit;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.AudioExtractor;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.PathUtil;

public class InterviewEditFragment extends BaseFragment {
    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_interview_edit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initState has an empty body, so running it before super.onCreate changes nothing.
        initState();
        super.onCreate(savedInstanceState);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addAfterResumeAction(new QJRunnable(() -> bindExtractorButton(), "InterviewRecord"));
    }

    public final void bindExtractorButton() {
        Button button = mRootView.findViewById(R.id.extractor);
        button.setOnClickListener(view -> {
            QJExecutor.execute(new QJRunnable(() -> extractAudioFromVideo(), "InterviewEditFragment: audioExtractor"));
        });
    }

    /**
     * 从视频文件提取音频文件
     */
    public static void extractAudioFromVideo() {
        String videoPath = PathUtil.getVideoCachePath() + "5f71b75807a201cd235c070606c34ce4.alv";
        // The file name is the current epoch milliseconds, so each click writes a new file unless
        // two clicks fall in the same millisecond.
        String audioPath = PathUtil.getInterviewAudioPath("4") + System.currentTimeMillis() + ".aac";

        long startTime = System.currentTimeMillis();
        // Java evaluates the concatenation left to right, so the extraction finishes before the
        // second currentTimeMillis call, and the logged duration covers only the extraction.
        LogUtil.e("InterviewEditFragment", "AudioExtractor, " + "result:" + AudioExtractor.audioExtractFromVideo(videoPath, audioPath) + " duration:" + (System.currentTimeMillis() - startTime));
    }

    public final void initState() {

    }

    @Override
    public PVInfo getPageInfo() {
        // Returning null means this page supplies no page-view info.
        return null;
    }
}
