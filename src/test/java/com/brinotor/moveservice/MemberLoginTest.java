/*
 * Tests of logging in: the login screen and its field checks, QR-code login from the start page
 * with its cancel and device-limit paths, the start page's buttons, the registration-help web
 * page, and unbinding a device at the limit so the login goes through. loginScreen fills both
 * fields and presses login without waiting, so each test waits on the result it expects: either
 * the screen finishing or a dialog. Results are read from the app's login and profile tables, from
 * StandIn's accounts and from the intents the screens start.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.brinotor.moveservice.lib.DB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MemberLoginTest extends MemberBaseTest {

    static Member_login loginScreen(String login, String password) {
        Member_login a = start(Member_login.class, null);
        type(a, R.id.edt_member_login_tel, login);
        type(a, R.id.edt_member_login_pwd, password);
        click(a, R.id.btn_member_login);
        return a;
    }

    @Test
    public void loginWithPhoneLandsLoggedInAndThePaymentTabGreetsTheName() {
        Member_login a = loginScreen("0912345678", "abc123");
        waitFor(a::isFinishing);
        // A successful login finishes the screen and stores one profile row and one login row
        // holding customer number, password, e-mail and phone.
        assertEquals(Arrays.asList("1234567,3,A,2099-12-31"), rows(DB::getAuth_profile));
        assertEquals(Arrays.asList("1234567,abc123,ming@example.com,0912345678"), rows(DB::getLogin_account));

        Activity_Main main = start(Activity_Main.class, null);
        TextView greeting = main.findViewById(R.id.tv_welcome1);
        // The greeting is filled in asynchronously, so the test waits until it contains the
        // account holder's name.
        waitFor(() -> greeting.getText().toString().contains("王小明 您好！"));
    }

    @Test
    public void loginChecksItsFieldsAndTheServerAnswer() {
        // The cases in order: an empty password, a phone with a wrong prefix, a phone one digit
        // short, an incomplete e-mail, and a wrong password for a phone login. None of them leaves
        // a stored login.
        assertEquals("請輸入所有欄位資料", shownAfterLogin("0912345678", ""));
        assertEquals("手機輸入格式不正確", shownAfterLogin("0812345678", "abc123"));
        assertEquals("手機輸入格式不正確", shownAfterLogin("091234567", "abc123"));
        assertEquals("mail輸入格式不正確", shownAfterLogin("ming@", "abc123"));
        assertEquals("帳號或密碼錯誤，請重新輸入", shownAfterLogin("0912345678", "wrong1"));
        // the e-mail branch reaches the server too
        assertEquals("帳號或密碼錯誤，請重新輸入", shownAfterLogin("ming@example.com", "wrong1"));
        assertEquals(Collections.emptyList(), rows(DB::getLogin_account));
    }

    private static String shownAfterLogin(String login, String password) {
        // Each call starts a fresh login screen, and shown closes the dialog, so the next call
        // reads only its own.
        loginScreen(login, password);
        return shown();
    }

    @Test
    public void scanningAnAccountQrCodeLogsIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginPage page = start(LoginPage.class, null);
        click(page, R.id.button_qrcode);
        // The scanner is never run; the test answers the page's request with a result that carries
        // the scanned text under SCAN_RESULT.
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        // the scanner hands back what it read
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://qr.example/bind?MACAddress=0A1B2C3D4E5F&src=stb"));
        // The key comes from the MACAddress parameter, and the page finishes once the first
        // account's login is stored.
        waitFor(page::isFinishing);
        assertEquals(Arrays.asList("1234567,abc123,ming@example.com,0912345678"), rows(DB::getLogin_account));
    }

    @Test
    public void qrCodesWithOnlyTheKeyOrAKeyWithSlashOrPlusLogIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (String key : new String[] {"0A1B2C3D4E5F", "q8/Zt+Xw"}) {
            // Each round sets the account's key in StandIn's state, then scans a code carrying
            // only that key. The second key holds "/" and "+", which must reach the server intact
            // for the login to match.
            account(0).addProperty("qrKey", key);
            LoginPage page = start(LoginPage.class, null);
            click(page, R.id.button_qrcode);
            Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
            shadowOf(page).receiveResult(scan, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "http://qr.example/bind?MACAddress=" + key));
            waitFor(page::isFinishing);
            assertEquals(Arrays.asList("1234567,abc123,ming@example.com,0912345678"), rows(DB::getLogin_account));
        }
    }

    @Test
    public void qrScanCancelledOrAtTheDeviceLimit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginPage page = start(LoginPage.class, null);
        // The image button starts the same scan as the text button.
        click(page, R.id.img_btn_qrcode);
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(scan, Activity.RESULT_CANCELED, new Intent());
        // A cancelled scan only shows a toast and leaves the page open for the next scan.
        assertEquals("掃描取消", ShadowToast.getTextOfLatestToast());

        click(page, R.id.img_btn_qrcode);
        scan = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://qr.example/bind?MACAddress=5F4E3D2C1B0A&src=stb"));
        // This code belongs to an account at its device limit, so the limit dialog shows.
        assertEquals("此帳號登入的裝置已達上限，請先解除其他裝置的綁定", dialogMessage());
        // Confirming opens the device list with that account's phone and password as extras.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted(page);
        assertEquals(Member_device2.class.getName(), next.getComponent().getClassName());
        assertEquals("0922333444", next.getStringExtra("edt_tel"));
        assertEquals("pass88", next.getStringExtra("edt_pwd"));
    }

    @Test
    public void loginPageOpensLoginRegistrationAndHelpAndExits() {
        LoginPage page = start(LoginPage.class, null);
        // Register and help leave the page open, while login finishes it; exit then closes a fresh
        // page.
        click(page, R.id.button_register);
        assertEquals(Member_select_auth.class.getName(), nextStarted(page).getComponent().getClassName());
        click(page, R.id.button_ask);
        assertEquals(Member_registerNote.class.getName(), nextStarted(page).getComponent().getClassName());
        click(page, R.id.button_login);
        assertEquals(Member_login.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());

        LoginPage other = start(LoginPage.class, null);
        click(other, R.id.button_exit);
        assertTrue(other.isFinishing());
    }

    @Test
    public void registerNoteLoadsItsPage() {
        LoginPage page = start(LoginPage.class, null);
        click(page, R.id.button_ask);
        Member_registerNote note = start(Member_registerNote.class, nextStarted(page));
        WebView web = note.findViewById(R.id.webView_registerNote);
        // The help page is loaded from the service host with the registerDirections method, source
        // M and move type A.
        assertEquals("http://service.example:8080/csr_mobile_client_web/Cloud_Account_ProcessAction.do"
                + "?method=registerDirections&explanSource=M&moveType=A", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void registerNoteLoadsNoPageWithAnInvalidCertificate() {
        Member_registerNote note = start(Member_registerNote.class, null);
        WebView web = note.findViewById(R.id.webView_registerNote);
        List<String> calls = new ArrayList<>();
        // Calls the page's WebViewClient directly with an untrusted-certificate error and a
        // handler that records how it was answered.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.add("proceed");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://service.example/"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Even after the dialog's positive button, the handler must have been cancelled once and
        // never told to proceed.
        assertEquals(Arrays.asList("cancel"), calls);
    }

    @Test
    public void atTheDeviceLimitUnbindingAnotherDeviceLetsTheLoginIn() {
        Member_login a = loginScreen("0922333444", "pass88");
        // This account uses its only slot, so login shows the limit dialog and passes phone and
        // password on to the device list.
        assertEquals("此帳號登入的裝置已達上限，請先解除其他裝置的綁定", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted(a);
        assertEquals("0922333444", next.getStringExtra("edt_tel"));
        assertEquals("pass88", next.getStringExtra("edt_pwd"));

        Member_device2 list = start(Member_device2.class, next);
        TextView count = list.findViewById(R.id.textview_device);
        waitFor(() -> count.getText().toString().equals("可用設備數量：已使用1/可使用1"));
        click(list, R.id.device_btn_edit);
        ListView rows = list.findViewById(R.id.listview_device);
        waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.chk_device).isShown());
        // A row's texts read name, device id and bind time, in that order.
        assertEquals(Arrays.asList("Pixel 7", "tok-phone-9", "2026-10-20 18:30"), texts(rows.getChildAt(0)));
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.chk_device)).performClick();
        click(list, R.id.device_btn_edit);

        waitFor(list::isFinishing);
        // Unbinding the only device empties the account's device list, and the login then
        // completes: the profile table holds this account's row.
        assertEquals("", devices(1));
        assertEquals(Arrays.asList("7654321,1,A,2099-12-31"), rows(DB::getAuth_profile));
    }
}
