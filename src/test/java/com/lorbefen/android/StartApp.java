package com.lorbefen.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lorbefen.android.business.login.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The README's start command: boots the app from its launcher activity with the backend stand-in
 * running on stubs/seed.json and prints each screen it reaches (activity and visible texts). With
 * -Dstart.agree=true it agrees to the privacy dialog and follows the app to the next screen.
 */
public class StartApp extends AppTest {

    @Override
    protected File seed() {
        return new File("stubs/seed.json");
    }

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The condition is already true, so this drains the main looper once and returns.
        waitFor(() -> true);
        print(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The privacy dialog is accepted only when -Dstart.agree=true is set and a dialog is
        // actually showing.
        if (Boolean.getBoolean("start.agree") && dialog != null && dialog.isShowing()) {
            dialog.findViewById(com.lorbefen.android.R.id.positive_btn).performClick();
        }
        Intent next;
        // Each started intent is consumed in turn, and the loop ends when the app starts nothing
        // more. Activities built here are not added to the list that stopBackend tears down.
        while ((next = shadowOfApp().getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            waitFor(() -> true);
            print(activity);
        }
    }

    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The unchecked cast assumes the component names an Activity class.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("SCREEN " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : visibleTexts(activity)) {
            System.out.println("  | " + text);
        }
    }
}
