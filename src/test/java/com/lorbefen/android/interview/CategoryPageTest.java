/*
 * Each test edits the backend's state for interview 501 or 502, opens the category page from home
 * with the interview's parameters, then polls the fragment's presenter and views until the
 * expected state appears. categories blocks until both the adapter and the presenter's
 * question-type list are filled, so tests can read questionTypeList by index right after it.
 * tapCategory gives the list a fixed layout before clicking, because view holders exist only after
 * a layout pass. The first test follows a video category from notice through room, answered list
 * and upload, and ends on what the backend recorded.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.category.InterviewCategoryFragment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorbefen.android.business.interview.ready.fragment.InterviewNoticeFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.ready.model.InterviewMediaDownloader;
import com.lorbefen.android.business.interview.record.fragment.InterviewRoomFragment;
import com.lorbefen.android.business.interview.record.fragment.UploadVideoFragment;
import com.lorbefen.android.installer.InstallerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The category page of an interview: questions, answering state per category, server codes, version gate. */
public class CategoryPageTest extends InterviewTestBase {

    /**
     * The parameters JSON for open. The third test derives interview 502's parameters with
     * replace("501", "502"), which changes only interviewId, since no other value here (3001,
     * 9001, 1) contains "501".
     */
    static final String INTERVIEW_501 = "{\"interviewId\":501,\"companyId\":3001,\"jobId\":9001,\"title\":\"Android 工程师\",\"maxQuestionVersion\":1}";

    static InterviewCategoryFragment categories(QJActivity page) {
        InterviewCategoryFragment fragment = page(page);
        // Both conditions must hold before callers index questionTypeList; if they don't within
        // ten seconds, waitFor throws an AssertionError.
        waitFor(() -> fragment.categoryAdapter.getItemCount() > 0 && !fragment.dataPresenter.questionTypeList.isEmpty());
        return fragment;
    }

    /** Clicks the category card at this position, as a person taps it. */
    static void tapCategory(QJActivity page, int position) {
        RecyclerView recycler = page.findViewById(R.id.interview_category_recycler_view);
        // A RecyclerView creates view holders only when laid out, so without this measure and
        // layout findViewHolderForAdapterPosition returns null and the click below throws a
        // NullPointerException; the position must also fall inside the 1920 pixels laid out.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.layout_interview_classification_item_root_view).performClick();
    }

    @Test
    public void categoriesOfTheInterviewAndAVideoCategoryIsAnsweredListedAndCommitted() {
        deviceReady();
        QJActivity page = open(home(), "my_interview_detail", INTERVIEW_501);
        InterviewCategoryFragment fragment = categories(page);
        // Index 0 is the choice set and index 1 the video category; tapCategory(page, 1) below
        // relies on the list keeping this order.
        assertEquals(6, fragment.dataPresenter.questionTypeList.get(0).questionType); // choice set "Java 基础"
        assertEquals(2, fragment.dataPresenter.questionTypeList.get(1).questionType); // two video questions
        assertEquals(2, fragment.dataPresenter.questionTypeList.get(1).totalCount);
        waitFor(() -> InterviewMediaDownloader.getInstance().isAllDownloadSucceed()); // the intro and question videos

        tapCategory(page, 1); // one answer only: the notice page of the recording flow comes first
        QJActivity notice = follow(QJActivity.class);
        assertTrue(page(notice) instanceof InterviewNoticeFragment);
        ((CheckBox) notice.findViewById(R.id.interview_notice_checkbox)).setChecked(true);
        notice.findViewById(R.id.interview_notice_start_btn).performClick();
        // Robolectric does not hand the notice's result back to the category page by itself, so it
        // is delivered here with the notice's own result code.
        shadowOf(page).receiveResult(notice.getIntent(), shadowOf(notice).getResultCode(), null);

        // the room records the category's two questions, then its question list shows them answered
        InterviewRoomFragment room = page(follow(QJActivity.class));
        // One answer per video question, matching the totalCount of 2 checked above.
        InterviewRoomTest.answer(room);
        InterviewRoomTest.answer(room);
        InterviewReadyFragment list = InterviewRoomTest.backToTheList();
        waitFor(() -> list.answeredRecyclerView.getAdapter().getItemCount() == 2);
        // Must run before submitting, so the app can read each recording's length.
        UploadAnswersTest.recordedLengths("501");
        list.getView().findViewById(R.id.interviewReadySubmitBtn).performClick();
        UploadVideoFragment upload = page(follow(QJActivity.class));
        waitFor(() -> upload.uploadState == UploadVideoFragment.State.SUCCESS);
        // After the commit the backend marks the video category with 1; the second test seeds 2
        // instead, which the page shows as questionStatus 2.
        assertEquals(1, backend.state().interviews().get(501L).getAsJsonObject("answers").get("video").getAsInt());
        assertEquals(2, backend.state().committedAnswers("501").getAsJsonArray("answers").size());
    }

    @Test
    public void categoriesShowTheServersAnsweringState() {
        HomeActivity home = home();
        // The edit holds the state object's lock, since the backend answers the app's requests on
        // other threads.
        synchronized (backend.state()) {
            JsonObject answers = new JsonObject();
            answers.addProperty("video", 2);
            backend.state().interviews().get(501L).add("answers", answers);
        }
        QJActivity page = open(home, "my_interview_detail", INTERVIEW_501);
        InterviewCategoryFragment fragment = categories(page);
        // categories only waits for the list to be non-empty, so the status of index 1 is polled
        // separately.
        waitFor(() -> fragment.dataPresenter.questionTypeList.get(1).questionStatus == 2);
        assertEquals(0, fragment.dataPresenter.questionTypeList.get(0).questionStatus); // the choice set is still open
        tapCategory(page, 1); // an abandoned category cannot be answered again
        // Idling the main looper lets any start the tap queued go through, so the null peek below
        // means nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void expiredInterviewOtherDeviceAndNewerQuestionVersionBlockAnswering() {
        HomeActivity home = home();
        synchronized (backend.state()) {
            // Interview 501 is bound to another device, and 502 is given to the logged-in phone so
            // it can be opened too.
            backend.state().interviews().get(501L).addProperty("deviceId", "another-phone");
            backend.state().interviews().get(502L).addProperty("owner", PHONE);
        }
        QJActivity page = open(home, "my_interview_detail", INTERVIEW_501);
        InterviewCategoryFragment fragment = page(page);
        waitFor(() -> fragment.multiplyDeviceLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.contentLayout.getVisibility());

        // questionVersion 5 is newer than this app answers: upgrade prompt, the page closes with it
        QJActivity newer = open(home, "my_interview_detail", INTERVIEW_501.replace("501", "502"));
        waitFor(() -> newer.getSupportFragmentManager().findFragmentByTag(InstallerDialog.TAG) != null);
        ((InstallerDialog) newer.getSupportFragmentManager().findFragmentByTag(InstallerDialog.TAG)).getDialog().dismiss();
        waitFor(newer::isFinishing);

        // 2 × 24 × 3600 × 1000 = 172,800,000 ms, two days on the backend's clock; the device
        // change made above is still in place for the opens that follow.
        backend.state().advanceClock(2L * 24 * 3600 * 1000);
        QJActivity expired = open(home, "my_interview_detail", INTERVIEW_501);
        InterviewCategoryFragment gone = page(expired);
        waitFor(() -> gone.expiredLayout.getVisibility() == View.VISIBLE);

        backend.route("/zm/v3/interview/exam/list", call -> null); // an answer without the questions: the page offers a retry
        QJActivity empty = open(home, "my_interview_detail", INTERVIEW_501);
        InterviewCategoryFragment none = page(empty);
        // errorView is checked for null first so the poll can read it before the page sets it.
        waitFor(() -> none.errorView != null && none.errorView.isAttachedToWindow());
    }
}
