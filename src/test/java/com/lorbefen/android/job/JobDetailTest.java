/*
 * Goes from login through the home H5 tab to my interviews, then to a job's detail page, its video
 * player and its "more" page, and covers two backend failures. openJobDetail finds the interview
 * card whose job title matches among the two in progress and taps its job line. Each step follows
 * the next started activity and waits on its first fragment through page. The failure tests either
 * add the missing job snapshot and retry, or answer the detail request with nothing and check that
 * no interview button shows.
 */
package com.lorbefen.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.FindFragment;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.InterviewMainFragment;
import com.lorbefen.android.business.job.fragment.JobDetailFragment;
import com.lorbefen.android.business.job.fragment.JobDetailPlayerFragment;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.android.player.core.PlayerStatus;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

/** Job detail (from the job line of an interview in "my interviews"), its "more" page and the video player. */
public class JobDetailTest extends AppTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/jobs.json");
    }

    /** Logs in, the home's H5 tab opens my interviews, the job line of the interview for that job opens its detail. */
    private QJActivity openJobDetail(String jobTitle) {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        // The native_open message below is the call the home H5 page would make to open my
        // interviews.
        HomeActivity home = follow(HomeActivity.class);
        ((FindFragment) home.fragments.get(0)).webView.handleMessageFromPage(
                "{\"handlerName\":\"native_open\",\"data\":\"{\\\"id\\\":\\\"my_interview\\\",\\\"params\\\":{}}\"}");
        QJActivity main = follow(QJActivity.class);
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        InterviewMainFragment list = (InterviewMainFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The jobs seed has two interviews in progress.
        waitFor(() -> list.interviewData != null && list.interviewData.proceedList.size() == 2);
        // Picks 1 whenever the first card's title differs, so the title must belong to one of the
        // two cards.
        int at = jobTitle.equals(list.interviewData.proceedList.get(0).company.companyJobTitle) ? 0 : 1;
        list.recyclerView.scrollToPosition(at);
        // The scroll takes effect only on a later layout, so the holder is polled instead of read
        // at once.
        waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(at) != null);
        list.recyclerView.findViewHolderForAdapterPosition(at).itemView
                .findViewById(R.id.interview_main_item_bottom_title_layout).performClick();
        return follow(QJActivity.class);
    }

    /**
     * The unchecked cast is only checked where the caller assigns the result; a wrong type there
     * throws ClassCastException.
     */
    private static <T> T page(QJActivity a) {
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() > 0);
        @SuppressWarnings("unchecked") T f = (T) a.getSupportFragmentManager().getFragments().get(0);
        return f;
    }

    @Test
    public void jobDetailShowsTheJobItsMorePageAndPlaysItsVideos() {
        QJActivity detailPage = openJobDetail("Android 工程师");
        JobDetailFragment detail = page(detailPage);
        waitFor(() -> detail.interviewDetailData != null);
        assertTrue(visibleTexts(detailPage).containsAll(java.util.Arrays.asList("Android 工程师", "20-30K", "五险一金", "Kotlin", "共2个视频")));

        androidx.recyclerview.widget.RecyclerView videos = detail.getView().findViewById(R.id.job_detail_video_list);
        // Two children for the two videos named on the page ("共2个视频").
        waitFor(() -> videos.getChildCount() == 2);
        videos.getChildAt(1).findViewById(R.id.video_item_cover).performClick();
        JobDetailPlayerFragment player = page(follow(QJActivity.class));
        waitFor(() -> player.recyclerView.findViewHolderForLayoutPosition(1) != null);
        View cover = player.recyclerView.findViewHolderForLayoutPosition(1).itemView.findViewById(R.id.player_cover);
        waitFor(() -> { // the player prepares, then renders the second video: time goes on
            // Each poll moves the main looper's clock 100 ms forward, so the player's timed steps
            // run while waitFor's ten-second wall-clock limit still applies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cover.getVisibility() == View.GONE;
        });
        assertEquals(PlayerStatus.Playing, player.player.getPlayerStatus());
        // The card opens the "more" page with the company's address and size.
        player.cardLayout.performClick();
        QJActivity more = follow(QJActivity.class);
        waitFor(() -> visibleTexts(more).contains("上海市徐汇区漕河泾1号"));
        assertTrue(visibleTexts(more).contains("100-499人"));
        more.findViewById(R.id.jobDetailAddress).performClick(); // no map app on this phone: offer to get one
        waitFor(() -> visibleTexts(more).contains("未安装地图应用，是否前往应用市场下载？"));
    }

    @Test
    public void jobTheServerDoesNotHaveShowsRetryWhichLoadsItOnceItIsThere() {
        QJActivity detailPage = openJobDetail("测试工程师");
        JobDetailFragment detail = page(detailPage);
        // The seed has no snapshot for this job, so the detail request fails and the page shows
        // its error view.
        waitFor(() -> detail.errorView != null && detail.errorView.isAttachedToWindow());
        com.google.gson.JsonObject job = new com.google.gson.JsonObject();
        job.addProperty("jobSnapshotId", 9102);
        job.addProperty("title", "测试工程师");
        // Adds snapshot 9102 with the title that the retry must then show.
        backend.state().putJobSnapshot(job);
        detail.errorView.retryButton.performClick();
        waitFor(() -> detail.interviewDetailData != null);
        assertTrue(!detail.errorView.isAttachedToWindow() && visibleTexts(detailPage).contains("测试工程师"));
    }

    @Test
    public void anAnswerWithoutTheJobOffersNoInterview() {
        // A null answer for the detail request gives the page no job data.
        backend.route("/zm/v1/job/detail", call -> null);
        JobDetailFragment detail = page(openJobDetail("Android 工程师"));
        // Waiting for the loading dialog to close ensures the failed request has been handled
        // before the button is checked.
        waitFor(() -> detail.loadingDialog != null && !detail.loadingDialog.isShowing());
        assertEquals(View.GONE, detail.interviewButton.getVisibility());
    }
}
