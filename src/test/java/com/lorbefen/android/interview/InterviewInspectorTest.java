/*
 * Takes a logged-in user from interview 501's question list to the device check page. It answers
 * that page's permission request the way the platform does, through the result of the request
 * screen. With 2 GB free and all three permissions granted, the check enables next. Next then
 * starts the interview room carrying two questions, the first of whose videos is a file on disk.
 * With permissions denied, next stays off, and a second denial after tapping the camera check
 * shows the settings dialog.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Environment;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.interview.ready.fragment.InterviewInspectorFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.record.fragment.InterviewRoomFragment;
import com.lorbefen.android.login.LoginTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import navigation.FragmentLauncher;

import java.io.File;

/** Device check: permissions, free space and the question videos before the interview room. */
public class InterviewInspectorTest extends AppTest {
    /**
     * The permissions granted on the shadow application when answerPermissions is told to grant.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/interview.json");
    }

    /** From the question list, "start" without the device ready opens the check page. */
    static InterviewInspectorFragment openInspector() {
        // registerStats takes total, free and available block counts. Half the blocks are free on
        // both external storage and the data directory, so the space check passes whichever one it
        // reads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000); // 2 GB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        // The caller must already be logged in, since openReadyPage follows the home screen.
        InterviewReadyFragment ready = InterviewReadyTest.openReadyPage(null, "501");
        // Waits for the two questions of 501 before pressing continue.
        waitFor(() -> ready.unansweredRecyclerView.getAdapter().getItemCount() == 2);
        ready.getView().findViewById(R.id.interviewReadyContinueBtn).performClick();
        QJActivity page = follow(QJActivity.class);
        return (InterviewInspectorFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    /** Answers the page's pending permission request as Android does: the request screen's result comes back to the page. */
    static void answerPermissions(QJActivity page, boolean grant) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The page asks for permissions by starting the platform's request-permissions activity;
        // the test waits until that intent is the next one started.
        waitFor(() -> app.peekNextStartedActivity() != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(app.peekNextStartedActivity().getAction()));
        // Taking the intent off the queue means a later peek sees the next page started instead,
        // such as the room.
        Intent request = app.getNextStartedActivity();
        if (grant) {
            // Grants on the shadow application as well, so the app's own permission checks agree
            // with the result delivered below.
            app.grantPermissions(PERMISSIONS);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Replies for exactly the names the page asked for, each with the same result. For
        // example, a request for the camera alone gets a one-element results array.
        String[] requested = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[requested.length];
        java.util.Arrays.fill(results, result);
        // receiveResult feeds the reply to the page as the result of the request intent, the path
        // Android uses to deliver permission results.
        shadowOf(page).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, requested)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void grantedDeviceAndDownloadedVideosLeadToTheRoom() {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        InterviewInspectorFragment inspector = openInspector();
        // Before the permission reply, next is not yet enabled.
        assertFalse(inspector.isEnable());
        answerPermissions((QJActivity) inspector.getActivity(), true);
        waitFor(inspector::isEnable);

        inspector.getView().findViewById(R.id.interviewInspectorNextBtn).performClick();
        // Next starts the room as a new activity, and the test reads that intent instead of
        // following it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterviewRoomFragment.class.getName(), room.getStringExtra(FragmentLauncher.EXTRA_FRAGMENT_CLASS));
        InterviewQuestionBean.InterviewQuestionData data = room.getParcelableExtra(InterviewRoomFragment.ARGUMENT_KEY_INTERVIEW);
        assertEquals(2, data.questions.size());
        // The first question video must already be downloaded to a real file when the room starts.
        assertTrue(new File(data.questions.get(0).questionMedia.mediaLocalPath).isFile());
    }

    @Test
    public void deniedCameraKeepsNextOffAndLeadsToTheSettings() {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        InterviewInspectorFragment inspector = openInspector();
        QJActivity page = (QJActivity) inspector.getActivity();
        answerPermissions(page, false);
        assertFalse(inspector.isEnable());

        // Tapping the camera check after a denial asks again, and a second denial leads to the
        // settings dialog.
        inspector.getView().findViewById(R.id.interviewCameraInspectorWidget).performClick();
        answerPermissions(page, false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visibleTexts(page).contains(page.getString(R.string.permission_setting_dialog_title)));
        assertFalse(inspector.isEnable());
    }
}
