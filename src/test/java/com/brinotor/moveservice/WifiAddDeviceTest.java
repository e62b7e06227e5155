/*
 * Drives AddDeviceActivity under Robolectric and checks what it does with the form. The activity
 * is either opened from an AP row of WiFiActivity or built directly with a WiFiBean extra. The
 * fill helper types the MAC and name and taps weekday views, and pickTime sets the start and end
 * times before confirm is tapped. Results are read from toasts, from the validation dialog's text
 * and from the records that device() and ap() return, so each test depends on the shared server
 * data prepared by the base classes.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.StandIn.str;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.moveservice.bean.WiFiBean;
import com.brinotor.moveservice.wificontrol.AddDeviceActivity;
import com.brinotor.moveservice.wificontrol.WiFiActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** AddDeviceActivity: a new device on an AP, with its first schedule, and the checks before it is sent. */
public class WifiAddDeviceTest extends WifiTest {

    /**
     * Days run 1 to 7 and pick tv_week_1..tv_week_7 by index day - 1, so a 0 or an 8 throws
     * ArrayIndexOutOfBoundsException. Each listed day is one tap, so a day given twice is tapped
     * twice, which the second test shows leaves it unchosen.
     */
    private static void fill(AddDeviceActivity a, String mac, String name, int... days) {
        type(a, R.id.et_device_mac, mac);
        type(a, R.id.et_device_name, name);
        for (int day : days) {
            click(a, new int[] {R.id.tv_week_1, R.id.tv_week_2, R.id.tv_week_3, R.id.tv_week_4, R.id.tv_week_5,
                    R.id.tv_week_6, R.id.tv_week_7}[day - 1]);
        }
    }

    @Test
    public void addADeviceToAnAp() {
        // Login must return this customer number, because ap() and device() read the records filed
        // under it.
        assertEquals("1234567", login("0912345678", "abc123"));
        ActivityController<WiFiActivity> wifi = Robolectric.buildActivity(WiFiActivity.class).setup();
        RecyclerView list = wifi.get().findViewById(R.id.rv_list);
        // The list fills asynchronously, so the test waits for the AP row before it clicks that
        // row's add-device view.
        waitFor(() -> row(list, "客廳AP") != null);
        row(list, "客廳AP").findViewById(R.id.tv_ap_add_device).performClick();

        // nextStarted returns the Intent that the AP row started, so the activity gets the extras
        // the app put there.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, nextStarted(wifi.get())).setup().get();
        fill(add, "11:22:33:44:55:88", "iPad", 1, 3, 5);
        pickTime(add.findViewById(R.id.view_sel_stime), 8, 5);
        pickTime(add.findViewById(R.id.view_sel_etime), 17, 30);
        click(add, R.id.bt_confirm);

        waitFor(add::isFinishing);
        assertEquals("新增設備成功", ShadowToast.getTextOfLatestToast());
        // The first AP already holds two devices, so the new one is appended as record index 2.
        JsonObject d = device(0, 2);
        assertEquals("iPad", str(d, "deviceName"));
        assertEquals("11:22:33:44:55:88", str(d, "deviceMac"));
        // The stored hour has no leading zero while the minute keeps two digits (8:05), and a new
        // schedule starts with status true.
        assertEquals("{\"week\":\"1,3,5\",\"starttime\":\"8:05\",\"endtime\":\"17:30\",\"status\":true}",
                d.getAsJsonArray("times").get(0).toString());

        // Back on the list, it is reloaded with the new device.
        wifi.pause().stop().restart().resume();
        waitFor(() -> row(list, "iPad") != null);
    }

    @Test
    public void whatMustBeFilledInAndAMacAlreadyOnTheAp() {
        // A WiFiBean carrying only its AP MAC is enough to open the screen; this MAC is the first
        // AP's, which already has two devices.
        WiFiBean ap = new WiFiBean();
        ap.setApmac("AA:BB:CC:00:11:22");
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().putExtra("WiFiBean", ap)).setup().get();
        fill(add, "", "", 2, 2); // a day tapped twice is not chosen
        click(add, R.id.bt_confirm);
        // Each missing field adds its own line ending in a newline, in the order MAC, name, days,
        // start, end; days 2, 2 count as none chosen.
        assertEquals("請輸入MAC位置\n請輸入設備名稱\n請選擇週期\n請選開始時間\n請選結束時間\n", dialogMessage());

        // A MAC of only five groups gets the same message as an empty one, while every other field
        // now passes, so only that line is left.
        fill(add, "11:22:33:44:55", "電視", 6);
        pickTime(add.findViewById(R.id.view_sel_stime), 20, 0);
        pickTime(add.findViewById(R.id.view_sel_etime), 23, 0);
        click(add, R.id.bt_confirm);
        assertEquals("請輸入MAC位置\n", dialogMessage());

        type(add, R.id.et_device_mac, "11:22:33:44:55:77");
        click(add, R.id.bt_confirm);
        // This MAC is already on the AP, so the add is refused: the activity stays open and the AP
        // still has two devices.
        waitFor(() -> "MAC已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(2, ap(0).getAsJsonArray("hostNode").size());
    }

    @Test
    public void anEmptyReplyIsAnError() {
        WiFiBean ap = new WiFiBean();
        ap.setApmac("AA:BB:CC:00:11:22");
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().putExtra("WiFiBean", ap)).setup().get();
        fill(add, "11:22:33:44:55:88", "iPad", 1);
        pickTime(add.findViewById(R.id.view_sel_stime), 8, 0);
        pickTime(add.findViewById(R.id.view_sel_etime), 9, 0);
        // From here every reply is an empty body, which must end in the error toast with the form
        // left open.
        emptyBodies();
        click(add, R.id.bt_confirm);
        waitFor(() -> "新增設備錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }
}
