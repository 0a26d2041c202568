/*
 * Walks a new user through the start-up guide after login: focus on home opens the poster step,
 * and each step opens the next QJActivity, whose single fragment is the step's page. The test
 * checks that an emoji-only name is refused with a toast, that an accepted name reaches the
 * backend with the user-update source, and that skipping the avatar lands on the work-experience
 * web page.
 */
package com.lorbefen.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.guide.GuideAvatarFragment;
import com.lorbefen.android.business.guide.GuideNameFragment;
import com.lorbefen.android.business.guide.GuidePosterFragment;
import com.lorbefen.android.webview.QJWebViewActivity;
import com.lorbefen.stub.server.BackendState;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The start-up guide of a new user: poster, name, avatar, then the work-experience page. */
public class GuideTest extends AppTest {

    /**
     * The step's page is taken as the manager's first fragment; the cast throws ClassCastException
     * if another page shows, so the call also checks which step is open.
     */
    private static <T> T page(QJActivity activity, Class<T> type) {
        return type.cast(activity.getSupportFragmentManager().getFragments().get(0));
    }

    @Test
    public void newUserNamesThemselvesThroughTheGuide() {
        HomeTest.loginToHome(backend).onWindowFocusChanged(true);
        QJActivity poster = follow(QJActivity.class);
        // The result is dropped: the cast alone checks that the poster page is showing.
        page(poster, GuidePosterFragment.class);
        waitFor(() -> true);
        poster.findViewById(R.id.guide_poster_button).performClick();

        QJActivity nameActivity = follow(QJActivity.class);
        GuideNameFragment name = page(nameActivity, GuideNameFragment.class);
        // Running the main looper 400 ms ahead lets delayed focus work run before the field is
        // read.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS); // the edit takes focus
        EditText edit = nameActivity.findViewById(R.id.guide_name_edit);
        assertEquals("", edit.getText().toString()); // a generated name is not offered
        assertFalse(name.confirmButton.isEnabled());

        // This surrogate pair is one emoji; the toast says the nickname must not be empty or
        // contain emoji, and no next step opens.
        edit.setText("\uD83D\uDE00");
        name.confirmButton.performClick();
        assertEquals("昵称不能为空，且不能包含表情符号", latestToast());

        edit.setText("小王");
        name.confirmButton.performClick();
        QJActivity avatarActivity = follow(QJActivity.class);
        BackendState.User user = backend.state().userByMobile(PHONE);
        assertEquals("小王", user.username);
        assertEquals(BackendState.SOURCE_USER_UPDATE, user.nicknameSource);

        GuideAvatarFragment avatar = page(avatarActivity, GuideAvatarFragment.class);
        assertFalse(avatar.nextButton.isEnabled()); // no avatar yet
        // Skipping the avatar goes straight on to the work-experience page.
        avatar.jumpButton.performClick();
        QJWebViewActivity experience = follow(QJWebViewActivity.class);
        assertTrue(experience.url.endsWith("/social/guide-work-experience?layoutType=1&loadingType=1"));
    }
}
