/*
 * Opens my interviews through the home's H5 bridge and checks that the one seeded interview is
 * listed, then binds invitation codes on the input page. An invalid code gives a toast and clears
 * the field. A valid code finishes the input page with the refresh result, which the test hands
 * back to the list so that the list reloads with the new interview.
 */
package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.base.ui.widget.InputEditLayout;
import com.lorbefen.android.business.interview.InterviewInputFragment;
import com.lorbefen.android.business.interview.InterviewMainFragment;

import org.junit.Test;

/** My interviews (opened by an H5 page) and binding an invitation code. */
public class MyInterviewsTest extends InterviewTestBase {

    @Test
    public void listShowsMyInterviewsAndAnInvitationCodeAddsOne() {
        QJActivity main = open(home(), "my_interview", "{}");
        InterviewMainFragment list = page(main);
        waitFor(() -> list.interviewData != null && list.interviewData.proceedList.size() == 1);
        assertTrue(visibleTexts(main).contains("Android 工程师"));

        list.addButton.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        android.content.Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        QJActivity inputPage = follow(QJActivity.class);
        InterviewInputFragment input = page(inputPage);
        InputEditLayout code = input.codeInputLayout;

        // Setting the text alone triggers the check; no button is clicked.
        code.codeInput.setText("QJ9999");
        waitFor(() -> "邀请码无效".equals(latestToast()));
        assertEquals("", code.codeInput.getText().toString());

        code.codeInput.setText("QJ5020");
        waitFor(inputPage::isFinishing);
        assertEquals(InterviewInputFragment.RESULT_CODE_INTERVIEW_INPUT_REFRESH, shadowOf(inputPage).getResultCode());
        // The finished page's result is passed back to the list by hand, using the request intent
        // captured above.
        shadowOf(main).receiveResult(request,
                shadowOf(inputPage).getResultCode(), shadowOf(inputPage).getResultIntent());
        waitFor(() -> list.interviewData.proceedList.size() == 2);
        assertEquals(502, list.interviewData.proceedList.get(1).interviewID);
    }
}
