/*
 * Puts interview 501 in the stub backend into the fully answered state, then goes through the
 * category page's success dialog twice to reach the interview's feedback page. feedbackPage lays
 * out the feedback list so that choose can tap options through view holders found by position. The
 * two tests check three things: the required question gates the submit button, a commit reaches
 * the backend and the page closes after the thanks toast, and a commit is refused when feedback is
 * already on the server.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.feedback.FeedbackFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Feedback: an interview answered in full offers the feedback page, whose required answers gate the commit. */
public class FeedbackTest extends InterviewTestBase {

    /** The upload-success dialog the category page of 501 (answered in full) shows, once its texts are in. */
    static Dialog successDialog(HomeActivity home) {
        // Counting the dialogs shown so far makes latest consider only the dialogs this call
        // opens.
        int shown = ShadowDialog.getShownDialogs().size();
        open(home, "my_interview_detail", CategoryPageTest.INTERVIEW_501);
        waitFor(() -> latest(shown) != null);
        return latest(shown);
    }

    private static Dialog latest(int after) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog down to index after and returns the most recent one that is
        // still showing and has a next button. For example, with 3 dialogs before the call and 5
        // now, it checks only indexes 4 and 3.
        for (int i = dialogs.size() - 1; i >= after; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.next_button) != null) return dialogs.get(i);
        }
        return null;
    }

    /** Answers 501 in full; the dialog offers rating the app first, and the interview's feedback when it comes again. */
    FeedbackFragment feedbackPage() {
        HomeActivity home = home();
        synchronized (backend.state()) {
            JsonObject answers = new JsonObject();
            answers.addProperty("video", 1);
            answers.addProperty("choice:81", 1);
            backend.state().interviews().get(501L).add("answers", answers);
        }
        // successDialog is called twice, and each call reopens the category page and waits for a
        // dialog newer than those already shown. The first dialog is passed with next, so the
        // second one carries the feedback button.
        successDialog(home).findViewById(R.id.next_button).performClick();
        TextView feedback = successDialog(home).findViewById(R.id.score_btn);
        assertEquals("评价本次面试体验", feedback.getText().toString());
        feedback.performClick();
        FeedbackFragment page = page(follow(QJActivity.class));
        // The adapter arrives asynchronously. The list is then measured and laid out at a
        // 1080x1920 size so its rows exist for choose to find by position.
        waitFor(() -> page.recyclerView.getAdapter() != null);
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        page.recyclerView.layout(0, 0, 1080, 1920);
        return page;
    }

    /** Taps the option of the radio question at this position, as a person does. */
    static void choose(FeedbackFragment page, int question, int option) {
        // Needs the list laid out by feedbackPage. The options form a nested list inside the
        // question row, and option is the child index among its laid-out rows.
        RecyclerView options = page.recyclerView.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.feedback_options);
        options.getChildAt(option).performClick();
    }

    @Test
    public void answeringTheRequiredQuestionCommitsTheFeedbackAndLeaves() {
        FeedbackFragment page = feedbackPage();
        choose(page, 0, 0);
        assertTrue(page.submitButton.isEnabled());
        page.submitButton.performClick();

        // The commit is asynchronous, so the test polls the backend until the interview record
        // gains a feedback array, then reads that array's first answer.
        waitFor(() -> backend.state().interviews().get(501L).has("feedback"));
        JsonObject answer = backend.state().interviews().get(501L).getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals(1, answer.get("questionId").getAsInt());
        assertEquals("11", answer.get("answerContent").getAsString()); // the option "很好"
        waitFor(() -> "感谢你的反馈".equals(latestToast()));
        // Advancing the main looper's clock by one second lets any delayed close after the toast
        // run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.requireActivity().isFinishing());
    }

    @Test
    public void commitWaitsForTheRequiredAnswerAndAFeedbackGivenMeanwhileIsRefused() {
        FeedbackFragment page = feedbackPage();
        assertFalse(page.submitButton.isEnabled()); // "面试体验如何" must be answered first

        choose(page, 0, 1);
        // An empty feedback array put straight into the backend makes the interview count as
        // already reviewed. The commit that follows is therefore refused, and the page stays open.
        backend.state().interviews().get(501L).add("feedback", new com.google.gson.JsonArray()); // given on another phone
        page.submitButton.performClick();
        waitFor(() -> "已经提交过反馈".equals(latestToast()));
        assertFalse(page.requireActivity().isFinishing());
    }
}
