/*
 * Exercises the WiFi tile of the main screen and WiFiActivity against the server data that the
 * WifiTest helpers read and change. Each test logs in and opens a screen with Robolectric, then
 * waits for asynchronous loads with waitFor. It acts through clicks, dialogs and swipes, and
 * checks toasts, the rendered rows and the records that ap() and device() return. Some tests edit
 * that data before the call it should affect, and emptyBodies() turns every later reply into an
 * empty body. tasksDone() or waitFor() has to run before any assertion on work done in AsyncTasks.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandIn.str;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.moveservice.wificontrol.WiFiActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandIn;

/** The gate on the 繳費 tab and WiFiActivity: APs and devices, help, renames, the AP's MAC, deleting a device. */
public class WifiControlTest extends WifiTest {

    /** Logs in, opens the main tabs and taps the WiFi tile of 繳費 once the tab has asked about the service. */
    private static Activity_Main tapWifiTile(String phone, String password) {
        login(phone, password);
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        TextView greeting = main.findViewById(R.id.tv_welcome1);
        // Waiting for the greeting and then draining the serial AsyncTask queue means the click on
        // rl_wifi is handled after the tab's service query has finished, not on a half-loaded tab.
        waitFor(() -> greeting.getText().toString().contains("您好！"));
        tasksDone();
        click(main, R.id.rl_wifi);
        return main;
    }

    @Test
    public void theWifiTileOpensTheAccountsApsAndTheirDevices() {
        Activity_Main main = tapWifiTile("0912345678", "abc123");
        Intent next = nextStarted(main);
        assertEquals(WiFiActivity.class.getName(), next.getComponent().getClassName());

        WiFiActivity wifi = Robolectric.buildActivity(WiFiActivity.class, next).setup().get();
        RecyclerView list = wifi.findViewById(R.id.rv_list);
        // The four children are the first AP's header, its two device rows and the second AP's
        // header; the second AP has no device rows.
        waitFor(() -> list.getChildCount() == 4);
        // subList(1, 10) skips the window's first text and keeps the next nine: the title, then
        // each AP's name, MAC and add-device label, with that AP's devices after it.
        assertEquals(Arrays.asList("WiFi控制", "客廳AP", "AA:BB:CC:00:11:22", "新增設備", "小明手機", "Laptop",
                "書房AP", "AA:BB:CC:00:11:33", "新增設備"), texts(wifi.getWindow().getDecorView()).subList(1, 10));
    }

    @Test
    public void withoutTheServiceTheTileSaysSo() {
        // 陳美麗 has no Wi-Fi service; free her device slot so that this device may log in.
        StandIn.array(StandIn.state(), "accounts", "accounts").get(1).getAsJsonObject().addProperty("deviceLimit", 2);
        // Raising deviceLimit on the second account lets login bind this device, so the tap
        // reaches the service check instead of failing at login.
        Activity_Main main = tapWifiTile("0922333444", "pass88");
        assertEquals("您未購買此服務", dialogMessage());
        // A null nextStarted proves that WiFiActivity was not launched.
        assertNull(nextStarted(main));
    }

    @Test
    public void helpOpensTheInstructionsPage() {
        WiFiActivity wifi = openWifi();
        click(wifi, R.id.iv_help);
        Intent chooser = nextStarted(wifi);
        // Help goes through a chooser, so the page address is read from the wrapped EXTRA_INTENT
        // and not from the chooser itself.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://pweb.example:83/wifiAP/Instructions/A", view.getDataString());
    }

    @Test
    public void renameADevice() {
        WiFiActivity wifi = openWifi();
        RecyclerView list = wifi.findViewById(R.id.rv_list);
        row(list, "小明手機").findViewById(R.id.iv_device_editname).performClick();
        Dialog d = latestDialog();
        // The dialog shows the MAC of the row that opened it, so binding to a wrong row would show
        // another device's MAC.
        assertEquals("11:22:33:44:55:66", ((TextView) d.findViewById(R.id.tv_mac)).getText().toString());
        ((TextView) d.findViewById(R.id.et_device_name)).setText("小明 平板");
        d.findViewById(R.id.bt_confirm).performClick();

        waitFor(() -> "修改設備名稱成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server record changing proves the rename was sent and stored, not only drawn on
        // screen.
        assertEquals("小明 平板", str(device(0, 0), "deviceName"));
        assertTrue(row(list, "小明 平板") != null);
    }

    @Test
    public void renameAnAp() {
        WiFiActivity wifi = openWifi();
        RecyclerView list = wifi.findViewById(R.id.rv_list);
        // The AP name and AP MAC views open the same dialog layout, told apart only by tv_title;
        // both reuse the et_device_name field.
        row(list, "客廳AP").findViewById(R.id.tv_ap_name).performClick();
        Dialog d = latestDialog();
        assertEquals("請輸入欲修改AP名稱", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) d.findViewById(R.id.et_device_name)).setText("主臥AP");
        d.findViewById(R.id.bt_confirm).performClick();

        waitFor(() -> "修改設備名稱成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("主臥AP", str(ap(0), "AMName"));
        // The MAC stays as it was, so renaming the AP does not rewrite its other field.
        assertEquals("AA:BB:CC:00:11:22", str(ap(0), "APMac"));
        assertTrue(row(list, "主臥AP") != null);
    }

    @Test
    public void editAnApsMac() {
        WiFiActivity wifi = openWifi();
        RecyclerView list = wifi.findViewById(R.id.rv_list);
        row(list, "客廳AP").findViewById(R.id.tv_ap_mac).performClick();
        Dialog d = latestDialog();
        assertEquals("請輸入欲修改MAC", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) d.findViewById(R.id.et_device_name)).setText("AA:BB:CC:00:11:99");
        d.findViewById(R.id.bt_confirm).performClick();

        // The MAC edit ends in the same success toast as a rename.
        waitFor(() -> "修改設備名稱成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AA:BB:CC:00:11:99", str(ap(0), "APMac"));
        // The name stays as it was after the MAC edit.
        assertEquals("客廳AP", str(ap(0), "AMName"));
        assertTrue(row(list, "AA:BB:CC:00:11:99") != null);
    }

    @Test
    public void swipeDeletesADeviceAndTheRowsBelowStillActOnThemselves() {
        WiFiActivity wifi = openWifi();
        RecyclerView list = wifi.findViewById(R.id.rv_list);
        // The helper swipes the row left and taps the button this reveals; tasksDone then waits
        // for the delete request queued on the serial AsyncTask executor.
        swipeAndTapButton(list, row(list, "小明手機"));
        tasksDone();
        waitFor(() -> row(list, "小明手機") == null);
        assertEquals(1, ap(0).getAsJsonArray("hostNode").size());
        assertEquals("Laptop", str(device(0, 0), "deviceName"));

        // The Laptop row moved up: its rename must replace that row, not the AP below it.
        row(list, "Laptop").findViewById(R.id.iv_device_editname).performClick();
        ((TextView) latestDialog().findViewById(R.id.et_device_name)).setText("筆電");
        latestDialog().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> "修改設備名稱成功".equals(ShadowToast.getTextOfLatestToast()));
        // texts(list) covers only the rows, so the title is absent; 筆電 appears under the first AP,
        // and the second AP's header keeps its own name.
        assertEquals(Arrays.asList("客廳AP", "AA:BB:CC:00:11:22", "新增設備", "筆電", "書房AP", "AA:BB:CC:00:11:33", "新增設備"),
                texts(list));
    }

    @Test
    public void comingBackReloadsTheListWithItsSpacingAndSwipeOnce() {
        assertEquals("1234567", login("0912345678", "abc123"));
        ActivityController<WiFiActivity> wifi = Robolectric.buildActivity(WiFiActivity.class).setup();
        RecyclerView list = wifi.get().findViewById(R.id.rv_list);
        waitFor(() -> row(list, "Laptop") != null);
        // Counting the item decorations before the restart shows whether resuming adds another one
        // each time.
        int decorations = list.getItemDecorationCount();
        wifi.pause().stop().restart().resume();
        waitFor(() -> row(list, "Laptop") != null);
        assertEquals(decorations, list.getItemDecorationCount());
        // The swipe still deletes one device, once.
        swipeAndTapButton(list, row(list, "小明手機"));
        tasksDone();
        waitFor(() -> row(list, "小明手機") == null);
        assertEquals("Laptop", str(device(0, 0), "deviceName"));
        // The device count dropping from two to one after the restart shows the delete was sent
        // only once.
        assertEquals(1, ap(0).getAsJsonArray("hostNode").size());
    }

    @Test
    public void aDeleteTheServerRefusesSaysSoAndTheDeviceShowsAgain() {
        WiFiActivity wifi = openWifi();
        RecyclerView list = wifi.findViewById(R.id.rv_list);
        device(0, 0).addProperty("deviceMac", "11:22:33:44:55:60"); // changed on the server meanwhile
        swipeAndTapButton(list, row(list, "小明手機"));
        // The stored MAC no longer matches the row, so the server refuses the delete. The swiped
        // row must reappear and the AP keeps both records.
        waitFor(() -> "設備不存在".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> row(list, "小明手機") != null);
        assertEquals(2, ap(0).getAsJsonArray("hostNode").size());
    }

    @Test
    public void anEmptyReplyToTheListShowsTheNoDataText() {
        assertEquals("1234567", login("0912345678", "abc123"));
        emptyBodies();
        WiFiActivity wifi = Robolectric.buildActivity(WiFiActivity.class).setup().get();
        // When the reply body is empty, the tv_nodata view is shown in place of the list.
        waitFor(() -> wifi.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyReplyToARenameIsAnError() {
        WiFiActivity wifi = openWifi();
        emptyBodies();
        row(wifi.findViewById(R.id.rv_list), "小明手機").findViewById(R.id.iv_device_editname).performClick();
        latestDialog().findViewById(R.id.bt_confirm).performClick();
        // The rename is confirmed with the name unchanged; with an empty reply it must still end
        // in the error toast.
        waitFor(() -> "修改設備名稱錯誤".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOfflineApsHeaderDoesNothingEvenInARecycledRow() {
        // Twenty extra devices on the first AP push the second AP's header off the first screen,
        // so reaching it needs scrolling and recycled views.
        for (int i = 0; i < 20; i++) {
            ap(0).getAsJsonArray("hostNode").add(JsonParser.parseString("{\"id\": " + (110 + i)
                    + ", \"deviceName\": \"D" + i + "\", \"deviceMac\": \"11:22:33:44:56:" + (10 + i) + "\"}"));
        }
        WiFiActivity wifi = openWifi();
        RecyclerView list = wifi.findViewById(R.id.rv_list);
        list.setItemViewCacheSize(0); // a row scrolled away is recycled at once
        // The loop scrolls 40 pixels at a time and runs the main looper after each step until the
        // header is attached, giving up after 100 steps.
        for (int i = 0; i < 100 && row(list, "書房AP") == null; i++) {
            list.scrollBy(0, 40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second AP is offline in the server data, so neither view may open a dialog or start
        // an activity, even when its row view last showed an online AP.
        row(list, "書房AP").findViewById(R.id.tv_ap_name).performClick();
        row(list, "書房AP").findViewById(R.id.tv_ap_add_device).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted(wifi));
    }
}
