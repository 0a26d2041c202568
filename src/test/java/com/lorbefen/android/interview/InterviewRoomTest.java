/*
 * Drives the interview room of 501 by hand. openRoom passes the device check with permissions
 * granted. recordPastMinimum waits out the question video and the countdown, then records until
 * complete appears, and answer then presses complete. backToTheList waits for the room to start
 * another page and returns the question list. The tests check that answering both questions leaves
 * none unanswered, and that closing mid-answer and choosing to finish keeps the one answer so far.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.interview.ready.fragment.InterviewInspectorFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.record.fragment.InterviewRoomFragment;
import com.lorbefen.android.login.LoginTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Recording an answer per question in the interview room. */
public class InterviewRoomTest extends AppTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/interview.json");
    }

    /** Lets the page's clock run (videos play, the recorder records) until the condition holds. */
    static void playUntil(BooleanSupplier condition) {
        // Each poll advances the main looper's clock by 100 ms, so timed tasks such as playback
        // and recording move forward between checks.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** From the app's start: log in, the question list, the device check, then the room. */
    static InterviewRoomFragment openRoom() {
        InterviewInspectorFragment inspector = InterviewInspectorTest.openInspector();
        InterviewInspectorTest.answerPermissions((QJActivity) inspector.getActivity(), true);
        waitFor(inspector::isEnable);
        inspector.getView().findViewById(R.id.interviewInspectorNextBtn).performClick();
        InterviewRoomFragment room = InterviewTestBase.page(follow(QJActivity.class));
        // Dropping the queued activities removes the permission screen's intent, so the peek in
        // backToTheList sees only pages the room starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the permission screen is done with
        return room;
    }

    /** After the question video: start, the 3-2-1 countdown, record past the minimum. */
    static void recordPastMinimum(InterviewRoomFragment room) {
        View start = room.getView().findViewById(R.id.start_answer_btn);
        View complete = room.getView().findViewById(R.id.complete_button);
        // Start becomes enabled after the question video, which needs the looper clock to move.
        playUntil(start::isEnabled);
        start.performClick();
        waitFor(() -> room.getView().findViewById(R.id.record_button).isEnabled()); // countdown runs in real time
        // Complete shows only once recording has run past the minimum, again needing looper time.
        playUntil(() -> complete.getVisibility() == View.VISIBLE);
    }

    static void answer(InterviewRoomFragment room) {
        recordPastMinimum(room);
        // answer is called once per question; two calls cover both questions of 501.
        room.getView().findViewById(R.id.complete_button).performClick();
    }

    static InterviewReadyFragment backToTheList() {
        // Waits until the room starts another activity, which relies on openRoom having cleared
        // the queue.
        playUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        long started = System.currentTimeMillis(); // a page takes a moment to start: the answer's save goes first
        waitFor(() -> System.currentTimeMillis() > started + 300);
        InterviewReadyFragment ready = InterviewTestBase.page(follow(QJActivity.class));
        // Both lists need adapters before callers count their items.
        waitFor(() -> ready.answeredRecyclerView.getAdapter() != null && ready.unansweredRecyclerView.getAdapter() != null);
        return ready;
    }

    @Test
    public void recordsAnAnswerPerQuestionThenBackToTheList() {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        InterviewRoomFragment room = openRoom();
        answer(room);
        answer(room);
        InterviewReadyFragment ready = backToTheList();
        waitFor(() -> ready.answeredRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals(0, ready.unansweredRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void closingMidAnswerAndFinishingKeepsTheAnswerSoFar() {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        InterviewRoomFragment room = openRoom();
        recordPastMinimum(room);
        // the record button shows its image and its word, and pausing changes the image
        ImageView recordButton = room.getView().findViewById(R.id.record_button);
        assertTrue(recordButton.getWidth() > 0);
        assertTrue(visibleTexts(room.getActivity()).contains("录制"));
        // The button's drawable is a GradientDrawable whose fill color is read while recording,
        // then compared after the click that pauses.
        int recording = ((GradientDrawable) recordButton.getDrawable()).getColor().getDefaultColor();
        recordButton.performClick();
        assertNotEquals(recording, ((GradientDrawable) recordButton.getDrawable()).getColor().getDefaultColor());
        room.getView().findViewById(R.id.close_btn).performClick();
        // The close button has just opened this dialog; its negative button is clicked below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(room.getActivity()).contains(room.getString(R.string.interview_answer_end_tip)));
        dialog.findViewById(R.id.negative_btn).performClick(); // finish the interview

        InterviewReadyFragment ready = backToTheList();
        // Only the first question was answered, so one answered and one unanswered question
        // remain.
        waitFor(() -> ready.answeredRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(1, ready.unansweredRecyclerView.getAdapter().getItemCount());
    }
}
