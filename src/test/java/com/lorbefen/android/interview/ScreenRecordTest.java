/*
 * Covers the whiteboard question type, whose answer is a screen recording, from seeded interview
 * 503 through the recorder page to the upload. openRecorder readies the device, binds the app's
 * recording service to an instance the test created, opens the interview detail through the H5
 * bridge and taps the first category to reach the recorder. Each test then answers the system's
 * capture-permission request. Granting it with a projection token records until Complete, after
 * which the test writes the video file and its duration so that submitting can upload it. Refusing
 * it unbinds the service and keeps the page.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean.InterviewQuestionData.Question;
import com.lorbefen.android.business.interview.data.InterviewDataCache;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.ready.model.InterviewMediaDownloader;
import com.lorbefen.android.business.interview.record.fragment.UploadVideoFragment;
import com.lorbefen.android.business.interview.screenrecord.ScreenRecordService;
import com.lorbefen.android.business.interview.screenrecord.ScreenRecorderFragment;
import com.lorbefen.android.utils.PathUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCompatibility;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/** Code-analysis (whiteboard) questions answered by recording the screen. */
@Config(shadows = ScreenRecordTest.ShadowTargetSdkCompatibility.class)
public class ScreenRecordTest extends InterviewTestBase {
    /** Android asks a projection's callback before capture (change 269849258) only of apps targeting 34+; this app targets 29. */
    @Implements(className = "android.compat.Compatibility", isInAndroidSdk = false)
    public static class ShadowTargetSdkCompatibility extends ShadowCompatibility {
        @Implementation
        protected static boolean isChangeEnabled(long changeId) {
            // Only this one change id is answered from the application's target SDK; every other
            // id goes to Robolectric's default, so other compatibility checks behave as before.
            return changeId == 269849258L
                    ? RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 34
                    : ShadowCompatibility.isChangeEnabled(changeId);
        }
    }

    /**
     * Params JSON for native_open of my_interview_detail; its interviewId 503 is the key used
     * below for the data cache, the record path and the backend's interview and committed answers.
     */
    static final String INTERVIEW_503 = "{\"interviewId\":503,\"companyId\":3001,\"jobId\":9003,\"title\":\"算法工程师\",\"maxQuestionVersion\":1}";

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/whiteboard.json");
    }

    /**
     * Set by openRecorder and read by each test to check whether recording is running.
     */
    ScreenRecordService service;

    /** Device ready (permissions granted, space free): the code-analysis category opens the screen recorder. */
    ScreenRecorderFragment openRecorder() {
        deviceReady();
        service = Robolectric.setupService(ScreenRecordService.class); // what bindService connects to
        // Registering this binder for the service's component makes the app's bindService connect
        // to the same instance the tests inspect with isRunning.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ScreenRecordService.class), service.onBind(null));
        QJActivity categories = open(home(), "my_interview_detail", INTERVIEW_503);
        CategoryPageTest.categories(categories);
        waitFor(() -> InterviewMediaDownloader.getInstance().isAllDownloadSucceed()); // the question's code image
        CategoryPageTest.tapCategory(categories, 0);
        ScreenRecorderFragment recorder = page(follow(QJActivity.class));
        // Waits for the recorder's view and its guide button to exist before clicking them.
        waitFor(() -> recorder.getView() != null && recorder.getView().findViewById(R.id.next_button) != null);
        recorder.getView().findViewById(R.id.next_button).performClick(); // the first visit's guide
        recorder.getView().findViewById(R.id.record_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the service connects, the capture permission screen opens
        return recorder;
    }

    static ShadowActivity.IntentForResult capturePermission(ScreenRecorderFragment recorder) {
        ShadowActivity.IntentForResult request = shadowOf(recorder.getActivity()).getNextStartedActivityForResult();
        // getNextStartedActivityForResult consumes the pending request, so each test calls this
        // once; the request code is checked so the right request is answered.
        assertEquals(101, request.requestCode);
        return request;
    }

    @Test
    public void capturePermittedRecordsTheScreenAndSavesTheAnswer() {
        ScreenRecorderFragment recorder = openRecorder();
        assertTrue(((android.widget.TextView) recorder.getView().findViewById(R.id.question_view)).getText().toString().contains("代码"));
        Bundle projection = new Bundle(); // the system's capture screen hands back a projection token
        // The binder is put under the platform's projection extra, so the app can build a
        // projection from the OK result.
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(recorder.getActivity()).receiveResult(capturePermission(recorder).intent, Activity.RESULT_OK,
                new Intent().putExtras(projection));
        View complete = recorder.getView().findViewById(R.id.complete_btn);
        waitFor(complete::isEnabled); // after the 3-2-1 countdown (real time)
        assertTrue(service.isRunning());
        // Advances the main looper by two seconds so the recording has run for a while before
        // Complete.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        complete.performClick(); // the only question: the recording stops, the answer is kept
        assertFalse(service.isRunning());
        // The answer is read from the data cache under the id string "503", and its local path
        // must lie under that interview's screen-record folder.
        Question answered = InterviewDataCache.getDataCache("503").whiteboardStyleQuestion.questions.get(0);
        assertTrue(answered.answerMedia.mediaLocalPath.startsWith(PathUtil.getInterviewScreenRecordPath("503")));

        // the question list of the category lists the answer; submitting uploads it and commits the category
        InterviewReadyFragment list = page(follow(QJActivity.class));
        waitFor(() -> list.answeredRecyclerView.getAdapter() != null && list.answeredRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(0, list.unansweredRecyclerView.getAdapter().getItemCount());
        // The video file must exist at the answer's path, with a duration, before submitting,
        // since the upload reads it.
        recorded(answered.answerMedia.mediaLocalPath);
        list.getView().findViewById(R.id.interviewReadySubmitBtn).performClick();
        UploadVideoFragment upload = page(follow(QJActivity.class));
        waitFor(() -> upload.uploadState == UploadVideoFragment.State.SUCCESS);
        // The backend now counts one whiteboard answer for interview 503, and the committed answer
        // carries the seeded question snapshot id 75.
        assertEquals(1, backend.state().interviews().get(503L).getAsJsonObject("answers").get("whiteboard").getAsInt());
        assertEquals(75, backend.state().committedAnswers("503").getAsJsonArray("answers").get(0).getAsJsonObject().get("questionSnapshotId").getAsInt());
    }

    /** What the phone's recorder leaves behind: the video file, whose length its media framework reads. */
    static void recorded(String path) {
        try {
            // Files.writeString creates or replaces the file but not its folder; an IOException is
            // rethrown as a test failure.
            java.nio.file.Files.writeString(new File(path).toPath(), "SCREEN-RECORDING\n");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Registers a 2000 ms duration for this path with the metadata retriever's shadow, which
        // the app reads as the recording's length.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
    }

    @Test
    public void captureRefusedUnbindsTheServiceAndKeepsThePage() {
        ScreenRecorderFragment recorder = openRecorder();
        // A cancelled result with no data is what the capture screen returns when permission is
        // refused.
        shadowOf(recorder.getActivity()).receiveResult(capturePermission(recorder).intent, Activity.RESULT_CANCELED, null);
        // The presenter's own connection must be among those unbound, showing that the service was
        // released and not left bound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(recorder.presenter.serviceConnection));
        assertFalse(service.isRunning());
        assertEquals(View.VISIBLE, recorder.getView().findViewById(R.id.record_btn).getVisibility()); // may try again
    }
}
