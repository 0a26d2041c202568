/*
 * Plays back one interview question's locally stored answer video and lets the user swap in a
 * replacement file. The arguments supply the interview data and a question index. After resume,
 * the views are looked up and the player is bound to its container and started on the answer's
 * local path. A position listener then drives a progress bar that cannot be seeked, plus a time
 * label. A file picked in the file manager comes back through onActivityResult and is checked
 * against the question's duration limits. If it passes, it replaces the answer path, restarts
 * playback and notifies the listener.
 */
package com.lorbefen.android.business.interview.ready.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.dialog.InterviewResubmitDialog;
import com.lorbefen.android.business.interview.ready.present.InterviewVideoPlayerPresent;
import com.lorbefen.android.player.QJVideoPlayer;
import com.lorbefen.android.player.core.PlayerStatus;
import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InterviewVideoPlayerFragment extends BaseFragment {

    public static final String ARGUMENT_INTERVIEW_DATA = "interview_data";
    public static final String ARGUMENT_QUESTION_INDEX = "interview_question_index";
    private static final String TAG = "InterviewVideoPlayerFragment";
    /**
     * onActivityResult only handles results carrying this request code, so whatever launches the
     * file manager must pass the same value.
     */
    public static final int REQUEST_CODE_FILE_MANAGER = 10000;

    /**
     * Captured in onPause just before pausing and read in onResume to decide whether playback
     * should continue.
     */
    public PlayerStatus playerStatus;
    public InterviewQuestionBean.InterviewQuestionData questionData;
    public InterviewQuestionBean.InterviewQuestionData.Question question;
    public QJVideoPlayer videoPlayer;
    public FrameLayout playerContainer;
    public SeekBar progressBar;
    public TextView progressTime;
    public TextView durationText;
    public TextView resubmitButton;
    public InterviewResubmitDialog resubmitDialog;
    public Listener listener;
    /**
     * Raw value from MediaUtils.getMediaDuration; updateProgress divides positions by it, and
     * onActivityResult divides the same measure by 1000 before comparing it with the question
     * limits.
     */
    public long mediaDuration;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_interview_video_player;
    }

    @Override
    public boolean isStatusBarTextDark() {
        return false;
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageCode("4007");
        pvInfo.pageName(getClass().getName());
        return pvInfo;
    }

    /**
     * Needs initArgument to have filled questionData and question. The result holds only the
     * current question, and shares the interview ID, commonMedias and the question object itself
     * with the original data, so later changes to answerMedia show through.
     */
    public InterviewQuestionBean.InterviewQuestionData getQuestionData() {
        InterviewQuestionBean.InterviewQuestionData newData = new InterviewQuestionBean.InterviewQuestionData();
        List<InterviewQuestionBean.InterviewQuestionData.Question> questions = new ArrayList<>();
        questions.add(question);
        newData.interviewID = questionData.interviewID;
        newData.questions = questions;
        newData.commonMedias = questionData.commonMedias;
        return newData;
    }

    /**
     * The clicked view is ignored; the dialog instance is created in initViews, which also wires
     * this handler, so it always exists by the time a click arrives.
     */
    private void showResubmitDialog(Object view) {
        resubmitDialog.show(getChildFragmentManager(), "InterviewResubmitDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        addPresenter(new InterviewVideoPlayerPresent(this));
        super.onCreate(savedInstanceState);
        scheduleInitViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void scheduleInitViews() {
        // Deferred through the base class's after-resume queue, so mRootView is available when
        // initViews looks up its views.
        addAfterResumeAction(new QJRunnable(this::initViews, TAG));
    }

    private void initViews() {
        initArgument();
        resubmitDialog = new InterviewResubmitDialog();
        // The listener is handed over once here, so setListener must be called before the deferred
        // initViews runs for the dialog to receive it.
        resubmitDialog.setListener(listener);
        playerContainer = mRootView.findViewById(R.id.interviewVideoPlayerContainer);
        progressBar = mRootView.findViewById(R.id.interviewVideoPlayerProgressBar);
        progressBar.setOnTouchListener((v, e) -> consumeProgressTouch(v, e));
        progressTime = mRootView.findViewById(R.id.interviewVideoPlayerProgressTime);
        durationText = mRootView.findViewById(R.id.interviewVideoPlayerDuration);
        resubmitButton = mRootView.findViewById(R.id.interviewVideoPlayerResubmitButton);
        ViewUtil.onClick(resubmitButton, this::showResubmitDialog);
        initPlayer();
    }

    public final void initArgument() {
        Bundle data = getArguments();
        if (data != null) {
            questionData = data.getParcelable(ARGUMENT_INTERVIEW_DATA);
            // getInt yields 0 when the key is absent; an index past the end of questions makes get
            // throw.
            int questionIndex = data.getInt(ARGUMENT_QUESTION_INDEX);
            if (null != questionData && !FP.empty(questionData.questions)) {
                question = questionData.questions.get(questionIndex);
            }
        } else {
            LogUtil.w(TAG, "initArgument-mQuestion:NULL");
        }
    }

    public final void initPlayer() {
        // With no argument data or an empty question list, no player is created and every later
        // videoPlayer use is skipped by its null checks.
        if (question != null) {
            videoPlayer = new QJVideoPlayer(mActivity, 1);
            videoPlayer.setScaleType(ScaleType.SCALE_ASPECT_FILL);
            videoPlayer.addUrl(question.answerMedia.mediaLocalPath);
            videoPlayer.bindPlayerView(playerContainer);
            videoPlayer.startByLocalPath(question.answerMedia.mediaLocalPath);
            mediaDuration = MediaUtils.getMediaDuration(question.answerMedia.mediaLocalPath);
            durationText.setText(TimeUtils.formatDurationTime(mediaDuration));
            // A zero duration skips the listener, which keeps updateProgress from dividing by
            // zero; the bar then stays where it is.
            if (mediaDuration > 0) {
                // The label width is read once and captured in the lambda; if the view has not
                // been laid out yet, it reads as 0.
                int moveOffset = progressTime.getWidth() / 2;
                videoPlayer.setUpdatePositionListener(position -> updateProgress(moveOffset, position));
            }
        } else {
            LogUtil.e(TAG, "initPlayer-mQuestion:NULL");
        }
    }

    private void updateProgress(int moveOffset, long position) {
        // Converts the position to a percentage, assuming a bar max of 100: position 15000 with
        // duration 60000 gives 25. The product is a long, so large positions do not overflow
        // before the division.
        progressBar.setProgress((int) (100 * position / mediaDuration));
        progressTime.setText(TimeUtils.formatDurationTime(position));
        // Centres the label over the thumb and then shifts it a fixed 44 pixels left: a thumb
        // centre of 300 and a label width of 80 put it at 300 - 40 - 44 = 216.
        progressTime.setX(progressBar.getThumb().getBounds().centerX() - moveOffset - 44);
    }

    // Swallows all touches so the user cannot seek with the progress bar.
    public static boolean consumeProgressTouch(View v, MotionEvent e) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_FILE_MANAGER) {
            String path = FileManagerUtil.getPathWithoutSizeLimit(mActivity, data.getData());
            // Integer division truncates, so 95999 becomes 95 before the range check.
            long duration = MediaUtils.getMediaDuration(path) / 1000;
            // Both limits are inclusive; a duration exactly at the min or max is accepted.
            if (duration < question.questionMinDuration || duration > question.questionMaxDuration) {
                new QJToast(getContext())
                        .setText("上传视频时长不合规.请重新上传")
                        .show();
            } else {
                // Writing into the shared question object means getQuestionData and the listener
                // both see the new path.
                question.answerMedia.mediaLocalPath = path;
                if (videoPlayer != null) {
                    videoPlayer.addUrl(path);
                    videoPlayer.startByLocalPath(path);
                    // The existing position listener reads this field, so later progress
                    // percentages use the new file's length.
                    mediaDuration = MediaUtils.getMediaDuration(path);
                    durationText.setText(TimeUtils.formatDurationTime(mediaDuration));
                }
                if (listener != null) {
                    listener.onAnswerMediaChanged(question);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // Read before pause() so the value reflects whether playback was actually running
            // rather than the paused state.
            playerStatus = videoPlayer.getPlayerStatus();
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resumes if the player was playing when the fragment paused; a video the user had
        // stopped stays stopped.
        if (videoPlayer != null && playerStatus == PlayerStatus.Playing) {
            videoPlayer.resume();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Merges the resubmit dialog's callbacks with the answer-change callback, so one object set
     * through setListener serves both the fragment and its dialog.
     */
    public interface Listener extends InterviewResubmitDialog.Listener {
        void onAnswerMediaChanged(@Nullable InterviewQuestionBean.InterviewQuestionData.Question question);
    }
}
