/*
 * Runs a recorded interview as a chain of stages: an opening video, then each question's media, a
 * countdown and the recording of the answer, an in-between video before the next question, and a
 * closing video, before returning to the question list. The presenter reaches recording and
 * playback only through EventbusUtil events and their completion callbacks, and reaches the screen
 * through the InterviewRoomView listeners set in bindRoomListeners. questionIndex is the shared
 * cursor into the model's questions, and in this class only advanceToNextQuestion moves it.
 * attachView must run before initInterview, because every stage method uses roomView.
 */
package com.lorbefen.android.business.interview.record.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.event.RecordAction;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.record.model.InterviewFlowModel;
import com.lorbefen.android.business.interview.record.view.InterviewRoomView;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.PathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 面试录制流程总管理类
 **/
public class InterviewFlowPresenter extends BasePresenter {
    public final Context context;
    public final InterviewFlowModel flowModel;
    public InterviewRoomView roomView;
    /**
     * Index of the question being shown or answered; each stage method, the log calls and the
     * saved answers all read it.
     */
    public int questionIndex;
    /**
     * Set only by the complete-and-exit choice in the terminate dialog, so that
     * saveAnswerAndAdvance leaves for the question list instead of moving on.
     */
    public boolean exitAfterComplete;
    // 摄像头朝向，在 1 和 2 之间切换
    public int cameraFacing = 1;
    /**
     * Stage entered last; terminateAnswer hands it to the exit dialog.
     */
    public InterviewFlowType flowType;

    public InterviewFlowPresenter(BaseFragment mFragment) {
        super(mFragment);
        this.mFragment = mFragment;
        // The context is taken once, here, and reused for toasts and for launching the question
        // list page.
        this.context = mFragment.getContext();
        flowModel = new InterviewFlowModel();
    }

    public void attachView(InterviewRoomView roomView) {
        this.roomView = roomView;
        bindRoomListeners();
    }

    /**
     * Checks the interview data in the arguments, hands every local media path to the player, then
     * enters the first stage. A normal run starts with the opening video, and any other answer
     * type goes straight to the current question.
     */
    public void initInterview(Bundle args) {
        if (args == null) {
            return;
        }
        // An interview with no ID, no questions or no common media gets a toast and enters no
        // stage.
        InterviewQuestionBean.InterviewQuestionData currentInterviewInfo = flowModel.getCurrentInterviewInfo(args);
        if (currentInterviewInfo == null || FP.empty(currentInterviewInfo.interviewID)
                || FP.empty(currentInterviewInfo.questions) || FP.empty(currentInterviewInfo.commonMedias)) {
            new QJToast(this.context).setText("params is error").show();
            return;
        }

        List<InterviewQuestionBean.InterviewQuestionData.Question> questions = currentInterviewInfo.questions;// 面试题实体列表
        List<InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap> commonMedia = currentInterviewInfo.commonMedias;// 公共视频列表
        // Question media paths come first, in question order, followed by the common media paths.
        // For example, two questions with media and three common videos give five URLs. Questions
        // without media add nothing.
        List<String> playUrls = new ArrayList<>();
        for (InterviewQuestionBean.InterviewQuestionData.Question item : questions) {
            if (item.questionMedia != null) {
                playUrls.add(item.questionMedia.mediaLocalPath);
            }
        }
        if (!FP.empty(commonMedia)) {
            for (InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap item : commonMedia) {
                playUrls.add(item.questionCommonMediaObject.mediaLocalPath);
            }
        }
        // Restarting an answer is disabled when the interview does not allow more than one answer.
        roomView.setDisableRestart(!currentInterviewInfo.interviewAllowedMultiAnswer);
        // With no URLs no stage is entered, but the job info below is still logged.
        if (!FP.empty(playUrls)) {
            EventbusUtil.prepareVideoPlayer(playUrls);
            if (flowModel.getInterviewAnswerType() == InterviewAnswerType.TYPE_NORMAL) {
                showBegin();
            } else {
                showQuestion(false);
            }
        }
        InterviewRoomLogUtil.setJDInfo(flowModel.getJobTitle(), String.valueOf(flowModel.getJobID()));
    }

    /**
     * Receives the video picked in openGalleryForVideo, which uses the same request code 10000.
     * The duration is truncated to whole seconds before the bounds check. For example, 59999 ms
     * becomes 59 s, which fails a 60-second minimum, so the user gets a toast and nothing is
     * saved.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (data != null && requestCode == 10000) {
            String path = FileManagerUtil.getPathWithoutSizeLimit(context, data.getData());

            long duration = MediaUtils.getMediaDuration(path);
            InterviewQuestionBean.InterviewQuestionData.Question question = flowModel.getCurrentQuestion(questionIndex);
            if (question != null) {
                long seconds = duration / 1000;
                if (seconds < question.questionMinDuration || seconds > question.questionMaxDuration) {
                    new QJToast(context).setText("上传视频时长不合规.请重新上传").show();
                    return;
                }
                // The full millisecond duration is stored, not the truncated seconds.
                flowModel.saveCurrentQuestion(questionIndex, path, duration);
                List<InterviewQuestionBean.InterviewQuestionData.Question> questions = flowModel.getAllQuestion();
                // After the last question the closing stage follows. Otherwise the in-between
                // video leads on to questionIndex + 1.
                if (!FP.empty(questions) && questionIndex == questions.size() - 1) {//最后一题回答完成
                    showEnding();
                } else {
                    showPremiere();
                }

            }
        }
    }

    /**
     * 绑定事件监听
     */
    public final void bindRoomListeners() {
        roomView.setAnswerQuestionListener(new InterviewRoomView.OnCompleteQuestionListener() {
            @Override
            public void onStartAnswerClick() {
                showAnswer();
                InterviewQuestionBean.InterviewQuestionData.Question currentQuestion = flowModel.getCurrentQuestion(questionIndex);
                InterviewRoomLogUtil.startAnswerClickLog(currentQuestion.questionTitle, questionIndex);
            }

            @Override
            public void onRetryListenClick() {
                showQuestion(true);
                InterviewQuestionBean.InterviewQuestionData.Question currentQuestion = flowModel.getCurrentQuestion(questionIndex);
                InterviewRoomLogUtil.againAnswerClickLog(currentQuestion.questionTitle, questionIndex);
            }

            @Override
            public void onRetryRecordClick() {
                // Only a confirmed retry deletes the recorded clips, and it then restarts the
                // answer stage with a new countdown.
                roomView.showRetryRecordDialog(() -> {
                    EventbusUtil.triggerRecordAction(RecordAction.DELETE_CLIPS);
                    showAnswer();
                        }
                );
            }
        });

        roomView.setOnRecordListener(new InterviewRoomView.OnRecordListener() {
            @Override
            public void onStartClick() {
                EventbusUtil.triggerRecordAction(RecordAction.RECORD_START);
            }

            @Override
            public void onPauseClick() {
                EventbusUtil.triggerRecordAction(RecordAction.RECORD_STOP);
            }

            // Only a stop with isCountDown true completes the recording. Otherwise the recording
            // is paused and the user is told the minimum length, so the answer is not saved.
            @Override
            public void onStopClick(boolean isCountDown) {
                InterviewQuestionBean.InterviewQuestionData.Question question = flowModel.getCurrentQuestion(questionIndex);
                InterviewRoomLogUtil.completeClickLog(question.questionTitle, questionIndex);
                if (!isCountDown) {
                    EventbusUtil.triggerRecordAction(RecordAction.RECORD_STOP);
                    // Integer division picks the unit. A 90-second minimum shows as "1分钟" and a
                    // 45-second one as "45秒".
                    int val = question.questionMinDuration / 60;
                    String ele = val == 0 ? question.questionMinDuration + "秒" : val + "分钟";
                    new QJToast(context).setText(context.getString(R.string.interview_duration_warning, ele)).show();
                    return;
                }
                EventbusUtil.triggerRecordAction(RecordAction.RECORD_COMPLETE);
            }
        });
        roomView.setUploadLocalListener(this::openGalleryForVideo);
        roomView.setRecordCompleteListener(this::saveAnswerAndAdvance);
        roomView.setCloseClickListener(this::terminateAnswer);
        roomView.setSwitchCameraListener(this::switchCamera);
    }

    /**
     * The picked video comes back through the activity to onActivityResult under request code
     * 10000.
     */
    private void openGalleryForVideo() {
        FileManagerUtil.startGalleryForVideo(mFragment.getActivity(), 10000);
        InterviewQuestionBean.InterviewQuestionData.Question currentQuestion = flowModel.getCurrentQuestion(questionIndex);
        InterviewRoomLogUtil.uploadClickLog(currentQuestion.questionTitle, questionIndex);
    }

    /**
     * 录制完成的回调处理
     *
     * @param path     录制视频的本地地址
     * @param duration 录制时长
     */
    private void saveAnswerAndAdvance(String path, long duration) {
        // Saves the answer for questionIndex, then exits if the terminate dialog asked for it,
        // shows the ending after the last question, or otherwise plays the in-between video.
        if (flowModel != null) {
            flowModel.saveCurrentQuestion(questionIndex, path, duration);
            if (exitAfterComplete) {
                exitToQuestionList();
                return;
            }
            List<InterviewQuestionBean.InterviewQuestionData.Question> allQuestion = flowModel.getAllQuestion();
            if (!FP.empty(allQuestion) && questionIndex == allQuestion.size() - 1) {//最后一题回答完成
                showEnding();
                return;
            }
        }
        showPremiere();
    }

    private void switchCamera() {
        EventbusUtil.triggerRecordAction(RecordAction.SWITCH_CAMERA);
        // The value logged below is the new facing, after the toggle.
        int nextFacing = cameraFacing == 1 ? 2 : 1;
        this.cameraFacing = nextFacing;

        InterviewQuestionBean.InterviewQuestionData.Question currentQuestion = flowModel.getCurrentQuestion(questionIndex);
        InterviewRoomLogUtil.switchCameraClickLog(currentQuestion.questionTitle, questionIndex, cameraFacing);
    }

    /**
     * 倒计时完成开始录制
     *
     * @param question 当前面试题
     */
    private void startRecording(InterviewQuestionBean.InterviewQuestionData.Question question) {
        // Without an interview ID no file path can be built, so recording does not start.
        String flowId = flowModel.getInterviewId();
        if (FP.empty(flowId)) {
            return;
        }
        // The file is named by the current time in milliseconds under the interview's record
        // directory, so each retake gets its own file.
        String path = PathUtil.getInterviewRecordPath(flowId) + System.currentTimeMillis() + ".mp4";
        // Question bounds are in seconds and the recorder takes milliseconds. For example, 30 and
        // 180 become 30000 and 180000.
        EventbusUtil.updateRecordInfo(question.questionMinDuration * 1000, question.questionMaxDuration * 1000, path);
        EventbusUtil.triggerRecordAction(RecordAction.RECORD_START);
    }

    /**
     * 开场视频播放完毕，展示本场面试题
     */
    private void onBeginVideoFinished() {
        showQuestion(false);
    }

    /**
     * 面试题播放完毕，展示题目播放后的状态
     */
    private void notifyAfterQuestionStatus(InterviewQuestionBean.InterviewQuestionData.Question question) {
        roomView.interviewAfterQuestionStatus(question);
    }

    /**
     * 切换到下一题并展示题目
     */
    public final void advanceToNextQuestion() {
        // Called when the in-between video ends or is missing; this is the only place the index
        // moves forward.
        questionIndex++;
        showQuestion(false);
    }

    /**
     * 面试题答题结束，展示结束本场面试视频
     */
    public final void showEnding() {
        // A retry run skips the closing video and exits at once. So does a run with no ending
        // video or an empty path. Otherwise the list page opens when the video finishes.
        flowType = InterviewFlowType.TYPE_ENDING;
        if (flowModel.getInterviewAnswerType() == InterviewAnswerType.TYPE_RETRY) {
            exitToQuestionList();
            return;
        }
        InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap videoWrap = flowModel.getEndingVideo();
        if (videoWrap == null || FP.empty(videoWrap.questionCommonMediaObject.mediaLocalPath)) {
            exitToQuestionList();
            return;
        }
        roomView.interviewEndingStatus();
        EventbusUtil.startPlay(videoWrap.questionCommonMediaObject.mediaLocalPath, this::exitToQuestionList);
        InterviewRoomLogUtil.interviewVideoPlayLog(videoWrap.questionCommonMediaObject.mediaLocalPath, 3);
    }

    /**
     * 准备播放序章视频
     */
    public final void showPremiere() {
        flowType = InterviewFlowType.TYPE_PREMIERE;
        // The room already shows the next question (index + 1), but questionIndex itself moves
        // only when advanceToNextQuestion runs after the video.
        InterviewQuestionBean.InterviewQuestionData.Question currentQuestion = flowModel.getCurrentQuestion(questionIndex + 1);
        roomView.interviewPremiereStatus(currentQuestion);
        InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap commonMediaWrap = flowModel.getPremiereVideo();
        if (commonMediaWrap == null || FP.empty(commonMediaWrap.questionCommonMediaObject.mediaLocalPath)) {
            advanceToNextQuestion();
            return;
        }

        // Playback completion is what moves the flow to the next question.
        EventbusUtil.startPlay(commonMediaWrap.questionCommonMediaObject.mediaLocalPath, this::advanceToNextQuestion);
        InterviewRoomLogUtil.interviewVideoPlayLog(commonMediaWrap.questionCommonMediaObject.mediaLocalPath, 2);
    }

    /**
     * 显示录制答案页面
     */
    public final void showAnswer() {
        // Shows the answer screen with the limit in milliseconds, then starts recording only once
        // the countdown ends. A null question leaves the stage unchanged.
        InterviewQuestionBean.InterviewQuestionData.Question question = flowModel.getCurrentQuestion(questionIndex);
        if (question != null) {
            flowType = InterviewFlowType.TYPE_ANSWER;
            roomView.interviewInAnswerStatus(question);
            roomView.updateInterviewTotalLength(1000 * question.questionMaxDuration);
            roomView.showCountdownView(() -> startRecording(question));
        }
    }

    /**
     * 第一题开始前的开场视频
     */
    public final void showBegin() {
        // The opening stage always displays the first question, whatever questionIndex holds.
        InterviewQuestionBean.InterviewQuestionData.Question question = flowModel.getCurrentQuestion(0);
        if (question == null) {
            return;
        }
        flowType = InterviewFlowType.TYPE_BEGIN;
        roomView.interviewInteractStatus(question);
        InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap videoWrap = flowModel.getBeginVideo();
        // With no opening video the flow goes straight to the question.
        if (videoWrap == null || FP.empty(videoWrap.questionCommonMediaObject.mediaLocalPath)) {
            showQuestion(false);
            return;
        }

        EventbusUtil.startPlay(videoWrap.questionCommonMediaObject.mediaLocalPath, this::onBeginVideoFinished);
        InterviewRoomLogUtil.interviewVideoPlayLog(videoWrap.questionCommonMediaObject.mediaLocalPath, InterviewFlowType.TYPE_BEGIN.getType());
    }

    /**
     * 展示面试题的文字和音视频
     */
    public final void showQuestion(boolean isRetry) {
        InterviewQuestionBean.InterviewQuestionData.Question question = flowModel.getCurrentQuestion(questionIndex);
        if (question == null) {
            return;
        }
        Media questionMedia = question.questionMedia;
        flowType = InterviewFlowType.TYPE_QUESTION;

        // The second argument is a visibility flag for the room view. It is GONE only on the first
        // showing of question 0. It is VISIBLE on a replay of any question and for later
        // questions; for example, replaying question 0 gives VISIBLE.
        boolean isFirstQuestion = !isRetry && questionIndex == 0;
        roomView.interviewInQuestionStatus(question, isFirstQuestion ? View.GONE : View.VISIBLE);
        // A question without media moves straight to the after-question state. Otherwise that
        // state follows the end of playback.
        if (questionMedia == null || FP.empty(questionMedia.mediaLocalPath)) {
            notifyAfterQuestionStatus(question);
            return;
        }
        EventbusUtil.startPlay(question.questionMedia.mediaLocalPath, () -> this.notifyAfterQuestionStatus(question));

        InterviewRoomLogUtil.problemVideoPlayLog(question, questionIndex);
    }

    /**
     * 逐个关闭页面，直到面试准备页所在页面
     */
    public final void popActivitiesToReady() {
        // Removes the top activity and repeats until it has removed one whose first fragment is an
        // InterviewReadyFragment; that activity is removed as well. The recursion also stops when
        // there is no activity left or the top one has no fragments.
        FragmentActivity lastActivity = (FragmentActivity) ActivityMgr.get().last();
        if (lastActivity != null) {
            List<Fragment> fragments = lastActivity.getSupportFragmentManager().getFragments();
            if (!FP.empty(fragments)) {
                if (fragments.get(0) instanceof InterviewReadyFragment) {
                    ActivityMgr.get().removeActivity(lastActivity);
                } else {
                    ActivityMgr.get().removeActivity(lastActivity);
                    popActivitiesToReady();
                }
            }
        }
    }

    /**
     * 退出面试，打开面试题列表页
     */
    public final void exitToQuestionList() {
        // The stack is unwound first, then the list page is opened with this interview's ID and
        // job details.
        popActivitiesToReady();
        QJLauncher.launchInterviewQuestionListPage(context, flowModel.getInterviewId(),
                "", flowModel.getJobTitle(), flowModel.getJobID());
    }

    /**
     * Stops recording first so the exit dialog appears over a paused recording. The dialog then
     * decides among four paths: complete and exit, next question, continue answering, or exit
     * without saving.
     */
    public void terminateAnswer() {
        EventbusUtil.triggerRecordAction(RecordAction.RECORD_STOP);

        if (!FP.empty(flowModel.getAllQuestion())) {
            flowModel.getAllQuestion().size();
        }
        InterviewQuestionBean.InterviewQuestionData.Question currentQuestion = flowModel.getCurrentQuestion(questionIndex);
        roomView.interviewTerminate(flowType, currentQuestion.questionMinDuration, new InterviewRoomView.OnCompleteInterviewListener() {
            @Override
            public void onCompleteAnswerExit() {
                // The flag is set before RECORD_COMPLETE so that saveAnswerAndAdvance, when the
                // completed recording reaches it, exits instead of advancing.
                exitAfterComplete = true;
                EventbusUtil.triggerRecordAction(RecordAction.RECORD_COMPLETE);
            }

            @Override
            public void onNextQuestion(boolean hasCompleteClick) {
                // When the user has pressed complete, the recording is finished and saved before
                // moving on. Otherwise the flow skips to the in-between video and saves nothing
                // for this question.
                if (hasCompleteClick) {
                    EventbusUtil.triggerRecordAction(RecordAction.RECORD_COMPLETE);
                } else {
                    showPremiere();
                }
            }

            @Override
            public void onContinueAnswer() {
                // Continuing repeats the countdown before recording resumes.
                roomView.showCountdownView(this::resumeRecording);
            }

            private void resumeRecording() {
                roomView.interviewResumeStatus();
                EventbusUtil.triggerRecordAction(RecordAction.RECORD_START);
            }

            @Override
            public void onExit() {
                exitToQuestionList();
            }
        });
    }

}
