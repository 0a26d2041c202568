/*
 * Logs in by SMS code, then launches an interview's question list through the launcher the
 * category page uses, and checks what the list page shows. For interview 501 the server returns
 * two unanswered questions, one visible by its title, and the page status is 0. For the unknown
 * interview 999, the page shows its error view with a retry button.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.login.LoginTest;

import org.junit.Test;

import java.io.File;

/** Get ready: the question list of an interview, from the home screen logged in. */
public class InterviewReadyTest extends AppTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/interview.json");
    }

    /** Logs in and opens the question list as the category page does. */
    public static InterviewReadyFragment openReadyPage(String backendSmsCode, String interviewId) {
        // Expects the home screen as the next activity, so login must already have finished.
        HomeActivity home = follow(HomeActivity.class);
        // Launches with fixed extra arguments; only the interview id varies between callers.
        QJLauncher.launchInterviewQuestionListPage(home, interviewId, "1", "Android 开发", 7);
        QJActivity page = follow(QJActivity.class);
        // The list page is the first fragment of the launched host activity.
        return (InterviewReadyFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    private InterviewReadyFragment loginAndOpen(String interviewId) {
        // Reads the code the stub backend last sent to PHONE, so the code request has to come
        // first.
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        return openReadyPage(null, interviewId);
    }

    @Test
    public void questionListComesFromTheServer() {
        InterviewReadyFragment ready = loginAndOpen("501");
        RecyclerView list = ready.unansweredRecyclerView;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(visibleTexts(ready.getActivity()).contains("请用一分钟介绍你自己"));
        assertEquals(0, ready.getStatus());
    }

    @Test
    public void unknownInterviewShowsTheErrorView() {
        InterviewReadyFragment ready = loginAndOpen("999");
        waitFor(() -> ready.errorDataView != null);
        assertNotNull(ready.errorDataView.retryButton);
    }
}
