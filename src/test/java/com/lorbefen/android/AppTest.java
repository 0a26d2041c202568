package com.lorbefen.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.config.QJHttpEnvironmentType;
import com.lorbefen.android.utils.PathUtil;
import com.lorbefen.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Boots QJApp from the manifest (Robolectric), with the backend stand-in on the port that
 * the setting qj.develop.host names, and the app switched to its DEVELOP environment.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800000000";
    protected BackendServer backend;

    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // a new process: paths the app caches in statics are under this test's data dir
        PathUtil.basePath = null;
        PathUtil.interviewPath = null;
        PathUtil.imageCachePath = "";
        PathUtil.videoCachePath = "";
        com.lorbefen.android.business.interview.data.InterviewDataCache.clearInterviewCache(); // and the questions kept in memory
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache"); // and the file provider's roots
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        started.clear();
        backend = BackendServer.start(Integer.getInteger("lorbefen.backend.port"), seed());
        // the app's own environment setting, as DevModeFragment saves it
        PreferencesUtils.putInt("gDevEnvironment", QJHttpEnvironmentType.DEVELOP.getType());
        RunTime.getInstance().put("gDevEnvironment", QJHttpEnvironmentType.DEVELOP.getType());
    }

    @After
    public void stopBackend() {
        // the process ends: its pages go, and with them their polling of the server
        try {
            for (ActivityController<?> controller : started) {
                if (!controller.get().isDestroyed()) {
                    try {
                        controller.pause().stop().destroy();
                    } catch (RuntimeException e) {
                        // a page the test left half-way (Android would kill the process anyway)
                    }
                }
            }
        } finally {
            backend.stop();
        }
    }

    /** Seed file of the backend stand-in, null for none. */
    protected File seed() {
        return null;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the app started last (the one on top), as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        // Android destroys the activities the app finished; Robolectric leaves that to the test
        for (ActivityController<?> controller : started) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Turns the screen: the activity is recreated; returns the new one. */
    public static QJActivity turn(QJActivity page) {
        page.recreate();
        waitFor(() -> ActivityMgr.get().last() != page);
        return (QJActivity) ActivityMgr.get().last();
    }

    /** Text of the last toast the app showed (QJToast draws its own view). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        TextView text = toast == null ? null : toast.getView().findViewById(R.id.toast_text);
        return text == null ? null : text.getText().toString();
    }

    /** The texts a person sees: visible TextViews of the activity and of a showing dialog. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
