/*
 * Drives the mock-interview entry end to end from a logged-in home, where an H5 bridge message
 * opens either the CV guide or, once the backend holds a résumé for the user, the pick page for
 * job type and company. The pick helpers give the page's grid a fixed size so its items exist,
 * then click an item's text as a person would. Start then leads to the category page of the
 * generated mock. The second test changes the backend's seed between the pick and Start to show
 * how the app refuses a company the server no longer lists.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.category.InterviewCategoryFragment;
import com.lorbefen.android.business.interview.emulate.EmulateSelectTypeFragment;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Mock interview: the H5 entry leads through the CV guide and the pick of category and company to its questions. */
public class MockInterviewTest extends InterviewTestBase {

    /** Taps the item at this position of the pick page's grid, as a person does. */
    static void pick(QJActivity page, int list, int position) {
        RecyclerView grid = page.findViewById(list);
        // A RecyclerView builds view holders only after it is measured and laid out; without this
        // fixed 1080 by 600 size, findViewHolderForAdapterPosition returns null and the click
        // below throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        // The click goes to the job_tv view inside the item, so the item's own click handling
        // runs, including a second tap undoing the pick.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.job_tv).performClick();
    }

    static EmulateSelectTypeFragment pickPage(QJActivity page) {
        EmulateSelectTypeFragment select = page(page);
        // Waits until both adapters hold the two entries this test expects from the seed; picking
        // earlier would find no view holder.
        waitFor(() -> select.companyAdapter.getItemCount() == 2 && select.jobTypeAdapter.getItemCount() == 2);
        return select;
    }

    @Test
    public void withoutCvTheGuideLeadsToThePickAndStartGeneratesTheMockThatTheEntryThenResumes() {
        HomeActivity home = home();
        // With no résumé on the backend, the entry opens the CV guide first; page() waits until
        // the guide's fragment is attached before the skip button is looked up.
        QJActivity guide = open(home, "mock_interview", "{}");
        page(guide);
        guide.findViewById(R.id.skip_button).performClick();

        QJActivity pickPage = follow(QJActivity.class);
        pickPage(pickPage);
        pick(pickPage, R.id.job_type_list, 0);
        pick(pickPage, R.id.company_list, 1);
        pickPage.findViewById(R.id.start_btn).performClick();

        QJActivity page = follow(QJActivity.class);
        InterviewCategoryFragment mock = CategoryPageTest.categories(page);
        // The id is kept to check, below, that opening the entry again returns this same mock.
        String id = mock.dataPresenter.dataHolder.interviewId;
        assertEquals("研发", mock.dataPresenter.dataHolder.jobTitle);
        assertEquals(2, mock.dataPresenter.questionTypeList.get(0).questionType); // the mock's one video question

        // the open mock is taken up again from the entry, not made anew
        InterviewCategoryFragment again = CategoryPageTest.categories(open(home, "mock_interview", "{}"));
        assertEquals(id, again.dataPresenter.dataHolder.interviewId);
    }

    @Test
    public void withCvTheEntryOpensThePickStartNeedsBothAndAWithdrawnCompanyIsRefused() throws Exception {
        HomeActivity home = home();
        long user = backend.state().userByMobile(PHONE).id;
        // Storing a one-byte file and a résumé for the user makes the entry skip the CV guide and
        // open the pick page directly.
        backend.state().addResume(user, "CV", backend.state().storeFile(user, "CV", "cv.pdf", new byte[]{1}).mediaId, null);

        QJActivity pickPage = open(home, "mock_interview", "{}");
        EmulateSelectTypeFragment select = pickPage(pickPage);
        View start = pickPage.findViewById(R.id.start_btn);
        pick(pickPage, R.id.job_type_list, 1);
        // Start stays disabled while only a job type is picked; it needs a company as well.
        assertFalse(start.isEnabled());
        pick(pickPage, R.id.company_list, 0);
        assertTrue(start.isEnabled());
        pick(pickPage, R.id.company_list, 0); // a second tap takes the pick back
        assertFalse(start.isEnabled());
        pick(pickPage, R.id.company_list, 0);
        assertEquals("c1", select.selectedCompany.code);

        // the server drops company c1 from its catalog before Start
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seed().toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Removing index 0 of the seed's mock company list and reloading the seed drops c1 on the
        // backend, while the app still holds c1 as selected.
        seed.getAsJsonObject("mock").getAsJsonArray("companyList").remove(0);
        backend.state().loadSeed(seed);
        start.performClick();

        // Start still opens the category page, but that page shows its error view and a toast
        // instead of questions.
        InterviewCategoryFragment refused = page(follow(QJActivity.class));
        waitFor(() -> refused.errorView != null && refused.errorView.getVisibility() == View.VISIBLE);
        assertEquals("请选择职位类别和公司", latestToast());
    }
}
