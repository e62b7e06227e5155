/*
 * Tests DeviceConfigActivity, the schedule list of one device, opened from the settings icon of
 * that device's row in WiFiActivity. The rows are compared with the times array of the device's
 * server record. openSchedules sets config and list, which rows() and the assertions read, so
 * every test calls it before touching the screen. Tests that need other schedules change times()
 * before opening the screen. Adds, edits, deletes and switch flips are checked both on screen and
 * in the stored JSON, with tasksDone() waiting for their requests.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.moveservice.wificontrol.DeviceConfigActivity;
import com.brinotor.moveservice.wificontrol.WiFiActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

/** DeviceConfigActivity: the schedules of a device; add, edit, swipe to delete, switch on/off. */
public class WifiScheduleTest extends WifiTest {

    /**
     * Null until openSchedules runs; each call replaces it with the newly built activity.
     */
    private DeviceConfigActivity config;
    private RecyclerView list;

    /** Opens the schedules of 小明手機 from its row's settings icon and waits for n rows (any, if n < 0). */
    private void openSchedules(int n) {
        openSchedules(openWifi(), n);
    }

    private void openSchedules(WiFiActivity wifi, int n) {
        row(wifi.findViewById(R.id.rv_list), "小明手機").findViewById(R.id.iv_device_setting).performClick();
        config = Robolectric.buildActivity(DeviceConfigActivity.class, nextStarted(wifi)).setup().get();
        list = config.findViewById(R.id.rv_timelist);
        // A negative n waits only for the first row, for lists too long to be counted by attached
        // children.
        waitFor(() -> n < 0 ? list.getChildCount() > 0 : list.getChildCount() == n);
    }

    /** The stand-in's schedules of 小明手機. */
    private static JsonArray times() {
        // This is the device whose settings openSchedules opens, so the array is the stored copy
        // of the rows on screen.
        return device(0, 0).getAsJsonArray("times");
    }

    /**
     * Each row gives two texts, days then time range, so row k's texts sit at 2k and 2k + 1.
     */
    private List<String> rows() {
        return texts(list);
    }

    @Test
    public void aDevicesSchedules() {
        openSchedules(2);
        // The first text of the screen is skipped; the next two are the list title and the add
        // button.
        assertEquals(Arrays.asList("時間已設定清單", "新增"), texts(config.findViewById(R.id.header_title).getRootView()).subList(1, 3));
        assertEquals(Arrays.asList("週一至週五", "08:00 - 17:30", "六,日", "20:00 - 23:00"), rows());
        // Each switch follows its schedule's stored status: true for the first schedule, false for
        // the second.
        assertTrue(((Switch) list.getChildAt(0).findViewById(R.id.tv_d_switch)).isChecked());
        assertFalse(((Switch) list.getChildAt(1).findViewById(R.id.tv_d_switch)).isChecked());
    }

    @Test
    public void afterItsApsMacIsEditedADevicesSchedulesStillShow() {
        WiFiActivity wifi = openWifi();
        row(wifi.findViewById(R.id.rv_list), "客廳AP").findViewById(R.id.tv_ap_mac).performClick();
        ((TextView) latestDialog().findViewById(R.id.et_device_name)).setText("AA:BB:CC:00:11:99");
        latestDialog().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> "修改設備名稱成功".equals(ShadowToast.getTextOfLatestToast()));
        // The schedule screen is opened from the same WiFiActivity after the AP's MAC edit, so it
        // must still find the device under the updated AP.
        openSchedules(wifi, 2);
        assertEquals(Arrays.asList("週一至週五", "08:00 - 17:30", "六,日", "20:00 - 23:00"), rows());
    }

    @Test
    public void addASchedule() {
        openSchedules(2);
        click(config, R.id.tv_add);
        Dialog d = latestDialog();
        // Days 2 and 4 are stored as "2,4" and shown as 二,四.
        d.findViewById(R.id.tv_week_2).performClick();
        d.findViewById(R.id.tv_week_4).performClick();
        pickTime(d.findViewById(R.id.view_sel_stime), 6, 30);
        pickTime(d.findViewById(R.id.view_sel_etime), 7, 5);
        d.findViewById(R.id.bt_confirm).performClick();

        waitFor(() -> list.getChildCount() == 3);
        // The new schedule is the third row, so its texts are at 4 and 5; the times show unpadded,
        // as picked.
        assertEquals(Arrays.asList("二,四", "6:30 - 7:05"), rows().subList(4, 6));
        // A new schedule is appended after the two existing ones with status true.
        assertEquals(JsonParser.parseString("{\"week\":\"2,4\",\"starttime\":\"6:30\",\"endtime\":\"7:05\",\"status\":true}"),
                times().get(2));
    }

    @Test
    public void editASchedule() {
        openSchedules(2);
        // Clicking a row opens the edit dialog filled from that row, so the start time reads
        // 20:00.
        list.getChildAt(1).performClick();
        Dialog d = latestDialog();
        assertEquals("20:00", ((TextView) d.findViewById(R.id.tv_device_stime)).getText().toString());
        d.findViewById(R.id.tv_week_7).performClick(); // 六,日 becomes 六
        pickTime(d.findViewById(R.id.view_sel_etime), 22, 0);
        d.findViewById(R.id.bt_confirm).performClick();

        waitFor(() -> rows().contains("20:00 - 22:00"));
        assertEquals(Arrays.asList("週一至週五", "08:00 - 17:30", "六", "20:00 - 22:00"), rows());
        // The edit keeps the stored status false; only the days and the end time change.
        assertEquals("{\"week\":\"6\",\"starttime\":\"20:00\",\"endtime\":\"22:00\",\"status\":false}", times().get(1).toString());
    }

    @Test
    public void swipeDeletesASchedule() {
        openSchedules(2);
        swipeAndTapButton(list, list.getChildAt(0));
        tasksDone();
        waitFor(() -> rows().equals(Arrays.asList("六,日", "20:00 - 23:00")));
        assertEquals("[{\"week\":\"6,7\",\"starttime\":\"20:00\",\"endtime\":\"23:00\",\"status\":false}]", times().toString());
        // The row left after the delete shows its own switch state (off), not that of the deleted
        // row.
        assertFalse(((Switch) list.getChildAt(0).findViewById(R.id.tv_d_switch)).isChecked());
    }

    @Test
    public void twoSwipesBeforeTheServerAnswersDeleteTheTwoRowsSwiped() {
        // A third schedule lets two rows be swiped while one stays.
        times().add(JsonParser.parseString("{\"week\":\"3\",\"starttime\":\"09:00\",\"endtime\":\"10:00\",\"status\":true}"));
        openSchedules(3);
        synchronized (StandIn.class) { // the server answers only after both swipes
            swipeAndTapButton(list, row(list, "08:00 - 17:30"));
            swipeAndTapButton(list, row(list, "09:00 - 10:00"));
        }
        // Both deletes run in order once the lock is released; each must remove the row it was
        // swiped on, even though the first removal shifts positions in the stored array.
        tasksDone();
        assertEquals("[{\"week\":\"6,7\",\"starttime\":\"20:00\",\"endtime\":\"23:00\",\"status\":false}]", times().toString());
        waitFor(() -> rows().equals(Arrays.asList("六,日", "20:00 - 23:00")));
    }

    @Test
    public void theSwitchTurnsAScheduleOnAndOff() {
        openSchedules(2);
        Switch second = list.getChildAt(1).findViewById(R.id.tv_d_switch);
        // Each click flips the switch and sends a request, and tasksDone waits for it before the
        // stored status is read.
        second.performClick();
        tasksDone();
        assertTrue(times().get(1).getAsJsonObject().get("status").getAsBoolean());
        second.performClick();
        tasksDone();
        assertFalse(times().get(1).getAsJsonObject().get("status").getAsBoolean());
        // The first schedule stays true, so the switch request changes only its own row.
        assertTrue(times().get(0).getAsJsonObject().get("status").getAsBoolean());
    }

    @Test
    public void rowsShowTheirDaysAndSwitchAsStoredAndScrollingChangesNothing() {
        String[] weeks = {"1,2,3,4,5,6,7", "1,2,3,4,5,6", "1,2,3,4,5", "1,2,3,4,5,7", "1,3", "6", "7", "2,4,6", "5", "3"};
        // Removing index 1 before index 0 deletes both original schedules; the other order would
        // shift the second record to index 0 first.
        times().remove(1);
        times().remove(0);
        for (int i = 0; i < weeks.length; i++) {
            // (i % 3 == 0) prints true or false into the JSON, so rows 0, 3, 6 and 9 start
            // switched on.
            times().add(JsonParser.parseString("{\"week\":\"" + weeks[i] + "\",\"starttime\":\"9:00\",\"endtime\":\"10:00\",\"status\":"
                    + (i % 3 == 0) + "}"));
        }
        // The JSON text is kept before opening the screen, so a switch request sent while a row is
        // bound would show up as a change.
        String stored = times().toString();
        openSchedules(-1);
        // Scrolling binds recycled rows to other schedules: that must send no switch request.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < weeks.length; i++) {
            // Scrolling to each position and idling the looper binds the row first;
            // findViewHolderForAdapterPosition returns null for a position with no bound view.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            shown.add(texts(row).get(0) + (((Switch) row.findViewById(R.id.tv_d_switch)).isChecked() ? " on" : " off"));
        }
        // Only the sets 1 to 7, 1 to 6 and 1 to 5 get range labels; "1,2,3,4,5,7" is listed day by
        // day.
        assertEquals(Arrays.asList("週一至週日 on", "週一至週六 off", "週一至週五 off", "一,二,三,四,五,日 on", "一,三 off",
                "六 off", "日 on", "二,四,六 off", "五 off", "三 on"), shown);
        tasksDone();
        // Unchanged JSON shows that no request was sent while rows were rebound.
        assertEquals(stored, times().toString());
    }

    @Test
    public void emptyRepliesAreErrorsAndTheRowsStay() {
        openSchedules(2);
        emptyBodies();
        list.getChildAt(1).performClick();
        Dialog d = latestDialog();
        pickTime(d.findViewById(R.id.view_sel_etime), 22, 0);
        d.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> "修改時間錯誤".equals(ShadowToast.getTextOfLatestToast()));
        // The failed edit leaves the old end time on screen: 23:00, not the 22:00 that was picked.
        assertEquals(Arrays.asList("週一至週五", "08:00 - 17:30", "六,日", "20:00 - 23:00"), rows());
    }

    @Test
    public void anEmptyReplyToTheListShowsTheNoDataText() {
        WiFiActivity wifi = openWifi();
        row(wifi.findViewById(R.id.rv_list), "小明手機").findViewById(R.id.iv_device_setting).performClick();
        // emptyBodies is set after the tap but before DeviceConfigActivity is built, so the
        // schedule list request is the one that gets the empty reply.
        emptyBodies();
        DeviceConfigActivity empty = Robolectric.buildActivity(DeviceConfigActivity.class, nextStarted(wifi)).setup().get();
        tasksDone();
        waitFor(() -> empty.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }
}
