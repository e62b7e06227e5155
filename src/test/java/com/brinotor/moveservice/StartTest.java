/*
 * Checks the launch path: after two seconds of main-looper time the splash has started
 * Activity_Main and is finishing, the main screen has the 繳費, 智能客服, 推播紀錄 and 設定 tabs, and with
 * nobody logged in the greeting asks the user to log in and the button reads 登入.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

public class StartTest extends AppTest {

    @Test
    public void splashOpensTheMainTabsAndTheLoggedOutGreeting() {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Activity_Main is built from the splash's own intent, so it receives whatever the splash
        // passed.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        for (String label : Arrays.asList("繳費", "智能客服", "推播紀錄", "設定")) {
            // Robolectric keeps the tabs in its TabHost shadow, not in the TabWidget; each tag is its label.
            assertEquals(label, shadowOf(shadowOf(tabs).getSpecByTag(label)).getIndicatorLabel());
        }
        TextView greeting = main.findViewById(R.id.tv_welcome1);
        // The greeting is filled after setup, so it is waited for before the login button's label
        // is checked.
        waitFor(() -> greeting.getText().toString().contains("先生/小姐 您好，請先登入"));
        assertEquals("登入", ((Button) main.findViewById(R.id.lo_btn_login)).getText().toString());
    }
}
