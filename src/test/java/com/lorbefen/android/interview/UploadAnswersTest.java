/*
 * Drives submitting interview 501's two recorded answers. recordBoth records both in the room and
 * returns to the question list, and recordedLengths registers each recording's duration with
 * Robolectric's metadata retriever; both must run after login and before the submit tap. The tests
 * check a full success (two answers committed, local recordings removed), a stopped backend
 * (failed state, recordings kept, success on retry after restart), and a refused commit that
 * succeeds when the answers are submitted again later.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.media.MediaMetadataRetriever;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.record.fragment.InterviewRoomFragment;
import com.lorbefen.android.business.interview.record.fragment.UploadVideoFragment;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.android.utils.PathUtil;
import com.lorbefen.stub.server.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/** Submit the recorded answers: each video uploaded, then the answers committed. */
public class UploadAnswersTest extends AppTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/interview.json");
    }

    /** Records both answers and returns the question list showing them. */
    static InterviewReadyFragment recordBoth() {
        InterviewRoomFragment room = InterviewRoomTest.openRoom();
        InterviewRoomTest.answer(room);
        InterviewRoomTest.answer(room);
        InterviewReadyFragment ready = InterviewRoomTest.backToTheList();
        waitFor(() -> ready.answeredRecyclerView.getAdapter().getItemCount() == 2);
        // Registered before any submit, so the upload reads each video's length.
        recordedLengths("501");
        return ready;
    }

    /** The phone's media framework reads each recorded video's length (the recorder stand-in writes it in the file). */
    static void recordedLengths(String interviewId) {
        // listFiles returns null if the directory is missing, which would throw here; every file
        // in it must hold a duration_ms= line, or findFirst().get() throws NoSuchElementException.
        for (File video : new File(PathUtil.getInterviewRecordPath(interviewId)).listFiles()) {
            try {
                // "duration_ms=" is 12 characters, so substring(12) of "duration_ms=5000" gives
                // "5000".
                String length = java.nio.file.Files.readAllLines(video.toPath()).stream()
                        .filter(l -> l.startsWith("duration_ms=")).map(l -> l.substring(12)).findFirst().get();
                ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, length);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void uploadsBothVideosAndCommitsTheAnswers() {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        recordBoth().getView().findViewById(R.id.interviewReadySubmitBtn).performClick();
        UploadVideoFragment upload = InterviewTestBase.page(follow(QJActivity.class));
        waitFor(() -> upload.uploadState == UploadVideoFragment.State.SUCCESS);

        // committedAnswers stays null until a commit arrives, as the next test asserts.
        JsonObject committed = backend.state().committedAnswers("501");
        assertEquals(2, committed.getAsJsonArray("answers").size());
        JsonObject first = committed.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals(2, first.get("answerType").getAsInt());
        // answerContent carries the upload's media id, so non-null bytes show the video reached
        // the backend.
        assertNotNull(backend.state().upload(first.get("answerContent").getAsLong()).bytes);
        assertEquals(View.VISIBLE, upload.reuploadButton.getVisibility()); // "got it"
        waitFor(() -> new File(PathUtil.getInterviewRecordPath("501")).list().length == 0); // the local answers are gone
    }

    @Test
    public void aBrokenConnectionFailsTheUploadAndOffersToRetry() throws Exception {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        InterviewReadyFragment ready = recordBoth();
        // Stopped after recording and before submit, so the upload itself is what fails.
        backend.stop();
        ready.getView().findViewById(R.id.interviewReadySubmitBtn).performClick();
        UploadVideoFragment upload = InterviewTestBase.page(follow(QJActivity.class));

        waitFor(() -> upload.uploadState == UploadVideoFragment.State.FAILED);
        assertEquals(upload.getString(R.string.reupload), upload.reuploadButton.getText().toString());
        assertEquals(upload.getString(R.string.upload_interrupted), upload.centerStatusText.getText().toString());
        assertNull(backend.state().committedAnswers("501"));
        assertFalse(new File(PathUtil.getInterviewPathById("501")).list().length == 0); // answers kept for the retry

        // Restarted before the retry tap so that the same upload page succeeds.
        backend.restart(); // the connection is back: the retry uploads both and commits
        upload.reuploadButton.performClick();
        waitFor(() -> upload.uploadState == UploadVideoFragment.State.SUCCESS);
        assertEquals(2, backend.state().committedAnswers("501").getAsJsonArray("answers").size());
    }

    @Test
    public void answersWhoseCommitFailedAreCommittedWhenSubmittedAgainLater() throws Exception {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        InterviewReadyFragment ready = recordBoth();
        // route returns the handler it replaces; it is kept to put the commit back later.
        Api.Handler commit = backend.route("/zm/v1/answer/commitAnswer", call -> {
            throw new Api.Failure(Api.BAD_REQUEST, "服务繁忙");
        });
        ready.getView().findViewById(R.id.interviewReadySubmitBtn).performClick();
        UploadVideoFragment upload = InterviewTestBase.page(follow(QJActivity.class));
        // Only the commit fails here; the videos have already reached the backend.
        waitFor(() -> upload.uploadState == UploadVideoFragment.State.FAILED); // both videos uploaded, the commit refused

        backend.route("/zm/v1/answer/commitAnswer", commit);
        // Closing asks for confirmation, and the dialog's positive button confirms leaving.
        upload.getView().findViewById(R.id.close_btn).performClick(); // leave the upload, submit again later
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // 600 ms is past the 500 ms in which the submit button ignores a second tap.
        Thread.sleep(600); // a while later (the button ignores taps within half a second by the wall clock)
        ready.getView().findViewById(R.id.interviewReadySubmitBtn).performClick();
        UploadVideoFragment again = InterviewTestBase.page(follow(QJActivity.class));
        waitFor(() -> again.uploadState == UploadVideoFragment.State.SUCCESS);
        // Every committed answer must point to an upload that has bytes, including those uploaded
        // in the failed first attempt.
        for (JsonElement answer : backend.state().committedAnswers("501").getAsJsonArray("answers")) {
            assertNotNull(backend.state().upload(answer.getAsJsonObject().get("answerContent").getAsLong()).bytes);
        }
    }
}
