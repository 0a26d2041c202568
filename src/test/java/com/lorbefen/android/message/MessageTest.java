/*
 * Drives the app's message area end to end against a backend stub seeded from message.json: each
 * test logs in by SMS code, opens the message tab and checks unread counts, the notice pages,
 * interaction paging and chat. The test changes backend state directly, through postMessage,
 * marking messages read, publish, stop and restart, and then waits for the app to react. await
 * moves the main looper's clock 100 ms per try so the app's polls get to run. row and popText keep
 * scrolling a RecyclerView until the wanted holder is bound. freshProcess runs before every test,
 * so no test sees another's MessageManager.
 */
package com.lorbefen.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.base.ui.widget.RedDot;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.message.chat.ChatFragment;
import com.lorbefen.android.business.message.home.MessageHomeFragment;
import com.lorbefen.android.business.message.interact.InteractFragment;
import com.lorbefen.android.business.message.core.MessageManager;
import com.lorbefen.android.home.BridgeTest;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.android.webview.QJWebView;
import com.lorbefen.android.webview.QJWebViewActivity;
import com.lorbefen.stub.server.BackendServer;
import com.lorbefen.stub.server.BackendState;
import com.lorbefen.android.business.login.activity.VerificationActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Message home, notice pages, chat. */
public class MessageTest extends AppTest {
    /**
     * The logged-in user's id and the other chat party's id: postMessage(BOSS, ME, ...) writes
     * from the second to the first, and conversation(ME, BOSS) reads back the chat between them.
     */
    static final long ME = 10001;
    static final long BOSS = 20001;

    @Override
    protected File seed() {
        // Resolved against the test's working directory, so tests must run from the module folder.
        return new File("src/test/resources/seed/message.json");
    }

    @Before
    public void freshProcess() {
        MessageManager.instance = null; // a new app process starts without the previous test's message caches
    }

    /** Like waitFor, with the app's clock moving on so that its polls (posted with the server's interval) run. */
    public static void await(BooleanSupplier condition) {
        // The clock moves before the condition is read, so even a condition that is already true
        // costs one 100 ms step of virtual time.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Requests a code, reads back the code the stub recorded for PHONE, enters it, and then
     * follows the app to the HomeActivity it opens.
     */
    public static HomeActivity loginToHome(BackendServer backend) {
        VerificationActivity verify = LoginTest.startAndRequestCode();
        LoginTest.enterCode(verify, backend.lastSmsCode(PHONE));
        return follow(HomeActivity.class);
    }

    /**
     * Builds the content object {"text": text}; lastText reads the same "text" property back.
     */
    public static JsonObject text(String text) {
        JsonObject c = new JsonObject();
        c.addProperty("text", text);
        return c;
    }

    static String tabCount(HomeActivity home) {
        RedDot dot = home.tabBar.messageCountDot;
        // While the dot is hidden this returns an empty string, so a check such as equals("6")
        // keeps failing until the count is shown.
        return dot.getVisibility() == View.VISIBLE ? dot.countText.getText().toString() : "";
    }

    /** The message tab's rows: notice classes first, then the chat sessions. */
    static View row(HomeActivity home, int position) {
        // The tab is clicked first so that its fragment is in the manager before the search.
        home.tabBar.tabMessage.performClick();
        MessageHomeFragment tab = null;
        // If several MessageHomeFragments are present, the loop keeps the last one.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageHomeFragment) tab = (MessageHomeFragment) f;
        }
        RecyclerView list = tab.recyclerView;
        await(() -> {
            // A RecyclerView only binds holders for rows on screen, so every try scrolls again
            // until the holder for this position exists.
            list.scrollToPosition(position); // the person scrolls to the row
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // In these tests position 0 is the system notices, 1 the interaction notices, 2 the
        // applications and 3 the first chat session.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(QJActivity activity) {
        // The cast is unchecked: a wrong T surfaces as a ClassCastException where the caller
        // assigns the result.
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void messageHomeListsNoticesAndSessionsCountsUnreadAndClearsRedDots() {
        // One unread chat message is waiting before login, so it counts toward the first total.
        backend.state().postMessage(BOSS, ME, 10, text("你好，看了你的简历"));
        HomeActivity home = loginToHome(backend);
        await(() -> tabCount(home).equals("6")); // system 2 + interaction 3 + one unread chat message

        // Scrolling the session row into view lets visibleTexts see the sender's name and the
        // preview text.
        View session = row(home, 3);
        List<String> texts = visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("王经理") && texts.contains("你好，看了你的简历"));

        // Arrives while home is open; only polling can carry it in, raising the count from 6 to 7
        // and updating the row's preview.
        backend.state().postMessage(BOSS, ME, 10, text("方便聊聊吗"));
        await(() -> tabCount(home).equals("7") && visibleTexts(home).contains("方便聊聊吗"));

        row(home, 0).performClick(); // system notices: read, their red dot cleared
        QJActivity notices = follow(QJActivity.class);
        await(() -> visibleTexts(notices).contains("系统升级公告"));
        // 7 minus the 2 system notices just read leaves 5.
        await(() -> tabCount(home).equals("5"));
        // The backend must have recorded both system red dots as cleared for ME under class 1.
        assertEquals(2, backend.state().clearedRedDots(ME, 1));
    }

    @Test
    public void interactionNoticesRefreshAndLoadMoreAndApplicationsListShows() {
        HomeActivity home = loginToHome(backend);
        row(home, 1).performClick();
        QJActivity interact = follow(QJActivity.class);
        InteractFragment notices = page(interact);
        // The first page holds 10 notices.
        await(() -> notices.recyclerView.getAdapter() != null && notices.recyclerView.getAdapter().getItemCount() == 10);
        await(() -> tabCount(home).equals("2")); // the 3 interaction red dots are cleared
        notices.refreshLayout.autoLoadMore(); // pull up: the last one
        // 11 means the seed has 11 interaction notices, so the second page adds exactly one.
        await(() -> notices.recyclerView.getAdapter().getItemCount() == 11);
        notices.refreshLayout.autoRefresh(); // pull down: the first page again
        // A refresh replaces the list rather than appending to it, so the count falls back from 11
        // to 10.
        await(() -> notices.recyclerView.getAdapter().getItemCount() == 10);

        row(home, 2).performClick();
        QJActivity applications = follow(QJActivity.class);
        await(() -> visibleTexts(applications).contains("投递了 Java 工程师"));
    }

    @Test
    public void markedNoticeTakesTheHighlightPagesConfirmAndReloadsOnItsDelete() {
        HomeActivity home = loginToHome(backend);
        row(home, 1).performClick();
        InteractFragment notices = page(follow(QJActivity.class));
        RecyclerView list = notices.recyclerView;
        // Both pages are loaded so that position 10, the eleventh and last notice, exists.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        notices.refreshLayout.autoLoadMore();
        await(() -> {
            list.scrollToPosition(10); // the "marked you" notice
            return list.findViewHolderForAdapterPosition(10) != null;
        });
        // This row's button opens the highlight web page.
        TextView button = list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.interact_button);
        button.performClick();
        QJWebViewActivity highlight = follow(QJWebViewActivity.class);
        QJWebView page = webView(highlight.getWindow().getDecorView());
        // Plays the web page calling the native bridge with native_save, confirming highlight 941;
        // the row's button text should then become the marked_confirm string.
        BridgeTest.send(page, "native_save", "{\"key\":\"highlight_partner_confirm\",\"data\":{\"highlightId\":941,\"confirm\":true}}");
        // The holder is looked up again on every try, because a rebind can put the row in a
        // different holder.
        await(() -> home.getString(R.string.marked_confirm).equals(
                ((TextView) list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.interact_button)).getText().toString()));

        // An update for the same highlight makes the list reload, so the count drops from 11 back
        // to the first page's 10.
        BridgeTest.send(page, "native_save", "{\"key\":\"highlight_update\",\"data\":{\"highlightId\":941}}");
        await(() -> list.getAdapter().getItemCount() == 10); // the list reloads from its first page
    }

    @Test
    public void chatSendsReceivesLoadsHistoryAndShowsReadStateBothWays() throws Exception {
        // 25 incoming messages, numbered 1 to 25 from oldest to newest.
        for (int i = 1; i <= 25; i++) {
            backend.state().postMessage(BOSS, ME, 10, text("第" + i + "条"));
        }
        HomeActivity home = loginToHome(backend);
        row(home, 3).performClick();
        QJActivity chat = follow(QJActivity.class);
        ChatFragment fragment = page(chat);
        RecyclerView list = fragment.recyclerView;
        // The first page shows the 20 newest messages.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        List<BackendState.ChatMessage> sent = backend.state().conversation(ME, BOSS);
        // Index 24 is the newest message; index 0, the oldest, falls outside the 20 shown, so it
        // must still be unread.
        await(() -> sent.get(24).read); // what I saw is reported read
        assertTrue(!sent.get(0).read);

        fragment.refreshLayout.autoRefresh(); // pull down: the 5 older ones
        await(() -> list.getAdapter().getItemCount() == 25);
        fragment.refreshLayout.autoRefresh(); // nothing older: the pull-down still ends
        // RefreshState.None shows the pull-down has ended even though nothing was added.
        await(() -> fragment.refreshLayout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);

        ((EditText) chat.findViewById(R.id.chat_bottom_bar_edit)).setText("在的，您好");
        chat.findViewById(R.id.chat_bottom_bar_send_btn).performClick();
        // Waits both for the backend to hold the message and for the row to show its delivery
        // status text.
        await(() -> lastText(backend) .equals("在的，您好") && visibleTexts(chat).contains("送达"));
        // The write is made while holding the state object's monitor, so any backend code that
        // locks the same object never sees it half-made.
        synchronized (backend.state()) {
            last(backend).read = true; // the other side reads it
        }
        await(() -> visibleTexts(chat).contains("已读"));

        // An incoming message that reaches the open chat through its polling.
        backend.state().postMessage(BOSS, ME, 10, text("明天来面试吧"));
        await(() -> visibleTexts(chat).contains("明天来面试吧"));

        int rows = list.getAdapter().getItemCount();
        int[] inserted = {-1};
        // The observer keeps only the start of the latest insertion it was told about.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        backend.publish(BOSS, ME, ChatCardsTest.body(10, "content", "几点方便？")); // written before the page polls: the send's answer carries it too
        ((EditText) chat.findViewById(R.id.chat_bottom_bar_edit)).setText("十点可以");
        chat.findViewById(R.id.chat_bottom_bar_send_btn).performClick();
        // rows + 2 counts the published message and the sent one.
        await(() -> lastText(backend).equals("十点可以") && list.getAdapter().getItemCount() == rows + 2);
        // With rows = 30, the published message lands at 30 and the sent one at 31, so the last
        // insertion must start at 31.
        assertEquals(rows + 1, inserted[0]); // the list is told where the added message is
        assertEquals("几点方便？", popText(list, rows));
        assertEquals("十点可以", popText(list, rows + 1));

        backend.stop(); // sending fails: the item offers a retry, which sends it once the server answers again
        ((EditText) chat.findViewById(R.id.chat_bottom_bar_edit)).setText("好的");
        chat.findViewById(R.id.chat_bottom_bar_send_btn).performClick();
        // Read right after the click and taken to be the row of the failed message.
        int lastRow = list.getAdapter().getItemCount() - 1;
        await(() -> list.findViewHolderForAdapterPosition(lastRow) != null
                && list.findViewHolderForAdapterPosition(lastRow).itemView.findViewById(R.id.chat_host_pop_failure).isShown());
        backend.restart();
        // Clicking the failure mark resends the message now that the server answers again.
        list.findViewHolderForAdapterPosition(lastRow).itemView.findViewById(R.id.chat_host_pop_failure).performClick();
        await(() -> lastText(backend).equals("好的"));
        // The status mark shows once the resend has succeeded.
        await(() -> list.findViewHolderForAdapterPosition(lastRow).itemView.findViewById(R.id.chat_host_pop_status).isShown());

        backend.stop(); // two sent one after the other both fail: each row shows its own message, failed
        for (String text : new String[]{"在路上了", "马上到"}) {
            ((EditText) chat.findViewById(R.id.chat_bottom_bar_edit)).setText(text);
            chat.findViewById(R.id.chat_bottom_bar_send_btn).performClick();
        }
        // The two failed messages are taken to be the last two rows.
        int end = list.getAdapter().getItemCount() - 1;
        for (int row : new int[]{end - 1, end}) {
            await(() -> list.findViewHolderForAdapterPosition(row) != null
                    && list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.chat_host_pop_failure).isShown());
        }
        // The rows are compared as a set, so the order of the two failed messages is not checked.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("在路上了", "马上到")),
                new java.util.HashSet<>(java.util.Arrays.asList(popText(list, end - 1), popText(list, end))));
    }

    /** The text a chat row shows, once the person has scrolled to it. */
    static String popText(RecyclerView list, int position) {
        // Scrolls until the holder is bound, as row does, because off-screen rows have no view to
        // read.
        await(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chat_pop_text)).getText().toString();
    }

    /** The page's web view in this view tree. */
    static QJWebView webView(View v) {
        // Depth-first in child order; returns the first match, or null if the tree has none.
        if (v instanceof QJWebView) return (QJWebView) v;
        // For a view that is not a ViewGroup the loop condition is false at once, so leaves end
        // the search without iterating.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            QJWebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    static BackendState.ChatMessage last(BackendServer backend) {
        List<BackendState.ChatMessage> all = backend.state().conversation(ME, BOSS);
        // Expects a non-empty conversation; an empty one makes get(-1) throw.
        return all.get(all.size() - 1);
    }

    static String lastText(BackendServer backend) {
        BackendState.ChatMessage m = last(backend);
        // Messages of any other type return "", so text comparisons against them fail.
        return m.type == 10 ? m.content.get("text").getAsString() : "";
    }
}
