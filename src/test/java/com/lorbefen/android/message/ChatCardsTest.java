/*
 * Covers the card messages in a chat between ME and BOSS: resume requests and their answers, the
 * resume reader, interview invitations and cancellations, and job cards. ME plays seeker or
 * employer as the backend user's employer flag says. Each test stages data on the stub backend and
 * publishes what the other user's app would send, built with body. It then logs in through
 * MessageTest.loginToHome and opens the first chat session. It waits on both the server's last
 * message and the rendered row, since each is updated asynchronously. All waiting goes through
 * MessageTest.await, so the app's delayed polls get to run.
 */
package com.lorbefen.android.message;

import static com.lorbefen.android.message.MessageTest.BOSS;
import static com.lorbefen.android.message.MessageTest.ME;
import static com.lorbefen.android.message.MessageTest.await;
import static com.lorbefen.android.message.MessageTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.category.InterviewCategoryFragment;
import com.lorbefen.android.business.message.chat.ChatFragment;
import com.lorbefen.android.business.message.chat.Item.ResumeReadFragment;
import com.lorbefen.android.business.message.core.MessageManager;
import com.lorbefen.android.business.personal.fragment.MyResumeFragment;
import com.lorbefen.stub.server.BackendState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Resume in chat, interview invitation, job card, interview cards; each side as Account's identity says. */
public class ChatCardsTest extends AppTest {

    @Override
    protected File seed() {
        // The same seed as MessageTest, so the borrowed helpers, such as the session row position
        // and the ME and BOSS ids, see the same starting data.
        return new File("src/test/resources/seed/message.json");
    }

    @Before
    public void freshProcess() {
        // Each test starts without the previous test's message caches.
        MessageManager.instance = null;
    }

    /** A send body as the other user's app publishes it: messageType and the type's fields. */
    static JsonObject body(int type, Object... fields) {
        // Fields come as alternating name and value pairs, each value turned into JSON by the
        // server's Gson. For example, body(31, "cvId", 7L, "cvName", "a.pdf") gives
        // {"messageType":31,"cvId":7,"cvName":"a.pdf"}. An odd count of fields throws at fields[i
        // + 1], and a non-String name throws on the cast.
        JsonObject o = new JsonObject();
        o.addProperty("messageType", type);
        for (int i = 0; i < fields.length; i += 2) o.add((String) fields[i], com.lorbefen.stub.server.BackendServer.GSON.toJsonTree(fields[i + 1]));
        return o;
    }

    /** The user's resume file as their my-resume page leaves it on the server (upload, then add). */
    long resume(long user, String name) throws Exception {
        BackendState s = backend.state();
        // ISO-8859-1 maps each character to exactly one byte, so the stored file holds these bytes
        // unchanged; only its mediaId is kept.
        long media = s.storeFile(user, "CV", name, "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n".getBytes(StandardCharsets.ISO_8859_1)).mediaId;
        // The returned resume id is what a sent resume message carries as cvId, which the tests
        // compare against.
        return s.addResume(user, "CV", media, name).get("id").getAsLong();
    }

    BackendState.ChatMessage last() {
        return MessageTest.last(backend);
    }

    static QJActivity openChat(HomeActivity home) {
        MessageTest.row(home, 3).performClick(); // the first chat session, after the three notice classes
        QJActivity chat = follow(QJActivity.class);
        ChatFragment f = page(chat);
        // Returns only once the chat list has at least one row, so item and latest never scan an
        // empty list.
        await(() -> f.recyclerView.getAdapter() != null && f.recyclerView.getAdapter().getItemCount() > 0);
        return chat;
    }

    /** The latest chat item showing a view with this id (waits for one). */
    static View item(QJActivity chat, int id) {
        View[] found = new View[1];
        // The one-element array lets the lambda hand the found row out; await keeps calling latest
        // until it is non-null.
        await(() -> (found[0] = latest(chat, id)) != null);
        return found[0];
    }

    static View latest(QJActivity chat, int id) {
        RecyclerView list = ((ChatFragment) page(chat)).recyclerView;
        // Scrolls to the newest row so its holder is bound, then scans from newest to oldest.
        // Positions whose holder is not bound are skipped. A row only counts if the view with this
        // id is shown, so hidden buttons on answered cards are passed over. The whole row is
        // returned, not the matching view, so callers look the view up again.
        int lastRow = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(lastRow);
        for (int p = lastRow; p >= 0; p--) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(p);
            View v = h == null ? null : h.itemView.findViewById(id);
            if (v != null && v.isShown()) return h.itemView;
        }
        return null;
    }

    /** The bottom bar's "+" menu item with this text. */
    static void bottomItem(QJActivity chat, int text) {
        RecyclerView items = chat.findViewById(R.id.chat_bottom_bar_recycler);
        View plus = chat.findViewById(R.id.chat_bottom_bar_plus);
        // a finger taps it: the window is in touch mode, where clearing the input's focus leaves none (it refocuses otherwise)
        ReflectionHelpers.setField(ReflectionHelpers.getField(plus, "mAttachInfo"), "mInTouchMode", true);
        if (!items.isShown()) plus.performClick(); // opens the menu (a second tap would close it)
        View[] found = new View[1];
        await(() -> {
            // Compares against the string resource so it matches whatever the current locale
            // shows. If several rows match, the last one in child order wins.
            for (int p = 0; p < items.getChildCount(); p++) {
                View v = items.getChildAt(p);
                if (chat.getString(text).equals(((TextView) v.findViewById(R.id.chat_bottom_bar_button_text)).getText().toString())) found[0] = v;
            }
            return found[0] != null;
        });
        found[0].performClick();
    }

    /** What the latest answered resume request card says. */
    static String answer(QJActivity chat) {
        View card = latest(chat, R.id.chat_pop_resume_call_back_text);
        // Yields "" while no answered card is shown, so the await conditions that use it just keep
        // polling.
        return card == null ? "" : ((TextView) card.findViewById(R.id.chat_pop_resume_call_back_text)).getText().toString();
    }

    static int rows(QJActivity chat) {
        return ((ChatFragment) page(chat)).recyclerView.getAdapter().getItemCount();
    }

    static Dialog dialog() {
        // Waits until the most recent dialog is actually showing, since dialogs here open after
        // server answers.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void seekerRejectsOneResumeRequestAndSendsHerResumeOnTheNext() throws Exception {
        long cv = resume(ME, "小李的简历.pdf");
        // A type 30 body with no fields is how this test has BOSS ask for a resume.
        backend.publish(BOSS, ME, body(30));
        QJActivity chat = openChat(MessageTest.loginToHome(backend));

        // Waits for a request card whose reject button is still shown, meaning the request has not
        // been answered yet.
        View card = item(chat, R.id.chat_pop_resume_negative_button);
        card.findViewById(R.id.chat_pop_resume_negative_button).performClick();
        // Needs both the type 32 reply on the server and the card's rejected label, because the
        // send and the redraw finish separately.
        await(() -> last().type == 32 && answer(chat).equals(chat.getString(R.string.rejected)));
        View answered = latest(chat, R.id.chat_pop_resume_call_back_text); // neither button on an answered request
        assertFalse(answered.findViewById(R.id.chat_pop_resume_negative_button).isShown());
        assertFalse(answered.findViewById(R.id.chat_pop_resume_positive_button).isShown());

        // Counts rows before the second request arrives, so the wait below ends only once that
        // request has reached the list.
        int before = rows(chat);
        BackendState.ChatMessage request = backend.publish(BOSS, ME, body(30));
        await(() -> rows(chat) > before);
        View next = item(chat, R.id.chat_pop_resume_positive_button);
        next.findViewById(R.id.chat_pop_resume_positive_button).performClick();
        await(() -> last().type == 31 && answer(chat).equals(chat.getString(R.string.delivered)));
        // The reply carries the resume made at the start of the test, because ME has exactly one
        // resume on the server.
        assertEquals(cv, last().content.getAsJsonObject("primaryContent").get("cvId").getAsLong());
        assertTrue(!request.content.getAsJsonObject("secondaryContent").has("rejectButton")); // answered on the server too
    }

    @Test
    public void seekerWithoutResumeGoesToMyResumeAndSendsTheOneUploadedThere() throws Exception {
        backend.publish(BOSS, ME, body(30));
        QJActivity chat = openChat(MessageTest.loginToHome(backend));
        View card = item(chat, R.id.chat_pop_resume_positive_button);
        card.findViewById(R.id.chat_pop_resume_positive_button).performClick();
        // ME has no resume yet, so accepting first asks to go to the my-resume page.
        dialog().findViewById(R.id.positive_btn).performClick();
        QJActivity mine = follow(QJActivity.class);
        assertTrue(page(mine) instanceof MyResumeFragment);

        long cv = resume(ME, "小李的简历.pdf"); // uploaded on that page
        mine.finish();
        // Delivers the page's result to the chat by hand, cancelled and with no data, so the chat
        // is expected to find the newly added resume on the server by itself.
        shadowOf(chat).receiveResult(mine.getIntent(), Activity.RESULT_CANCELED, null);
        await(() -> last().type == 31 && answer(chat).equals(chat.getString(R.string.delivered)));
        assertEquals(cv, last().content.getAsJsonObject("primaryContent").get("cvId").getAsLong());
    }

    @Test
    public void employerRequestsResumeAndReadsTheOneSent() throws Exception {
        // Flips ME to the employer side before login, so the chat offers employer actions such as
        // asking for a resume.
        backend.state().user(ME).employer = true;
        backend.publish(BOSS, ME, body(10, "content", "您好，我想应聘"));
        QJActivity chat = openChat(MessageTest.loginToHome(backend));

        bottomItem(chat, R.string.resume_request);
        // The request goes out as type 30 from ME.
        await(() -> last().type == 30 && last().from == ME);

        long cv = resume(BOSS, "王同学简历.pdf");
        // BOSS answers with a type 31 body carrying the resume's id, name and file type, as the
        // reply card needs them.
        backend.publish(BOSS, ME, body(31, "cvId", cv, "cvName", "王同学简历.pdf", "fileType", "pdf"));
        item(chat, R.id.chat_pop_resume_link).findViewById(R.id.chat_pop_resume_link).performClick();
        QJActivity reader = follow(QJActivity.class);
        assertTrue(page(reader) instanceof ResumeReadFragment);
        // pdfcontent is shown only after the file has been downloaded and opened.
        await(() -> reader.findViewById(R.id.pdfcontent).isShown()); // the file came down and is shown
    }

    /** I am the employer; the candidate (BOSS's account) has written to me. */
    QJActivity employerChat() throws Exception {
        backend.state().user(ME).employer = true;
        backend.publish(BOSS, ME, body(10, "content", "您好，我想应聘"));
        return openChat(MessageTest.loginToHome(backend));
    }

    @Test
    public void employerInvitesToAnInterviewOnlyOnceTheCandidateSentAResume() throws Exception {
        // ME's job, which the invitation form lists once the chat with the candidate is open.
        long job = backend.state().addJob(ME, "Java 工程师", "乐博科技", 0).get("jobId").getAsLong();
        QJActivity chat = employerChat();
        bottomItem(chat, R.string.interview_send);
        // Without a resume from the candidate, the invite item only shows this toast and opens no
        // page.
        await(() -> chat.getString(R.string.toast_need_resume).equals(latestToast()));

        long cv = resume(BOSS, "王同学简历.pdf");
        backend.publish(BOSS, ME, body(31, "cvId", cv, "cvName", "王同学简历.pdf", "fileType", "pdf"));
        // Waits for the resume card itself, which shows the app has received the resume before the
        // invite is tried again.
        item(chat, R.id.chat_pop_resume_link);
        Thread.sleep(500); // taps on the same item closer together are one tap (ViewUtil.onClick)
        bottomItem(chat, R.string.interview_send);
        QJActivity invite = follow(QJActivity.class);
        invite.findViewById(R.id.interview_invite_job).performClick();
        dialog().findViewById(R.id.positiveButton).performClick();
        invite.findViewById(R.id.interview_invite_time).performClick();
        dialog().findViewById(R.id.finishButton).performClick(); // the deadline: today
        // The send button is enabled only once the form is complete, so the test waits for that.
        await(() -> invite.findViewById(R.id.sendInterview).isEnabled());
        invite.findViewById(R.id.sendInterview).performClick();
        await(invite::isFinishing);
        // Hands the finished invite page's result code and intent to the chat activity.
        shadowOf(chat).receiveResult(invite.getIntent(), shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());

        // Needs both the type 50 message on the server and its rich link row in the chat.
        await(() -> last().type == 50 && latest(chat, R.id.chat_rich_link) != null);
        JsonObject interview = backend.state().interview(last().content.get("interviewId").getAsLong());
        assertEquals(job, interview.get("jobId").getAsLong());
        assertEquals(cv, interview.get("cvId").getAsLong());
        // The deadline picked by finishButton is today's date, stored as yyyy-MM-dd.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), interview.get("expiredAt").getAsString());
    }

    @Test
    public void employerSendsTheJobCardHePicks() throws Exception {
        backend.state().addJob(ME, "Java 工程师", "乐博科技", 0);
        long android = backend.state().addJob(ME, "Android 工程师", "乐博科技", 1).get("jobId").getAsLong();
        QJActivity chat = employerChat();
        bottomItem(chat, R.string.job_send);
        // The picker dialog lists the jobs; the test waits for both before tapping the second one.
        RecyclerView jobs = dialog().findViewById(R.id.recyclerView);
        await(() -> jobs.getChildCount() == 2);
        jobs.getChildAt(1).performClick();
        dialog().findViewById(R.id.positiveButton).performClick();
        await(() -> last().type == 40 && latest(chat, R.id.chat_job_detail_title) != null);
        // The job card's positionId is the id of the second job added, which the title check below
        // confirms by name.
        assertEquals(android, last().content.get("positionId").getAsLong());
        assertEquals("Android 工程师", ((TextView) latest(chat, R.id.chat_job_detail_title).findViewById(R.id.chat_job_detail_title)).getText().toString());
    }

    @Test
    public void candidateAnswersAnOpenInvitationAndSeesTheDetailOfACancelledOne() throws Exception {
        long job = backend.state().addJob(BOSS, "Java 工程师", "乐博科技", 0).get("jobId").getAsLong();
        // BOSS invites ME to the job with ME's resume. The returned interview object is changed in
        // place later in the test.
        JsonObject interview = backend.invite(BOSS, ME, job, resume(ME, "小李的简历.pdf"), "2026-12-31");
        QJActivity chat = openChat(MessageTest.loginToHome(backend));
        View card = item(chat, R.id.chat_interview_card_button);
        // The invitation card shows the job's title.
        assertEquals("Java 工程师", ((TextView) card.findViewById(R.id.chat_job_detail_title)).getText().toString());
        card.findViewById(R.id.chat_interview_card_button).performClick();
        QJActivity category = follow(QJActivity.class);
        assertTrue(page(category) instanceof InterviewCategoryFragment);

        category.finish();
        // Changes the interview under the state object's monitor while the app keeps polling.
        synchronized (backend.state()) {
            interview.addProperty("status", "CANCELLED"); // the employer cancelled it meanwhile
        }
        // Lets the card's 500 ms tap guard pass, so the next tap counts.
        Thread.sleep(500);
        item(chat, R.id.chat_interview_card_button).findViewById(R.id.chat_interview_card_button).performClick();
        // A cancelled invitation opens a detail dialog fragment instead of the category page.
        await(() -> chat.getSupportFragmentManager().findFragmentByTag("InterviewDetailDialog") != null);

        ((androidx.fragment.app.DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("InterviewDetailDialog")).dismiss();
        backend.stop(); // the server is down: the tapped card shows why it cannot open
        org.robolectric.shadows.ShadowToast.reset(); // forget the login toast
        Thread.sleep(500); // a later tap (the card takes one tap per 500 ms)
        item(chat, R.id.chat_interview_card_button).findViewById(R.id.chat_interview_card_button).performClick();
        await(() -> latestToast() != null && latestToast().startsWith("Failed to connect")); // the failure's own message
    }

    @Test
    public void employerCancelsHisInvitationFromItsDetail() throws Exception {
        long job = backend.state().addJob(ME, "Java 工程师", "乐博科技", 0).get("jobId").getAsLong();
        // ME invites BOSS, so the card is ME's own and its detail offers cancelling.
        JsonObject interview = backend.invite(ME, BOSS, job, resume(BOSS, "王同学简历.pdf"), "2026-12-31");
        backend.state().user(ME).employer = true;
        QJActivity chat = openChat(MessageTest.loginToHome(backend));
        item(chat, R.id.chat_rich_link).findViewById(R.id.chat_rich_link).performClick();
        Dialog detail = dialog();
        TextView jobName = detail.findViewById(R.id.chat_dialog_interview_detail_job);
        await(() -> "Java 工程师".equals(jobName.getText().toString()));
        detail.findViewById(R.id.chat_dialog_interview_detail_button).performClick();
        dialog().findViewById(R.id.positive_btn).performClick();
        // Waits for the type 51 cancel on the server and a second row: the invitation card, then
        // the cancellation.
        await(() -> last().type == 51 && rows(chat) == 2);
        RecyclerView list = ((ChatFragment) page(chat)).recyclerView;
        await(() -> {
            // Row 1 is the cancellation row; it is scrolled into view so its holder is bound
            // before its text is read.
            list.scrollToPosition(1);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(1);
            return h != null && "面试已取消".equals(((TextView) h.itemView.findViewById(R.id.chat_rich_text)).getText().toString());
        });
        // The backend changed the same interview object that invite returned.
        assertEquals("CANCELLED", interview.get("status").getAsString());
    }
}
