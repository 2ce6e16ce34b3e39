package com.prisalia.agarwalpackers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalia.agarwalpackers.Utils.UtilMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against a fresh backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.TextToast.class)
public abstract class AppTest {

    /**
     * The app targets SDK 28, where a text toast has a view of its own that some screens restyle;
     * Robolectric gives it none, so here it gets the plain message view it would have.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        @Override
        protected View getView() {
            if (super.getView() == null) {
                TextView message = new TextView(RuntimeEnvironment.getApplication());
                message.setId(android.R.id.message);
                FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
                frame.addView(message);
                setView(frame);
            }
            return super.getView();
        }
    }

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return open(Robolectric.buildActivity(screen));
    }

    /** Opens a screen whose replies arrive after it is shown, as they do over a network. */
    protected <T extends Activity> T open(org.robolectric.android.controller.ActivityController<T> screen) {
        backend.hold();
        try {
            return screen.setup().get();
        } finally {
            backend.release();
        }
    }

    /**
     * Waits until the app starts the given screen (skipping others it started before), then gives
     * its Intent; null waits for an Intent to another app.
     */
    protected static Intent started(Class<?> expected) {
        Intent[] found = new Intent[1];
        waitFor(expected == null ? "an Intent to another app" : expected.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (expected == null ? i.getComponent() == null
                        : i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Lets the app answer, then checks it started no such screen. */
    protected static void assertNotStarted(Class<?> screen) {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            waitFor("the app", () -> true);
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(screen.getSimpleName() + " was started",
                    i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
        }
    }

    /** Waits until the app starts the given screen, then opens it as the app would. */
    protected <T extends Activity> T next(Class<T> expected) {
        return open(Robolectric.buildActivity(expected, started(expected)));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the dialog shown last (the app's error_msg layout or a plain message) says this. */
    protected static void assertDialog(String expected) {
        waitFor("dialog \"" + expected + "\"", () -> expected.equals(dialogText()));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView msg = dialog.findViewById(R.id.msg);
        msg = msg != null ? msg : (TextView) dialog.findViewById(android.R.id.message);
        return msg == null ? null : msg.getText().toString();
    }

    /** Waits until the toast shown last says this. */
    protected static void assertToast(String expected) {
        waitFor("toast \"" + expected + "\"", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A supervisor logged in, in English, as Otp_Activity leaves the app. */
    protected static void loggedIn() {
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "uid", "101");
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "LAUNCH_TARGET", 200);
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "language_id", "2");
    }
}
