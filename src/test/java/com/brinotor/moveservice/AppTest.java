/*
 * Base for the Robolectric screen tests. Before each test it restarts StandIn's state and
 * registers the Firebase init provider. It then offers helpers that drive a screen and read it
 * back. Work the app does in the background posts to the main looper, so waitFor alternates idling
 * that looper with real sleeps until a condition holds. click and pressDialogButton idle the
 * looper once, so handlers have run before the next assertion. dialogMessage builds on waitFor,
 * and texts walks a view tree depth first.
 */
package com.brinotor.moveservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotor.moveservice.lib.Login;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** What every screen test needs: the stand-in with fresh state, Android's Firebase provider, waiting and reading. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        // Runs before each test, so every test begins from the same StandIn state.
        StandIn.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brinotor.moveservice.firebaseinitprovider");
    }

    /** Logs in through the app's own Login, as its screens do. */
    static String login(String phone, String password) {
        return new Login(RuntimeEnvironment.getApplication(), phone, password).getLoginStatus();
    }

    /** Idles the main looper until the condition holds (background tasks post their results there). */
    static void waitFor(BooleanSupplier condition) {
        // Polls at most 200 times. Each round advances the main looper by 50 ms of virtual time
        // and sleeps 50 ms of real time, so a condition gets about 10 seconds of wall time before
        // the check below fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the newest dialog once one is showing (a progress dialog is only a wait). */
    static String dialogMessage() {
        // A ProgressDialog counts as still waiting, so this waits past it to the next dialog
        // shown; a dismissed dialog does not count either.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d.findViewById(android.R.id.message);
        // A dialog without the standard message view yields an empty string rather than null.
        return message == null ? "" : message.getText().toString();
    }

    static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The texts a person sees on the view tree, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden or gone views are skipped with their whole subtree, matching what a person sees.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // Text wins over hint. A hint is listed only for an empty field and is wrapped in
            // parentheses, e.g. an empty field hinted Phone gives "(Phone)".
            if (t.length() > 0) {
                out.add(t.toString());
            } else if (h != null && h.length() > 0) {
                out.add("(" + h + ")");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
