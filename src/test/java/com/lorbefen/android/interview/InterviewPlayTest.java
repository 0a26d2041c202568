/*
 * Records both answers of interview 501 in the room, returns to the question list and opens the
 * first answered question's playback page. It runs the looper until the progress bar moves and
 * checks the one-second duration texts. It then uses the resubmit dialog to record that answer
 * again. The new answer, read from the list page's first presenter, must have a different local
 * path that exists as a file.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.interview.ready.fragment.InterviewPlayFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.record.fragment.InterviewRoomFragment;
import com.lorbefen.android.login.LoginTest;

import org.junit.Test;

import java.io.File;

/** Play back a recorded answer, and replace it by recording again. */
public class InterviewPlayTest extends AppTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/interview.json");
    }

    @Test
    public void playsTheAnswerThenReRecordsIt() {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        InterviewRoomFragment room = InterviewRoomTest.openRoom();
        InterviewRoomTest.answer(room);
        InterviewRoomTest.answer(room);
        InterviewReadyFragment ready = InterviewRoomTest.backToTheList();
        waitFor(() -> ready.answeredRecyclerView.getAdapter().getItemCount() == 2);
        // measure(0, 0) passes an unspecified spec, so the rows take their natural height before
        // the 1080x1920 layout creates the row tapped below.
        ready.answeredRecyclerView.measure(0, 0);
        ready.answeredRecyclerView.layout(0, 0, 1080, 1920);
        ready.answeredRecyclerView.getChildAt(0).findViewById(R.id.answeredQuestionItemVideoCard).performClick();

        InterviewPlayFragment play = InterviewTestBase.page(follow(QJActivity.class));
        // Kept to compare with the path after re-recording.
        String first = play.question.answerMedia.mediaLocalPath;
        InterviewRoomTest.playUntil(() -> play.progressBar.getProgress() > 0); // it plays, in a loop
        assertEquals("00:01", play.durationText.getText().toString());
        assertTrue(play.progressTimeText.getText().toString().endsWith("/00:01"));

        play.resubmitButton.performClick();
        waitFor(() -> play.resubmitDialog.getDialog() != null && play.resubmitDialog.getDialog().isShowing());
        play.resubmitDialog.getDialog().findViewById(R.id.resubmitDialogSubmitButton).performClick();
        InterviewRoomFragment retry = InterviewTestBase.page(follow(QJActivity.class));
        InterviewRoomTest.answer(retry);
        InterviewReadyFragment after = InterviewRoomTest.backToTheList();
        waitFor(() -> after.answeredRecyclerView.getAdapter().getItemCount() == 2);
        // The new path is read from the list presenter's data for the first question, whose answer
        // media the re-recording replaces.
        String now = ((com.lorbefen.android.business.interview.ready.present.InterviewReadyPresent) after.presenters.get(0)).interviewData.questions.get(0).answerMedia.mediaLocalPath;
        assertNotEquals(first, now);
        assertTrue(new File(now).isFile());
    }
}
