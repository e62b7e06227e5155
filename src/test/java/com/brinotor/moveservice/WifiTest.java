package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.moveservice.wificontrol.WiFiActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandIn;

/** What the Wi-Fi control tests share: the list screen of 王小明, rows, swipes, time pickers, the stand-in's records. */
public abstract class WifiTest extends AppTest {

    /** 王小明 (who has the service) logged in, WiFiActivity open with its APs and devices listed. */
    static WiFiActivity openWifi() {
        assertEquals("1234567", login("0912345678", "abc123"));
        WiFiActivity a = Robolectric.buildActivity(WiFiActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_list);
        waitFor(() -> row(list, "Laptop") != null);
        return a;
    }

    /** The row of the list that shows this text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until every AsyncTask started so far has done its background work (they run one after another). */
    static void tasksDone() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
    }

    /** Taps the view that opens a time picker, sets the time and presses OK. */
    static void pickTime(View opener, int hour, int minute) {
        opener.performClick();
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the row to the left with a finger, then taps the button drawn at its right end. */
    static void swipeAndTapButton(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 20;
        long t = SystemClock.uptimeMillis();
        touch(list, t, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, t, t + 16 * i, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y);
        }
        touch(list, t, t + 176, MotionEvent.ACTION_UP, x - row.getWidth(), y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        t = SystemClock.uptimeMillis();
        touch(list, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(list, t, t + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, long down, long at, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** From now on the Wi-Fi server answers every call with an empty body. */
    static void emptyBodies() {
        StandIn.state().getAsJsonObject("wifi").addProperty("emptyBodies", true);
    }

    /** The stand-in's record of AP i of 王小明. */
    static JsonObject ap(int i) {
        return StandIn.state().getAsJsonObject("wifi").getAsJsonObject("services").getAsJsonObject("1234567")
                .getAsJsonArray("aps").get(i).getAsJsonObject();
    }

    /** The stand-in's record of device d on AP i of 王小明. */
    static JsonObject device(int i, int d) {
        return ap(i).getAsJsonArray("hostNode").get(d).getAsJsonObject();
    }
}
