/*
 * Collects static entry points that open the app's screens. Each one builds a Bundle of keyed
 * arguments, then either starts an Activity by Intent or hands a Fragment class and the bundle to
 * FragmentLauncher, with or without a request code for a result. Several interview methods read
 * the current interview from InterviewDataCache instead of taking it as a parameter. The
 * page-stack methods search ActivityMgr's list from its top for an Activity of a class, or for one
 * whose intent names a Fragment class, and finish the matching entries.
 */
package com.lorbefen.android.business.base.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.InterviewDetailData;
import com.lorbefen.android.business.base.model.response.InterviewLaunchInfo;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.browser.BrowserActivity;
import com.lorbefen.android.business.gallery.GalleryFragment;
import com.lorbefen.android.business.guide.GuideAvatarFragment;
import com.lorbefen.android.business.guide.GuideNameFragment;
import com.lorbefen.android.business.guide.GuidePosterFragment;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.ChoiceAnswerFragment;
import com.lorbefen.android.business.interview.InterviewInputFragment;
import com.lorbefen.android.business.interview.InterviewMainFragment;
import com.lorbefen.android.business.interview.category.InterviewCategoryFragment;
import com.lorbefen.android.business.interview.data.InterviewDataCache;
import com.lorbefen.android.business.interview.emulate.EmulateGuideFragment;
import com.lorbefen.android.business.interview.emulate.EmulateSelectTypeFragment;
import com.lorbefen.android.business.interview.feedback.FeedbackFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewInspectorFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewNoticeFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewPlayFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.ready.fragment.RecorderVideoFragment;
import com.lorbefen.android.business.interview.record.fragment.InterviewRoomFragment;
import com.lorbefen.android.business.interview.record.fragment.UploadVideoFragment;
import com.lorbefen.android.business.interview.screenrecord.ScreenRecorderFragment;
import com.lorbefen.android.business.interview.webview.InterviewWebViewActivity;
import com.lorbefen.android.business.job.fragment.JobDetailFragment;
import com.lorbefen.android.business.job.fragment.JobDetailLaunchInfo;
import com.lorbefen.android.business.job.fragment.JobDetailMoreFragment;
import com.lorbefen.android.business.job.fragment.JobDetailPlayerFragment;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.activity.VerificationActivity;
import com.lorbefen.android.business.message.apply.ApplyFragment;
import com.lorbefen.android.business.message.chat.ChatBean;
import com.lorbefen.android.business.message.chat.ChatFragment;
import com.lorbefen.android.business.message.chat.Item.ResumeReadFragment;
import com.lorbefen.android.business.message.chat.bottom.fragment.InviteInterviewFragment;
import com.lorbefen.android.business.message.interact.InteractFragment;
import com.lorbefen.android.business.message.system.SystemNoticeFragment;
import com.lorbefen.android.business.personal.fragment.AboutFragment;
import com.lorbefen.android.business.personal.fragment.AccountManageFragment;
import com.lorbefen.android.business.personal.fragment.DevModeFragment;
import com.lorbefen.android.business.personal.fragment.EditAvatarActivity;
import com.lorbefen.android.business.personal.fragment.EditNameFragment;
import com.lorbefen.android.business.personal.fragment.EditProfileFragment;
import com.lorbefen.android.business.personal.fragment.LegalProtocolFragment;
import com.lorbefen.android.business.personal.fragment.MyResumeFragment;
import com.lorbefen.android.business.personal.fragment.NoticeSettingFragment;
import com.lorbefen.android.business.personal.fragment.SettingFragment;
import com.lorbefen.android.business.personal.fragment.SettingMoreFragment;
import com.lorbefen.android.business.personal.fragment.SysSettingFragment;
import com.lorbefen.android.business.personal.fragment.UnBindAccountFragment;
import com.lorbefen.android.business.personal.fragment.VerificationFragment;
import com.lorbefen.android.business.publish.PublishFragment;
import com.lorbefen.android.business.publish.job.JobMediaFragment;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.pdfreader.PdfReaderFragment;
import com.lorbefen.android.webview.QJWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import navigation.FragmentLauncher;

public class QJLauncher {

    /**
     * Forwards the caller's bundle as it is, so its keys are whatever SettingFragment reads.
     */
    public static void launchSetting(Context context, Bundle bundle) {
        FragmentLauncher.launchWithArguments(context, SettingFragment.class, bundle);
    }

    /**
     * 跳转至面试输入页面
     */
    public static void launchInterviewInput(Activity activity, boolean isAutoCreate) {
        // The result comes back to the activity under
        // InterviewInputFragment.REQUEST_CODE_INTERVIEW_INPUT, so the caller's onActivityResult
        // must match that constant and not a code of its own.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAutoCreate", isAutoCreate);
        FragmentLauncher.launchForResult(activity, InterviewInputFragment.class, bundle, InterviewInputFragment.REQUEST_CODE_INTERVIEW_INPUT);
    }

    /**
     * Starts VerificationActivity directly, unlike the Context overload below, which opens
     * VerificationFragment; verifyExtra travels under AUTH_NUMBER next to the phone number.
     */
    public static void launchVerification(Activity activity, String phoneNumber, String verifyExtra) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", phoneNumber);
        bundle.putString("AUTH_NUMBER", verifyExtra);
        Intent intent = new Intent(activity, VerificationActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转至手机号验证码页面
     */
    public static void launchVerification(Context context, String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", phoneNumber);
        // Only PHONE_NUMBER is set here, so the fragment receives no AUTH_NUMBER value.
        FragmentLauncher.launchWithArguments(context, VerificationFragment.class, bundle);
    }

    /**
     * 跳转至面试准备flow页面
     */
    public static void launchInterviewInfoWebPage(@NonNull Activity activity, String interviewId, String jobTitle, int jobId) {
        Bundle bundle = new Bundle();
        // The URL is a relative path and web_url_absolute is left unset, in contrast to
        // launchInterviewWebView; for interviewId "42" the value is /prepare/flow?interviewId=42.
        bundle.putString("web_url", "/prepare/flow?interviewId=" + interviewId);
        bundle.putString("InterviewWebViewActivity_ARGUMENT_INTERVIEW_ID", interviewId);
        bundle.putString("InterviewWebViewActivity_ARGUMENT_INTERVIEW_JOB_TITLE", jobTitle);
        // The int job id is stored with putLong under jobID, the same key and type that
        // launchInterviewQuestionListPage writes.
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
        // The interview id and title keys here differ from the InterviewWebViewActivity_ keys used
        // by the web pages, while jobID is shared with them.
        bundle.putString("InterviewReadyFragment_ARGUMENT_INTERVIEW_JOB_TITLE", jobTitle);
        bundle.putLong("jobID", jobId);
        FragmentLauncher.launchWithArguments(context, InterviewReadyFragment.class, bundle);
    }

    /**
     * 跳转至当前面试（InterviewDataCache 中缓存的面试）的问题列表页面
     */
    public static void launchInterviewQuestionListPage(Activity activity) {
        // Reads the current interview id and its cached question data; when nothing is cached, the
        // job title falls back to an empty string and the job id to 0.
        String interviewId = InterviewDataCache.getCurrentInterviewId();
        InterviewQuestionBean.InterviewQuestionData data = InterviewDataCache.getDataCache(interviewId);
        // The company id comes from the RunTime store under gCompanyId and is cast to String, so
        // any other stored type would throw ClassCastException here.
        launchInterviewQuestionListPage(activity, interviewId, (String) RunTime.getInstance().get("gCompanyId"),
                data == null ? "" : data.interviewJobTitle, data == null ? 0 : data.interviewJobID);
    }

    /**
     * 跳转至面试脚本制作网页
     */
    public static void launchInterviewScriptWebPage(@NonNull Activity activity, int requestCode, InterviewQuestionBean.InterviewQuestionData data, int questionId) {
        Bundle bundle = new Bundle();
        // data must not be null because its interviewID is read; with interviewID 7 and questionId
        // 3 the URL is /prepare/telescript?interviewId=7&questionId=3.
        bundle.putString("web_url", "/prepare/telescript?interviewId=" + data.interviewID + "&questionId=" + questionId);
        // The whole question data goes along as a Parcelable under the key that the sort and
        // upload pages also use.
        bundle.putParcelable("InterviewWebViewActivity_ARGUMENT_QUESTION_LIST_DATA", data);
        Intent intent = new Intent(activity, InterviewWebViewActivity.class);
        intent.putExtras(bundle);
        // Started for a result, so the caller's onActivityResult receives requestCode when the web
        // activity finishes.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转至问题排序网页
     */
    public static void launchInterviewSortWebPage(@NonNull Activity activity, int requestCode, InterviewQuestionBean.InterviewQuestionData data) {
        Bundle bundle = new Bundle();
        // Same pattern as the script page, but with the sort path and no question id; data must
        // again be non-null.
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
        // Only the path differs from the sort page, so a caller can tell the two apart only by the
        // requestCode it passes.
        bundle.putString("web_url", "/prepare/upload?interviewId=" + data.interviewID);
        bundle.putParcelable("InterviewWebViewActivity_ARGUMENT_QUESTION_LIST_DATA", data);
        Intent intent = new Intent(activity, InterviewWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 跳转至面试准备页
     */
    public static void launchInterviewInspectorPage(Activity activity, InterviewQuestionBean.InterviewQuestionData data, int answerType, int requestCode) {
        Bundle bundle = new Bundle();
        // This overload and the next fill the bundle identically; only this one passes
        // requestCode, so the result returns to activity.
        bundle.putParcelable("InterviewInspectorFragmentData", data);
        bundle.putInt("argument_answer_type", answerType);
        FragmentLauncher.launchForResult(activity, InterviewInspectorFragment.class, bundle, requestCode);
    }

    public static void launchInterviewInspectorPage(Context context, InterviewQuestionBean.InterviewQuestionData data, int answerType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("InterviewInspectorFragmentData", data);
        bundle.putInt("argument_answer_type", answerType);
        // No request code is given, so nothing is delivered back to the caller.
        FragmentLauncher.launchWithArguments(context, InterviewInspectorFragment.class, bundle);
    }

    /**
     * 以当前面试（InterviewDataCache 中缓存的面试）跳转至面试准备页
     */
    public static void launchInterviewInspectorPage(Activity activity) {
        // The three-argument call resolves to the Context overload, so this opens the page with
        // answer type 1 and no result; the data is whatever InterviewDataCache holds for the
        // current id.
        launchInterviewInspectorPage(activity, InterviewDataCache.getDataCache(InterviewDataCache.getCurrentInterviewId()), 1);
    }

    public static void launchInterviewWebView(Activity activity, String title, String url, boolean showProgress) {
        // A null activity, or a null or empty URL, returns without opening anything.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        // Marks the URL as absolute, which launchWebView does not do, and opens
        // InterviewWebViewActivity instead of QJWebViewActivity.
        bundle.putBoolean("web_url_absolute", true);
        bundle.putString("web_title", title);
        bundle.putBoolean("web_progress_show", showProgress);
        Intent intent = new Intent(activity, InterviewWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void launchEditName(Activity activity, int requestCode, String name) {
        Bundle bundle = new Bundle();
        // The current name goes under NAME, and the edited result returns to activity under
        // requestCode.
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

    public static void launchWebView(Activity activity, String webTitle, String url, boolean showProgress) {
        // Returns silently on a null activity or an empty URL; web_url_absolute is not set here,
        // unlike in launchInterviewWebView.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("web_title", webTitle);
        bundle.putBoolean("web_progress_show", showProgress);
        Intent intent = new Intent(activity, QJWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * bundle 由调用方填写：web_url、web_title、web_progress_show、web_host、web_url_absolute
     */
    public static void launchWebView(Context context, Bundle bundle) {
        // A null context or bundle opens nothing; otherwise startActivity adds
        // FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
        if (context == null || bundle == null) {
            return;
        }
        startActivity(context, QJWebViewActivity.class, bundle);
    }

    public static void launchMyResume(Context context) {
        FragmentLauncher.launch(context, MyResumeFragment.class);
    }

    /**
     * Same page as launchMyResume(Context), but with the caller's bundle and a request code for a
     * result.
     */
    public static void launchMyResume(Activity activity, Bundle bundle, int requestCode) {
        FragmentLauncher.launchForResult(activity, MyResumeFragment.class, bundle, requestCode);
    }

    public static void launchJobDetail(Context context, long jobId, int interviewId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ARGUMENT_KEY_JOB_ID", jobId);
        bundle.putInt("ARGUMENT_KEY_INTERVIEW_ID", interviewId);
        FragmentLauncher.launchWithArguments(context, JobDetailFragment.class, bundle);
    }

    public static void launchJobDetail(Context context, JobDetailLaunchInfo info) {
        // info must be non-null; its two fields are unpacked into the primitive overload above.
        launchJobDetail(context, info.jobId, info.interviewId);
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
        // selectedPosition is passed as given, next to the list it indexes, and the player
        // fragment reads both.
        bundle.putParcelableArrayList("video_list", videoList);
        FragmentLauncher.launchWithArguments(context, JobDetailPlayerFragment.class, bundle);
    }

    public static void launchInterviewVideoPlayerPage(Activity activity, InterviewQuestionBean.InterviewQuestionData data
            , int position, int requestCode, boolean canResubmit) {
        Bundle bundle = new Bundle();
        // position selects the question within data, canResubmit travels as a flag, and the result
        // returns under requestCode.
        bundle.putInt("interview_question_index", position);
        bundle.putBoolean("interview_can_resubmit", canResubmit);
        bundle.putParcelable("interview_data", data);
        FragmentLauncher.launchForResult(activity, InterviewPlayFragment.class, bundle, requestCode);
    }

    public static void launchInterviewRecord(Context context, InterviewQuestionBean.InterviewQuestionData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARGUMENT_KEY_INTERVIEW", data);
        // Screen recording is chosen only when both tests hold: the data's interviewModelVersion
        // equals INTERVIEW_MODEL_VERSION and the cached current question type is 3. A matching
        // version with type 2 opens InterviewRoomFragment, and the type comes from
        // InterviewDataCache, not from data.
        Class<? extends Fragment> page = data.interviewModelVersion == InterviewDataCache.INTERVIEW_MODEL_VERSION && InterviewDataCache.getCurrentQuestionType() == 3
                ? ScreenRecorderFragment.class : InterviewRoomFragment.class; // 题型面试的白板题录屏作答
        FragmentLauncher.launchWithArguments(context, page, bundle);
    }

    public static void launchUploadAnswerVideoPage(Context context, InterviewQuestionBean.InterviewQuestionData data) {
        Bundle bundle = new Bundle();
        // Passes the data under ARGUMENT_INTERVIEW_DATA, a different key from the
        // ARGUMENT_KEY_INTERVIEW used by the record pages.
        bundle.putParcelable("ARGUMENT_INTERVIEW_DATA", data);
        FragmentLauncher.launchWithArguments(context, UploadVideoFragment.class, bundle);
    }

    // region 设置与个人资料
    public static void launchSysSetting(Context context) {
        FragmentLauncher.launch(context, SysSettingFragment.class);
    }

    public static void launchSettingMore(Context context) {
        FragmentLauncher.launch(context, SettingMoreFragment.class);
    }

    public static void launchAccountManage(Context context) {
        FragmentLauncher.launch(context, AccountManageFragment.class);
    }

    public static void launchNoticeSettingPage(Context context) {
        FragmentLauncher.launch(context, NoticeSettingFragment.class);
    }

    public static void launchAbout(Context context) {
        FragmentLauncher.launch(context, AboutFragment.class);
    }

    /**
     * 解绑第三方账号（短信验证）页面
     */
    public static void launchUnbindPhone(Activity activity, String loginType) {
        Bundle bundle = new Bundle();
        // loginType is stored under the AUTH_PLATFORM constant that UnBindAccountFragment
        // declares.
        bundle.putString(UnBindAccountFragment.AUTH_PLATFORM, loginType);
        FragmentLauncher.launchWithArguments(activity, UnBindAccountFragment.class, bundle);
    }

    public static void launchEditAvatar(Context context) {
        // A null bundle makes startActivity skip putExtras, so the activity starts with no extras.
        launchEditAvatar(context, null);
    }

    public static void launchEditAvatar(Context context, Bundle bundle) {
        startActivity(context, EditAvatarActivity.class, bundle);
    }
    // endregion

    // region 新用户引导
    public static void launchGuidePosterPage(Context context) {
        FragmentLauncher.launch(context, GuidePosterFragment.class);
    }

    public static void launchGuideNamePage(Activity activity, String userName) {
        Bundle bundle = new Bundle();
        bundle.putString(GuideNameFragment.ARGUMENT_USER_NAME, userName);
        FragmentLauncher.launchWithArguments(activity, GuideNameFragment.class, bundle);
    }

    public static void launchGuideAvatarPage(Activity activity) {
        FragmentLauncher.launch(activity, GuideAvatarFragment.class);
    }
    // endregion

    // region 发布与媒体
    public static void launchPublishPage(Context context) {
        FragmentLauncher.launch(context, PublishFragment.class);
    }

    /**
     * 图片/视频浏览页，数据经 DataHolder 传递
     */
    public static void launchBrowser(Activity activity, int requestCode) {
        // No extras are attached to the intent; the result returns under requestCode.
        activity.startActivityForResult(new Intent(activity, BrowserActivity.class), requestCode);
    }

    public static void launchGallery(Activity activity, int requestCode, Bundle bundle) {
        FragmentLauncher.launchForResult(activity, GalleryFragment.class, bundle, requestCode);
    }

    public static void launchJobMediaPage(Activity activity, int requestCode, Bundle bundle) {
        FragmentLauncher.launchForResult(activity, JobMediaFragment.class, bundle, requestCode);
    }
    // endregion

    // region 面试
    public static void launchInterviewCategoryPage(Context context, InterviewLaunchInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(InterviewCategoryFragment.ARGUMENT_INTERVIEW_INFO, info);
        FragmentLauncher.launchWithArguments(context, InterviewCategoryFragment.class, bundle);
    }

    public static void launchInterviewMainPage(Context context, Bundle bundle) {
        FragmentLauncher.launchWithArguments(context, InterviewMainFragment.class, bundle);
    }

    public static void launchInterviewMainPage(Activity activity) {
        // Opens the same page as the Bundle overload, but with no arguments at all.
        FragmentLauncher.launch(activity, InterviewMainFragment.class);
    }

    /**
     * 以当前面试（InterviewDataCache 中缓存的面试）进入答题：代码分析题(3)录屏作答，其余进入录制间
     */
    public static void launchInterview(Activity activity, boolean isContinue, int requestCode) {
        Bundle bundle = new Bundle();
        // Unlike launchInterviewRecord, the data is read from the cache by the current interview
        // id, and the page choice checks only question type 3, without the model-version test.
        bundle.putParcelable(InterviewRoomFragment.ARGUMENT_KEY_INTERVIEW,
                InterviewDataCache.getDataCache(InterviewDataCache.getCurrentInterviewId()));
        // isContinue is passed under argument_is_continue for the opened page to read.
        bundle.putBoolean("argument_is_continue", isContinue);
        Class<? extends Fragment> page = InterviewDataCache.getCurrentQuestionType() == 3
                ? ScreenRecorderFragment.class : InterviewRoomFragment.class;
        FragmentLauncher.launchForResult(activity, page, bundle, requestCode);
    }

    /**
     * 选择题作答网页
     */
    public static void launchChoice(Activity activity, Bundle bundle) {
        FragmentLauncher.launchWithArguments(activity, ChoiceAnswerFragment.class, bundle);
    }

    public static void launchInterviewNoticePage(Activity activity, Bundle bundle, int requestCode) {
        FragmentLauncher.launchForResult(activity, InterviewNoticeFragment.class, bundle, requestCode);
    }

    public static void launchInviteInterviewPage(Activity activity, Bundle bundle, int requestCode) {
        FragmentLauncher.launchForResult(activity, InviteInterviewFragment.class, bundle, requestCode);
    }

    public static void launchRecorderVideoPlayerPage(Activity activity, String title, boolean showSubtitleInfo,
                                                     String coverUrl, String videoUrl) {
        Bundle bundle = new Bundle();
        // The four values go under capitalised keys (Title, ShowSubtitleInfo, CoverUrl, VideoUrl),
        // unlike the snake_case keys used elsewhere.
        bundle.putString("Title", title);
        bundle.putBoolean("ShowSubtitleInfo", showSubtitleInfo);
        bundle.putString("CoverUrl", coverUrl);
        bundle.putString("VideoUrl", videoUrl);
        FragmentLauncher.launchWithArguments(activity, RecorderVideoFragment.class, bundle);
    }

    /**
     * 面试反馈页，source：1 上传完成弹窗，2 schema
     */
    public static void launchFeedbackPage(Context context, int interviewId, int source) {
        Bundle bundle = new Bundle();
        // interviewId is an int here, while other interview launchers pass it as a String.
        bundle.putInt("interviewId", interviewId);
        // source is passed through unchanged; the documented values are 1 and 2, and nothing here
        // checks them.
        bundle.putInt("source", source);
        FragmentLauncher.launchWithArguments(context, FeedbackFragment.class, bundle);
    }

    public static void launchEmulateSelectType(Context context) {
        FragmentLauncher.launch(context, EmulateSelectTypeFragment.class);
    }

    /**
     * 模拟面试引导（上传简历）页
     */
    public static void launchEmulateCV(Context context, boolean isFirst) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EmulateGuideFragment.IS_FIRST, isFirst);
        FragmentLauncher.launchWithArguments(context, EmulateGuideFragment.class, bundle);
    }
    // endregion

    // region 消息
    public static void launchChatPage(Context context, Bundle bundle) {
        FragmentLauncher.launchWithArguments(context, ChatFragment.class, bundle);
    }

    public static void launchChatPage(Context context, ChatBean chatBean) {
        Bundle bundle = new Bundle();
        // title, subtitle and target user id are copied from chatBean, which must be non-null.
        bundle.putString(ChatFragment.CHAT_TITLE, chatBean.title);
        bundle.putString(ChatFragment.CHAT_SUBTITLE, chatBean.subtitle);
        bundle.putInt(ChatFragment.CHAT_TARGET_USER_ID, chatBean.targetUserId);
        // jobId may be null, and in that case the CHAT_JOB_ID key is simply absent from the
        // bundle.
        if (chatBean.jobId != null) {
            bundle.putLong(ChatFragment.CHAT_JOB_ID, chatBean.jobId);
        }
        launchChatPage(context, bundle);
    }

    /**
     * 客服页（网页）
     */
    public static void launchCustomerChatPage(Activity activity) {
        Bundle bundle = new Bundle();
        // A relative path with no web_url_absolute flag and no web_progress_show value; the title
        // is read from string resources through the activity.
        bundle.putString("web_url", "/callcenter?layoutType=0&loadingType=0");
        bundle.putString("web_title", activity.getString(R.string.interview_customer_report));
        launchWebView(activity, bundle);
    }

    public static void launchSystemNoticePage(Context context, Bundle bundle) {
        FragmentLauncher.launchWithArguments(context, SystemNoticeFragment.class, bundle);
    }

    public static void launchInteractivePage(Context context, Bundle bundle) {
        FragmentLauncher.launchWithArguments(context, InteractFragment.class, bundle);
    }

    public static void launchApplicationPage(Context context, Bundle bundle) {
        FragmentLauncher.launchWithArguments(context, ApplyFragment.class, bundle);
    }
    // endregion

    // region 文档
    public static void launchPDFReaderPage(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(PdfReaderFragment.TITLE_PARAM, title);
        bundle.putString(PdfReaderFragment.FILE_URL_PARAM, url);
        FragmentLauncher.launchWithArguments(context, PdfReaderFragment.class, bundle);
    }

    public static void launchResumeReaderPage(Activity activity, Bundle bundle) {
        FragmentLauncher.launchWithArguments(activity, ResumeReadFragment.class, bundle);
    }
    // endregion

    // region 页面栈
    /**
     * 关闭栈中最后一个该页面（Activity 或 QJActivity 承载的 Fragment）及其之上的所有页面，栈中没有时不处理
     */
    public static void clearTopActivity(Class<?> pageClass) {
        // index is -1 when no page matches, and the loop condition index >= 0 then stops the loop
        // before its first pass.
        int index = lastIndexOfPage(pageClass);
        List<ActivityMgr.ActivityStat> stats = ActivityMgr.get().list();
        // Walks from the top of the list down to index, removing each entry and finishing its
        // activity. With 5 entries and a match at 2, it finishes entries 4, 3 and 2 and leaves 0
        // and 1; removing from the end keeps the lower indices valid during the loop.
        for (int i = stats.size() - 1; index >= 0 && i >= index; i--) {
            finishStat(stats.remove(i));
        }
    }

    /**
     * 关闭栈中最后一个承载该 Fragment 的页面
     */
    public static void clearLastFragment(Class<? extends Fragment> fragmentClass) {
        int index = lastIndexOfPage(fragmentClass);
        // Only the matched entry is removed and finished; any pages above it stay open.
        if (index >= 0) {
            finishStat(ActivityMgr.get().list().remove(index));
        }
    }

    /**
     * Returns the list index of the topmost matching entry, or -1; both clear methods use this
     * index on the same ActivityMgr list that they then modify.
     */
    private static int lastIndexOfPage(Class<?> pageClass) {
        List<ActivityMgr.ActivityStat> stats = ActivityMgr.get().list();
        // Searches from the top so that the most recent match wins. An entry matches when its
        // activity is an instance of pageClass, or carries pageClass's name in the
        // FragmentLauncher.EXTRA_FRAGMENT_CLASS extra.
        for (int i = stats.size() - 1; i >= 0; i--) {
            // Entries whose weak reference has been cleared are skipped, not removed.
            Activity activity = stats.get(i).weak.get();
            if (activity != null && (pageClass.isInstance(activity) || pageClass.getName()
                    .equals(activity.getIntent().getStringExtra(FragmentLauncher.EXTRA_FRAGMENT_CLASS)))) {
                return i;
            }
        }
        return -1;
    }

    private static void finishStat(ActivityMgr.ActivityStat stat) {
        // The entry is already off the list, and a cleared weak reference leaves nothing to
        // finish.
        Activity activity = stat.weak.get();
        if (activity != null) {
            activity.finish();
        }
    }
    // endregion

    private static void startActivity(Context context, Class<? extends Activity> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        // Null extras are skipped, so the intent carries none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
