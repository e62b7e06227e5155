package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheMainTabs() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brinotor.moveservice.firebaseinitprovider");
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        for (String label : Arrays.asList("繳費", "智能客服", "推播紀錄", "設定")) {
            // Robolectric keeps the tabs in its TabHost shadow, not in the TabWidget; each tag is its label.
            assertEquals(label, shadowOf(shadowOf(tabs).getSpecByTag(label)).getIndicatorLabel());
        }
    }
}
