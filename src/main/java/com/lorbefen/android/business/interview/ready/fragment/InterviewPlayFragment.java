/*
 * Plays back the recorded answer for one interview question and lets the user replace it with a
 * file chosen through a file manager. onCreate queues initViews through addAfterResumeAction.
 * initViews reads the arguments, builds the resubmit dialog, wires the seek bar touches, loads the
 * cover and starts the player. Player callbacks move the progress bar and time label and hide the
 * cover once rendering starts. onPause saves the player status, onResume resumes only if it was
 * playing, and onDestroy releases the player. A replaced answer reaches the Listener through
 * onAnswerMediaChanged, and createRetryQuestionData wraps the current question into a retry
 * payload.
 */
package com.lorbefen.android.business.interview.ready.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.media.MediaType;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.interview.dialog.InterviewResubmitDialog;
import com.lorbefen.android.business.interview.ready.present.InterviewPlayPresent;
import com.lorbefen.android.business.interview.record.presenter.InterviewAnswerType;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.player.QJVideoPlayer;
import com.lorbefen.android.player.core.PlayerStatus;
import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InterviewPlayFragment extends BaseFragment {
    private static final String TAG = "InterviewPlayFragment";
    public static final String ARGUMENT_QUESTION_INDEX = "interview_question_index";
    public static final String ARGUMENT_INTERVIEW_DATA = "interview_data";
    public static final String ARGUMENT_CAN_RESUBMIT = "interview_can_resubmit";
    /**
     * Request code that onActivityResult matches to tell a file-manager pick apart from other
     * results.
     */
    public static final int REQUEST_CODE_FILE_MANAGER = 10000;

    public FrameLayout playerContainer;
    public ImageView coverImage;
    public SeekBar progressBar;
    public TextView progressTimeText;
    public TextView titleContentText;
    public TextView durationText;
    public TextView resubmitButton;

    @Nullable
    public InterviewQuestionBean.InterviewQuestionData questionData;
    @Nullable
    public InterviewQuestionBean.InterviewQuestionData.Question question;

    public QJVideoPlayer player;
    /**
     * Snapshot taken in onPause and read in onResume.
     */
    public PlayerStatus playerStatus;
    /**
     * Stays 0 until onRenderingStart fills it, which is why updateProgress guards the division.
     */
    public long duration;
    public boolean canResubmit;
    public Listener listener;

    public InterviewResubmitDialog resubmitDialog;

    public interface Listener extends InterviewResubmitDialog.Listener {
        void onAnswerMediaChanged(@Nullable InterviewQuestionBean.InterviewQuestionData.Question question);
    }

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
        pvInfo.pageName("interview_quscheck_video");
        return pvInfo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whether the pick is used depends only on the request code, a non-null question and a
        // non-null data Uri.
        if (requestCode == REQUEST_CODE_FILE_MANAGER) {
            if (question != null) {
                if (null != data && null != data.getData()) {
                    String filePath = FileManagerUtil.getPathWithoutSizeLimit(mActivity, data.getData());
                    // The path is stored and played only when the file's duration fits the
                    // question's min/max limits; otherwise the pick is dropped without a message.
                    if (InterviewDataUtil.isQuestionMediaAllowedByLimitTime(getContext(), filePath, question.questionMinDuration, question.questionMaxDuration)) {
                        question.answerMedia.mediaLocalPath = filePath;
                        if (null != player) {
                            // Uses the same addUrl-then-start order as initPlayer.
                            player.addUrl(filePath);
                            player.startByLocalPath(filePath);
                        }
                        if (null != listener) {
                            listener.onAnswerMediaChanged(question);
                        }
                    }
                } else {
                    LogUtil.w(TAG, "onActivityResult-intent:NULL");
                }
            } else {
                LogUtil.e(TAG, "onActivityResult-mQuestion:NULL");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        addPresenter(new InterviewPlayPresent(this));
        super.onCreate(savedInstanceState);
        scheduleInitViews();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // The player is released after the base class teardown, and only if initPlayer created
        // one.
        super.onDestroy();
        if (null != player) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != player) {
            // The status is read before pause() so that onResume can tell whether playback was
            // running when the page was left.
            playerStatus = player.getPlayerStatus();
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A video the user had already paused, or one that had finished, stays as it was on
        // return.
        if (null != player && playerStatus == PlayerStatus.Playing) {
            player.resume();
        }
    }

    public final void initArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            questionData = arguments.getParcelable(ARGUMENT_INTERVIEW_DATA);
            canResubmit = arguments.getBoolean(ARGUMENT_CAN_RESUBMIT);
            // If the key is missing, getInt returns 0, which selects the first question.
            int questionIndex = arguments.getInt(ARGUMENT_QUESTION_INDEX);
            LogUtil.d(TAG, "initArgument-questionIndex:" + questionIndex);
            // When the question list is null or empty, question stays null, and initPlayer only
            // logs.
            if (null != questionData && !FP.empty(questionData.questions)) {
                question = questionData.questions.get(questionIndex);
            } else {
                LogUtil.w(TAG, "initArgument-mQuestionData:NULL");
            }
        } else {
            LogUtil.w(TAG, "initArgument-mQuestion:NULL");
        }
    }

    private void initViews() {
        initArguments();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.findViewById(R.id.interviewVideoPlayerStatusBar).getLayoutParams();
        // Sizes the status-bar spacer to the system status bar height.
        layoutParams.height = DisplayUtil.getStatusBarHeight(getContext());

        // 初始化重新提交弹窗
        resubmitDialog = new InterviewResubmitDialog();
        resubmitDialog.setMaxDuration(question.questionMaxDuration);
        // initViews runs after resume, so setListener must be called before then for the dialog to
        // get a listener.
        resubmitDialog.setListener(listener);
        ViewUtil.onClick(mRootView.findViewById(R.id.interviewVideoPlayerTitleBackButton), InterviewPlayFragment::finishActivity);

        playerContainer = mRootView.findViewById(R.id.interviewVideoPlayerContainer);
        progressBar = mRootView.findViewById(R.id.interviewVideoPlayerProgressBar);
        progressBar.setOnTouchListener(this::onProgressTouch);
        // Lets touches on the wider progress row drive the seek bar. A touch within 500 px above
        // or below the bar is moved to the bar's vertical centre, its x is made relative to the
        // bar's left edge and clamped to 0..width, and the rebuilt event is passed to the bar. For
        // example, with left 40 and width 600, a touch at x 20 becomes 0 and one at x 700 becomes
        // 600.
        mRootView.findViewById(R.id.rv_progress).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekRect = new Rect();
                getProgressBar(InterviewPlayFragment.this).getHitRect(seekRect);
                if (event.getY() >= (seekRect.top - 500) && event.getY() <= (seekRect.bottom + 500)) {
                    // height / 2 is integer division and happens before the cast, so an odd height
                    // rounds down.
                    float y = (float) (seekRect.top + seekRect.height() / 2);
                    float x = event.getX() - (float) seekRect.left;
                    if (x < 0f) {
                        x = 0f;
                    } else if (x > (float) seekRect.width()) {
                        x = (float) seekRect.width();
                    }
                    event = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    return getProgressBar(InterviewPlayFragment.this).onTouchEvent(event);
                }
                return false;
            }
        });
        coverImage = (ImageView) mRootView.findViewById(R.id.interview_video_cover);
        progressTimeText = mRootView.findViewById(R.id.interviewVideoPlayerProgressTime);
        durationText = mRootView.findViewById(R.id.interviewVideoPlayerDuration);
        titleContentText = mRootView.findViewById(R.id.interviewVideoPlayerTitleContent);
        titleContentText.setText(question != null ? question.questionTitle : "");

        resubmitButton = (TextView) mRootView.findViewById(R.id.interviewVideoPlayerResubmitButton);
        // The resubmit button shows only when the caller allows it and the interview permits more
        // than one answer.
        if (canResubmit && questionData != null && questionData.interviewAllowedMultiAnswer) {
            resubmitButton.setVisibility(View.VISIBLE);
            ViewUtil.onClick(resubmitButton, this::onResubmitClick);
        } else {
            resubmitButton.setVisibility(View.GONE);
        }
        loadCoverImage();
        initPlayer();
    }

    public static SeekBar getProgressBar(InterviewPlayFragment interviewPlayFragment) {
        return interviewPlayFragment.progressBar;
    }

    public static void finishActivity(Object click) {
        ActivityMgr.get().removeTopActivity();
    }

    /**
     * Down pauses and up or cancel resumes. Move seeks by the finger's screen x rather than the
     * bar's x: with duration 60000 and rawX 540 on a 1080 px screen, the seek target is 30000.
     * Returning false lets the SeekBar still handle the touch and move its thumb.
     */
    private boolean onProgressTouch(View view, MotionEvent motionEvent) {
        if (player != null) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    player.pause();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    player.resume();
                    break;
                case MotionEvent.ACTION_MOVE:
                    player.seek((long) (duration * motionEvent.getRawX() / DisplayUtil.getScreenWidth()));
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void onResubmitClick(Object click) {
        // The expose event is reported before the dialog is shown.
        InterviewReportManager.reportVideoPlayerPageResubmitDialogExposeEvent(questionData, String.valueOf(question.questionID));
        resubmitDialog.show(getChildFragmentManager(), "InterviewResubmitDialog");
    }

    public final void loadCoverImage() {
        // The cover is shown only when resubmitting isn't allowed, and it comes from the first
        // question in the list, whatever the question index.
        if (!canResubmit && questionData != null && !FP.empty(questionData.questions) && questionData.questions.get(0) != null) {
            Video media = (Video) InterviewDataUtil.filterMediaByType(questionData.questions.get(0).answerMedia, MediaType.VIDEO);
            if (null != media && !FP.empty(media.coverUrl)) {
                coverImage.setVisibility(View.VISIBLE);
                ImageBinder.bind(coverImage, media.coverUrl);
            }
        }
    }

    public final void initPlayer() {
        if (question != null) {
            player = new QJVideoPlayer(mActivity, 1);
            player.setScaleType(ScaleType.SCALE_ASPECT_FILL);
            // The URL is added before the view is bound and playback starts; the position and
            // render listeners are attached after start.
            player.addUrl(question.answerMedia.mediaLocalPath);
            player.bindPlayerView(playerContainer);
            player.startByLocalPath(question.answerMedia.mediaLocalPath);
            player.setUpdatePositionListener(this::updateProgress);
            player.setOnRenderingStartListener(this::onRenderingStart);
        } else {
            LogUtil.e(TAG, "initPlayer-mQuestion:NULL");
        }
    }

    private void updateProgress(long progress) {
        // Progress is shown as a percentage of duration, computed in long arithmetic before the
        // int cast: 15000 of 60000 gives 25.
        progressBar.setProgress(duration > 0 ? (int) (progress * 100 / duration) : 0);
        progressTimeText.setText(TimeUtils.formatDurationTime(progress) + "/" + TimeUtils.formatDurationTime(duration));
        // Keeps the time label centred over the thumb, shifted left by 16 dp plus 44 px.
        progressTimeText.setX(progressBar.getThumb().getBounds().centerX() - DisplayUtil.dp2px(16) - 44);
    }

    private void onRenderingStart() {
        coverImage.setVisibility(View.GONE);
        // The duration is taken when the first frame renders; until then the progress stays at 0.
        duration = player.getDuration();
        durationText.setText(TimeUtils.formatDurationTime(duration));
    }

    @Nullable
    public InterviewQuestionBean.InterviewQuestionData.Question getQuestion() {
        return question;
    }

    public InterviewQuestionBean.InterviewQuestionData getQuestionData() {
        return questionData;
    }

    /**
     * Builds a payload holding only the current question, which is null when no question was
     * resolved, and marks it TYPE_RETRY.
     */
    public InterviewQuestionBean.InterviewQuestionData createRetryQuestionData() {
        InterviewQuestionBean.InterviewQuestionData retryData = new InterviewQuestionBean.InterviewQuestionData();
        List<InterviewQuestionBean.InterviewQuestionData.Question> questions = new ArrayList<>();
        questions.add(question);
        retryData.questions = questions;
        retryData.interviewAnswerType = InterviewAnswerType.TYPE_RETRY;
        if (null != questionData) {
            retryData.interviewID = questionData.interviewID;
            // interviewID and commonMedias are assigned by reference from questionData, so the
            // lists are shared, not copied.
            retryData.commonMedias = questionData.commonMedias;
        }
        return retryData;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void scheduleInitViews() {
        // initViews is deferred through addAfterResumeAction, so the view fields stay null until
        // that action runs.
        addAfterResumeAction(new QJRunnable(this::initViews, TAG));
    }
}
