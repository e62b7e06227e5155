/*
 * Runs the app from the launcher activity through each main tab in one JUnit run, printing the
 * texts of every screen and saving a drawing of it as a PNG. NATIVE graphics mode is what lets
 * draw produce real pixels. The splash gets two seconds of looper time before Activity_Main is
 * built from the intent it started.
 */
package com.brinotor.moveservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test (README: mvn -B test -Dtest=StartApp): MainActivity as Android launches it, with the
 * stand-in serving, past the splash to Activity_Main and each of its tabs. Prints each screen's texts and
 * writes a PNG of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("splash", splash);
        // Two seconds of main-looper time let the splash start Activity_Main before its intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        for (int i = 0; ; i++) {
            tabs.setCurrentTab(i);
            String tag = tabs.getCurrentTabTag();
            if (tag == null) {
                return;
            }
            // Each tab is settled before it is shown, so data it loads in the background has time
            // to arrive.
            settle();
            show("tab" + i + " " + tag, main);
        }
    }

    /**
     * Forty rounds give four seconds of main-looper time and about two seconds of wall time; the
     * real sleeps let other threads finish work that they post back to the main looper.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(String name, Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + name + " (" + a.getClass().getSimpleName() + "): " + texts(root));
        // Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a zero width or
        // height from a view that was never laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        // mkdirs creates target/screens when it is missing; files are named after the screen, so a
        // repeated name overwrites the earlier PNG.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
