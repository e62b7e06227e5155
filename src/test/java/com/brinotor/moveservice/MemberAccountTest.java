/*
 * Tests of the member account screens: logout, the bound-device list, password change and reset,
 * and the app's local database. The helpers build on one another. loginWithPushToken logs the
 * first account in and reports a push token; checkDevice starts from there and ticks one row of
 * the device list in edit mode; fromSetup opens a row of the main screen's setup tab.
 * sentFromMainThread swaps the JVM's default ProxySelector for one step, recording requests made
 * on the test thread and sending one method's requests to a local socket that closes each
 * connection unanswered. Assertions read the app's tables through rows and StandIn's accounts
 * through account and devices.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MemberAccountTest extends MemberBaseTest {

    /** Logs 王小明 in, then the push service hands this phone its token, which the app reports with a login. */
    static void loginWithPushToken() {
        login("0912345678", "abc123");
        Robolectric.setupService(FCMService.class).onNewToken("tok-this-phone");
        // The token does not land at once, so the test waits until the app's gcm table holds
        // exactly this token.
        waitFor(() -> rows(DB::getGcm_registered).equals(Arrays.asList("tok-this-phone")));
        // The account's device list then holds its earlier device first and this phone's token
        // second.
        assertEquals("tok-tab-1,tok-this-phone", devices(0));
    }

    /** Opens the 設定 tab and clicks one of its rows; returns what it starts. */
    static Intent fromSetup(int row) {
        Activity_Main main = start(Activity_Main.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("設定");
        // The tab's rows exist only once its content is built, so the test waits for the row
        // before clicking it.
        waitFor(() -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        return nextStarted(main);
    }

    /** Opens the device list of 王小明, who logged in on this phone, and checks the row of the device with this id. */
    static Member_device2 checkDevice(String id) {
        loginWithPushToken();
        Member_device2 list = start(Member_device2.class, new Intent(RuntimeEnvironment.getApplication(),
                Member_device2.class).putExtra("edt_tel", "0912345678").putExtra("edt_pwd", "abc123"));
        TextView count = list.findViewById(R.id.textview_device);
        // The count line reads two of three slots used, matching the two tokens loginWithPushToken
        // left bound; the list is ready once it shows that.
        waitFor(() -> count.getText().toString().equals("可用設備數量：已使用2/可使用3"));
        // The first click on the edit button switches the list into edit mode, where each row
        // shows its checkbox; a later second click submits the ticked rows.
        click(list, R.id.device_btn_edit);
        ListView rows = list.findViewById(R.id.listview_device);
        // Waits for both rows and for the second row's checkbox to show, so the loop below sees
        // every row in edit mode.
        waitFor(() -> rows.getChildCount() == 2 && rows.getChildAt(1).findViewById(R.id.chk_device).isShown());
        for (int i = 0; i < 2; i++) {
            // A row's texts read name, device id and bind time, so the second text is the id, and
            // only the matching row is ticked.
            if (texts(rows.getChildAt(i)).get(1).equals(id)) {
                ((CheckBox) rows.getChildAt(i).findViewById(R.id.chk_device)).performClick();
            }
        }
        return list;
    }

    /**
     * Runs the step with the app's requests passing a proxy selector that notes those sent from the main thread;
     * the requests of the method named drop (if any) reach a server that closes the connection unanswered.
     */
    static List<String> sentFromMainThread(String drop, Runnable step) throws IOException {
        // The previous selector is kept so the finally block can restore it even when the step
        // throws; otherwise later tests would keep routing through this one.
        ProxySelector proxies = ProxySelector.getDefault();
        Thread main = Thread.currentThread();
        // Synchronized because select runs on whichever thread opens a connection, including
        // background threads.
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        // Port 0 picks a free loopback port; 50 only bounds the queue of pending connections.
        try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        // Each connection is accepted and closed at once, so a request routed here
                        // gets no reply. The loop ends when the try block closes the socket and
                        // accept throws.
                        dropping.accept().close();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Only lookups made on the calling thread, the main thread under Robolectric,
                    // are recorded; requests from background threads stay off the list.
                    if (Thread.currentThread() == main) {
                        sent.add(uri.toString());
                    }
                    // The name must be followed by "&". With drop "Del_Cust_Device_2", a query
                    // containing method=Del_Cust_Device_2& matches, but method=Del_Cust_Device_20&
                    // does not, and neither does a method placed last in the query.
                    if (drop != null && uri.toString().contains("method=" + drop + "&")) {
                        // Sending the request through an HTTP proxy at the dropping socket opens
                        // the connection and then closes it without a response.
                        return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress(dropping.getInetAddress(), dropping.getLocalPort())));
                    }
                    return proxies.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
            step.run();
        } finally {
            ProxySelector.setDefault(proxies);
        }
        return sent;
    }

    @Test
    public void logoutWithNoStoredLoginFinishes() {
        Member_logout out = start(Member_logout.class, null);
        // With no stored login, logout still finishes the screen and leaves the login table empty.
        click(out, R.id.btn_member_logout);
        waitFor(out::isFinishing);
        assertEquals(Collections.emptyList(), rows(DB::getLogin_account));
    }

    @Test
    public void logoutShowsTheAccountAndUnbindsThisPhone() {
        loginWithPushToken();
        Member_logout out = start(Member_logout.class, null);
        TextView tel = out.findViewById(R.id.tv_member_logout_tel);
        waitFor(() -> tel.getText().toString().equals("0912345678"));
        assertEquals("1234567", ((TextView) out.findViewById(R.id.tv_member_logout_custno)).getText().toString());
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured only around the logout click and restored in finally; autoflush puts
        // each printed line into the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            click(out, R.id.btn_member_logout);
            waitFor(out::isFinishing);
        } finally {
            System.setOut(console);
        }
        // the app's own log keeps the phone, customer number and password out; the stand-in's lines are its own
        for (String line : printed.toString().split("\n")) {
            assertTrue(line, line.startsWith("stand-in:") || !line.matches(".*(1234567|abc123).*"));
        }
        // Logout removes only this phone's token from the account, and both the login and profile
        // tables are cleared.
        assertEquals("tok-tab-1", devices(0));
        assertEquals(Collections.emptyList(), rows(DB::getLogin_account));
        assertEquals(Collections.emptyList(), rows(DB::getAuth_profile));
    }

    @Test
    public void unbindingThisPhoneLogsOutAndOpensTheMemberPage() {
        Member_device2 list = checkDevice("tok-this-phone");
        ListView rows = list.findViewById(R.id.listview_device);
        assertEquals("tok-this-phone", texts(rows.getChildAt(1)).get(1));
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.chk_device)).isChecked());
        // The second click submits the ticked row, here this phone's own token.
        click(list, R.id.device_btn_edit);

        // Unbinding the phone itself logs it out. The local login is cleared, and the next started
        // screen is the member page, which shows only its four logged-out buttons.
        waitFor(list::isFinishing);
        assertEquals("tok-tab-1", devices(0));
        assertEquals(Collections.emptyList(), rows(DB::getLogin_account));
        Member_main member = start(Member_main.class, nextStarted(list));
        assertFalse(member.isFinishing());
        assertEquals(Arrays.asList("會員登入", "註冊會員", "直接進入", "註冊說明"),
                texts(member.getWindow().getDecorView()));
    }

    @Test
    public void unbindingAnotherDeviceLeavesTheUiThreadFree() throws IOException {
        Member_device2 list = checkDevice("tok-tab-1");
        // Nothing is dropped here; the empty list shows that the unbinding sends no request from
        // the main thread.
        List<String> sent = sentFromMainThread(null, () -> {
            click(list, R.id.device_btn_edit);
            waitFor(list::isFinishing);
        });
        assertEquals(Collections.emptyList(), sent);
        // Only this phone's token remains once the other device is removed.
        assertEquals("tok-this-phone", devices(0));
    }

    @Test
    public void aFailedUnbindingIsShownAsFailed() throws IOException {
        Member_device2 list = checkDevice("tok-tab-1");
        // The unbinding request is routed to the closing socket, so the app gets no reply and
        // shows its failure dialog; the list stays open and both devices stay bound.
        sentFromMainThread("Del_Cust_Device_2", () -> {
            click(list, R.id.device_btn_edit);
            assertEquals("刪除失敗", dialogMessage());
        });
        assertFalse(list.isFinishing());
        assertEquals("tok-tab-1,tok-this-phone", devices(0));
    }

    @Test
    public void anUpdatedAppOpensTheDatabaseOfItsFormerVersion() {
        // Creates the database file first so its stored version can be rewritten.
        new DB(RuntimeEnvironment.getApplication()).open().close();
        SQLiteDatabase former = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("epg.db").getPath(), null, 0);
        // Marking the file as version 5 makes the next open see it as coming from that version;
        // afterwards the record-id table must be readable and empty.
        former.setVersion(5);
        former.close();
        new DB(RuntimeEnvironment.getApplication()).open().close();
        assertEquals(Collections.emptyList(), rows(DB::getClr_id));
    }

    @Test
    public void removingARecordIdLeavesTheIdsThatContainIt() {
        DB db = new DB(RuntimeEnvironment.getApplication()).open();
        db.insertClr_id("12");
        db.insertClr_id("123");
        // Removal matches the whole id: "123" contains "12" but must remain.
        db.removeClr_id("12");
        db.close();
        assertEquals(Arrays.asList("123"), rows(DB::getClr_id));
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() {
        login("0912345678", "abc123");
        Member_paw_change p = start(Member_paw_change.class, fromSetup(R.id.rl_change_password));
        type(p, R.id.edt_e_mail, "0912345678");
        type(p, R.id.edt_old_paw, "abc123");
        type(p, R.id.edt_new_psw, "ming2026");
        type(p, R.id.edt_psw_again, "ming2026");
        click(p, R.id.btn_send);
        assertEquals("異動密碼成功!!", dialogMessage());
        // After a change the stored login is cleared and the member page comes next.
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(p.isFinishing());
        assertEquals(Member_main.class.getName(), nextStarted(p).getComponent().getClassName());
        assertEquals(Collections.emptyList(), rows(DB::getLogin_account));
        // The old password now fails with status "0", while the new one returns the customer
        // number.
        assertEquals("0", login("0912345678", "abc123"));
        assertEquals("1234567", login("0912345678", "ming2026"));
    }

    @Test
    public void passwordChangeRules() {
        Member_paw_change p = start(Member_paw_change.class, null);
        type(p, R.id.edt_e_mail, "0912345678");
        type(p, R.id.edt_old_paw, "abc123");
        type(p, R.id.edt_new_psw, "ming2026");
        type(p, R.id.edt_psw_again, "ming2027");
        click(p, R.id.btn_send);
        assertEquals("新密碼與確認新密碼不相符", shown());
        // The confirmation still differs here, yet the length message is expected, so the length
        // rule is reported before the mismatch.
        type(p, R.id.edt_new_psw, "ming");
        click(p, R.id.btn_send);
        assertEquals("新密碼需大於六碼並小於八碼", shown());
        // A wrong old password with a valid new pair reaches the last check; none of the three
        // attempts changes the password StandIn holds.
        type(p, R.id.edt_old_paw, "abc124");
        type(p, R.id.edt_new_psw, "ming2026");
        type(p, R.id.edt_psw_again, "ming2026");
        click(p, R.id.btn_send);
        assertEquals("舊密碼錯誤", shown());
        assertEquals("abc123", account(0).get("password").getAsString());
    }

    @Test
    public void aPasswordChangeThatGetsNoReplyIsShownAsFailed() throws IOException {
        Member_paw_change p = start(Member_paw_change.class, null);
        type(p, R.id.edt_e_mail, "0912345678");
        type(p, R.id.edt_old_paw, "abc123");
        type(p, R.id.edt_new_psw, "ming2026");
        type(p, R.id.edt_psw_again, "ming2026");
        // The Update_Password request is dropped, so the app sees no reply and reports a network
        // error; the screen stays open and the password is unchanged.
        sentFromMainThread("Update_Password", () -> {
            click(p, R.id.btn_send);
            assertEquals("網路連線異常，請稍後再試", shown());
        });
        assertFalse(p.isFinishing());
        assertEquals("abc123", account(0).get("password").getAsString());
    }

    @Test
    public void aForgottenPasswordIsReplacedByOneSentBySms() {
        Member_paw_forget f = start(Member_paw_forget.class, fromSetup(R.id.rl_froget_password));
        type(f, R.id.edt_e_mail, "ming@example.com");
        // An e-mail address is rejected as input before any lookup.
        click(f, R.id.btn_send);
        assertEquals("帳號輸入格式不正確", shown());
        type(f, R.id.edt_e_mail, "0911000000");
        click(f, R.id.btn_send);
        // A well-formed phone number with no account gets the not-found message.
        assertEquals("查無此手機號碼", shown());
        type(f, R.id.edt_e_mail, "0912345678");
        click(f, R.id.btn_send);
        assertEquals("新密碼已發送至您的手機", shown());
        // For a known phone, StandIn stores a new password on the account; only that password logs
        // in afterwards, and the old one returns "0".
        assertEquals("1234567", login("0912345678", account(0).get("password").getAsString()));
        assertEquals("0", login("0912345678", "abc123"));
    }
}
