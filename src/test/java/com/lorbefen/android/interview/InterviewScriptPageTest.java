/*
 * Logs in, opens interview 501's question list, and taps the tip button in the first unanswered
 * question's menu, which starts the web page activity. The test then feeds that page a native_save
 * message, as the H5 page would, and passes the activity's result back to the list by hand, since
 * Robolectric does not deliver it. The tip must reach the presenter's first question, and after a
 * screen turn with the menu up the menu must not come back.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.ready.present.InterviewReadyPresent;
import com.lorbefen.android.business.interview.webview.InterviewWebViewActivity;
import com.lorbefen.android.login.LoginTest;

import org.junit.Test;

import java.io.File;

/** The interview H5 pages: the teleprompter page of a question saves a personal tip back to the list. */
public class InterviewScriptPageTest extends AppTest {

    @Override
    protected File seed() {
        // Relative path, resolved against the working directory of the test run.
        return new File("src/test/resources/seed/interview.json");
    }

    @Test
    public void theTipWrittenOnTheScriptPageReachesTheQuestionList() {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        InterviewReadyFragment ready = InterviewReadyTest.openReadyPage(null, "501");
        RecyclerView list = ready.unansweredRecyclerView;
        // Two unanswered questions; position 0 is question 11, as the loaded URL below shows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unansweredQuestionExtendButton).performClick();
        waitFor(() -> ready.questionSettingDialog.getDialog() != null && ready.questionSettingDialog.getDialog().isShowing());
        ready.questionSettingDialog.getDialog().findViewById(R.id.questionSettingDialogTipButton).performClick();

        InterviewWebViewActivity web = follow(InterviewWebViewActivity.class);
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().contains("/prepare/telescript?interviewId=501&questionId=11"));
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", "native_save");
        // data is itself a JSON string: key answer_tips_content with a list of questionId and tip,
        // and questionId 11 matches the question that opened the page.
        message.addProperty("data", "{\"key\":\"answer_tips_content\",\"data\":{\"list\":[{\"questionId\":11,\"personalTips\":\"先讲项目再讲自己\"}]}}");
        web.webView.handleMessageFromPage(message.toString());
        // The activity sets this result code once it has handled the save; the result is read only
        // after that.
        waitFor(() -> shadowOf(web).getResultCode() == InterviewReadyFragment.RESULT_CODE_FOR_WEB_VIEW_SYNC_PAGE);

        // the page closes; its result comes back to the question list
        shadowOf(ready.getActivity()).receiveResult(shadowOf(ready.getActivity()).getNextStartedActivityForResult().intent,
                shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // Assumes the first presenter of the fragment is the InterviewReadyPresent.
        InterviewReadyPresent present = (InterviewReadyPresent) ready.presenters.get(0);
        waitFor(() -> "先讲项目再讲自己".equals(present.interviewData.questions.get(0).questionTip));

        // the list turned with the question's menu up: the list comes back, the menu (its question not kept) closed
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unansweredQuestionExtendButton).performClick();
        waitFor(() -> ready.questionSettingDialog.getDialog() != null && ready.questionSettingDialog.getDialog().isShowing());
        // turn returns the recreated activity; ready still refers to the fragment of the old one.
        QJActivity page = turn((QJActivity) ready.requireActivity());
        InterviewReadyFragment turned = (InterviewReadyFragment) page.getSupportFragmentManager().getFragments().get(0);
        // A null lookup by the dialog's tag means the menu was not restored with the list.
        waitFor(() -> turned.getChildFragmentManager().findFragmentByTag("QuestionSettingDialog") == null);
    }
}
