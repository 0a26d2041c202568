/*
 * Checks that, once the exam of interview 501 allows multiple answers, tapping the first category
 * on that interview's category page opens a choice answer page. That page's URL must point at
 * single selection for interview 501 and question set 81.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertTrue;

import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.ChoiceAnswerFragment;

import org.junit.Test;

/** Choice questions: the choice category of the category page opens the choice answer page of that set. */
public class ChoiceQuestionsTest extends InterviewTestBase {

    @Test
    public void choiceCategoryOpensTheAnswerPageOfItsSet() {
        HomeActivity home = home();
        // The test edits the shared backend state while holding its monitor, the same lock the
        // other tests take before they touch it.
        synchronized (backend.state()) {
            backend.state().interviews().get(501L).getAsJsonObject("exam").addProperty("allowMultiAnswer", true);
        }
        QJActivity page = open(home, "my_interview_detail", CategoryPageTest.INTERVIEW_501);
        CategoryPageTest.categories(page);
        CategoryPageTest.tapCategory(page, 0);

        ChoiceAnswerFragment choice = page(follow(QJActivity.class));
        assertTrue(choice.url, choice.url.contains("/interview/single-selection") && choice.url.contains("interviewId=501")
                && choice.url.contains("questionSetId=81"));
    }
}
