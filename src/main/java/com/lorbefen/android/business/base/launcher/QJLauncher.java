package com.lorbefen.android.business.base.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lorbefen.android.business.base.model.response.InterviewDetailData;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.interview.HomeActivity;
import com.lorbefen.android.business.interview.InterviewInputFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewInspectorFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewPlayFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.record.fragment.InterviewRoomFragment;
import com.lorbefen.android.business.interview.record.fragment.UploadVideoFragment;
import com.lorbefen.android.business.interview.webview.InterviewWebViewActivity;
import com.lorbefen.android.business.job.fragment.JobDetailFragment;
import com.lorbefen.android.business.job.fragment.JobDetailMoreFragment;
import com.lorbefen.android.business.job.fragment.JobDetailPlayerFragment;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.activity.VerificationActivity;
import com.lorbefen.android.business.personal.fragment.DevModeFragment;
import com.lorbefen.android.business.personal.fragment.EditNameFragment;
import com.lorbefen.android.business.personal.fragment.EditProfileFragment;
import com.lorbefen.android.business.personal.fragment.LegalProtocolFragment;
import com.lorbefen.android.business.personal.fragment.MyResumeFragment;
import com.lorbefen.android.business.personal.fragment.SettingFragment;
import com.lorbefen.android.business.personal.fragment.VerificationFragment;
import com.lorbefen.android.webview.QJWebViewActivity;

import java.util.ArrayList;

import navigation.FragmentLauncher;

public class QJLauncher {

    public static void launchSetting(Context context, Bundle bundle) {
        FragmentLauncher.launchWithArguments(context, SettingFragment.class, bundle);
    }

    /**
     * 跳转至面试输入页面
     */
    public static void launchInterviewInput(Activity activity, boolean isAutoCreate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAutoCreate", isAutoCreate);
        FragmentLauncher.launchForResult(activity, InterviewInputFragment.class, bundle, 10000);
    }

    public static void launchVerification(Activity activity, String num, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", num);
        bundle.putString("AUTH_NUMBER", type);
        Intent intent = new Intent(activity, VerificationActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转至手机号验证码页面
     */
    public static void launchVerification(Context context, String num) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", num);
        FragmentLauncher.launchWithArguments(context, VerificationFragment.class, bundle);
    }

    /**
     * 跳转至面试准备flow页面
     */
    public static void launchInterviewInfoWebPage(@NonNull Activity activity, String interviewId, String jobTitle, int jobId) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/prepare/flow?interviewId=" + interviewId);
        bundle.putString("InterviewWebViewActivity_ARGUMENT_INTERVIEW_ID", interviewId);
        bundle.putString("InterviewWebViewActivity_ARGUMENT_INTERVIEW_JOB_TITLE", jobTitle);
        bundle.putLong("jobID", jobId);
        bundle.putBoolean("web_progress_show", false);

        Intent intent = new Intent(activity, InterviewWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转至面试问题列表页面
     */
    public static void launchInterviewQuestionListPage(Context context, String interviewId, String companyId, String jobTitle, long jobId) {
        Bundle bundle = new Bundle();
        bundle.putString("InterviewReadyFragment_ARGUMENT_INTERVIEW_ID", interviewId);
        bundle.putString("argument_company_id", companyId);
        bundle.putString("InterviewReadyFragment_ARGUMENT_INTERVIEW_JOB_TITLE", jobTitle);
        bundle.putLong("jobID", jobId);
        FragmentLauncher.launchWithArguments(context, InterviewReadyFragment.class, bundle);
    }

    /**
     * 跳转至面试脚本制作网页
     */
    public static void launchInterviewScriptWebPage(@NonNull Activity activity, int requestCode, InterviewQuestionBean.InterviewQuestionData data, int questionIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/prepare/telescript?interviewId=" + data.interviewID + "&questionId=" + questionIndex);
        bundle.putParcelable("InterviewWebViewActivity_ARGUMENT_QUESTION_LIST_DATA", data);
        Intent intent = new Intent(activity, InterviewWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转至问题排序网页
     */
    public static void launchInterviewSortWebPage(@NonNull Activity activity, int requestCode, InterviewQuestionBean.InterviewQuestionData data) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/prepare/sort?interviewId=" + data.interviewID);
        bundle.putParcelable("InterviewWebViewActivity_ARGUMENT_QUESTION_LIST_DATA", data);
        Intent intent = new Intent(activity, InterviewWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转至上传网页
     */
    public static void launchInterviewUploadWebPage(@NonNull Activity activity, int requestCode, InterviewQuestionBean.InterviewQuestionData data) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/prepare/upload?interviewId=" + data.interviewID);
        bundle.putParcelable("InterviewWebViewActivity_ARGUMENT_QUESTION_LIST_DATA", data);
        Intent intent = new Intent(activity, InterviewWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 跳转至面试准备页
     */
    public static void launchInterviewInspectorPage(Activity activity, InterviewQuestionBean.InterviewQuestionData data, int answerType, int questionID) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("InterviewInspectorFragmentData", data);
        bundle.putInt("argument_answer_type", answerType);
        FragmentLauncher.launchForResult(activity, InterviewInspectorFragment.class, bundle, questionID);
    }

    public static void launchInterviewWebView(Activity activity, String title, String url, boolean showProgress) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putBoolean("web_url_absolute", true);
        bundle.putString("web_title", title);
        bundle.putBoolean("web_progress_show", showProgress);
        Intent intent = new Intent(activity, InterviewWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void launchEditName(Activity activity, int requestCode, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("NAME", name);
        FragmentLauncher.launchForResult(activity, EditNameFragment.class, bundle, requestCode);
    }

    public static void launchEditProfile(Activity activity, Bundle bundle, int requestCode) {
        FragmentLauncher.launchForResult(activity, EditProfileFragment.class, bundle, requestCode);
    }

    public static void launchLegalProtocol(Context context) {
        FragmentLauncher.launch(context, LegalProtocolFragment.class);
    }

    public static void launchHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    public static void launchDevMode(Context context) {
        FragmentLauncher.launch(context, DevModeFragment.class);
    }

    public static void navigate(FragmentActivity activity, Intent intent) {
        FragmentLauncher.navigate(activity, intent);
    }

    public static void launchLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public static void launchWebView(Activity activity, String webTitle, String url, boolean show) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("web_title", webTitle);
        bundle.putBoolean("web_progress_show", show);
        Intent intent = new Intent(activity, QJWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void launchMyResume(Context context) {
        FragmentLauncher.launch(context, MyResumeFragment.class);
    }

    public static void launchJobDetail(Context context, long id, int status) {
        Bundle bundle = new Bundle();
        bundle.putLong("ARGUMENT_KEY_JOB_ID", id);
        bundle.putInt("ARGUMENT_KEY_INTERVIEW_ID", status);
        FragmentLauncher.launchWithArguments(context, JobDetailFragment.class, bundle);
    }

    public static void launchJobDetailMore(Context context, InterviewDetailData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARGUMENT_KEY_BEAN", data);
        FragmentLauncher.launchWithArguments(context, JobDetailMoreFragment.class, bundle);
    }

    public static void launchJobDetailPlayer(Context context, int selectedPosition, InterviewDetailData data, ArrayList<Video> videoList) {
        Bundle bundle = new Bundle();
        bundle.putInt("selected_position", selectedPosition);
        bundle.putParcelable("interview_object", data);
        bundle.putParcelableArrayList("video_list", videoList);
        FragmentLauncher.launchWithArguments(context, JobDetailPlayerFragment.class, bundle);
    }

    public static void launchInterviewVideoPlayerPage(Activity activity, InterviewQuestionBean.InterviewQuestionData data
            , int position, int requestCode, boolean canResubmit) {
        Bundle bundle = new Bundle();
        bundle.putInt("interview_question_index", position);
        bundle.putBoolean("interview_can_resubmit", canResubmit);
        bundle.putParcelable("interview_data", data);
        FragmentLauncher.launchForResult(activity, InterviewPlayFragment.class, bundle, requestCode);
    }

    public static void launchInterviewRecord(Context context, InterviewQuestionBean.InterviewQuestionData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARGUMENT_KEY_INTERVIEW", data);
        FragmentLauncher.launchWithArguments(context, InterviewRoomFragment.class, bundle);
    }

    public static void launchUploadAnswerVideoPage(Context context, InterviewQuestionBean.InterviewQuestionData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARGUMENT_INTERVIEW_DATA", data);
        FragmentLauncher.launchWithArguments(context, UploadVideoFragment.class, bundle);
    }


}
