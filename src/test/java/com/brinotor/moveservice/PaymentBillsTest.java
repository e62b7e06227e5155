/*
 * Exercises the bill screens against the bills of customer 1234567 held in StandIn's state.
 * Payable lists unpaid bills and passes the ticked ones, their count and their total on to
 * PayBarcodeOrCard, which offers the ways to pay that showOption allows. Current_Bill and
 * PayBarcodeDiscount draw store barcodes and change screen brightness, History_Bill2 lists paid
 * bills, and WebViewBill shows a bill page. Each test starts logged in through the @Before method,
 * and several static helpers here are also used by PaymentCardTest.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIn;

/** Bills: this period's unpaid bills, the choice of payment, store barcodes (plain and discounted), history. */
@Config(qualifiers = "h2000dp")
public class PaymentBillsTest extends AppTest {

    @Before
    public void logIn() {
        // The login result begins with the customer number whose bills every test here expects.
        assertTrue(login("0912345678", "abc123").startsWith("1234567"));
    }

    /** Starts the screen and waits until its list shows rows. */
    static <T extends Activity> T listed(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume, which starts its bill query.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        ListView lv = a.findViewById(R.id.lv_payable);
        // Rows appear only after the query returns, so the list is polled.
        waitFor(() -> lv.getChildCount() > 0);
        return a;
    }

    static List<String> seen(Activity a) {
        // Gathers the texts under the whole window, so a check sees every label on the screen.
        return texts(a.getWindow().getDecorView());
    }

    /**
     * The row is a child index of the laid-out list; ListView creates children only for rows that
     * fit, which is why the class asks for a 2000dp-tall screen.
     */
    static void tick(Activity a, int row) {
        ((ListView) a.findViewById(R.id.lv_payable)).getChildAt(row).findViewById(R.id.chk_pay).performClick();
    }

    @Test
    public void payableListsTheUnpaidBillsAndSendsTheTickedOnesOn() {
        Payable p = listed(Payable.class, null);
        List<String> seen = seen(p);
        assertTrue(seen.containsAll(List.of("M1151200001", "基本頻道費", "數位加值頻道", "2026-12-01~2026-12-31", "750",
                "Q1151000002", "2400", "M1151100003")));
        // The paid bill appears only in the history.
        assertFalse(seen.contains("M1151000004")); // paid: only in the history

        tick(p, 5); // the last line of Q1151000002 carries its tick box and total
        // Only Q1151000002 is ticked, so the total is its 2400.
        assertEquals("帳單總金額共=2400元", ((TextView) p.findViewById(R.id.payable_tv_total)).getText().toString());
        click(p, R.id.btn_editpay);

        Intent next = nextStarted(p);
        assertEquals(PayBarcodeOrCard.class.getName(), next.getComponent().getClassName());
        // Each bill number is followed by a comma, the last one included.
        assertEquals("Q1151000002,", next.getStringExtra("list_rcv_no"));
        assertEquals(2400, next.getIntExtra("total_amt", 0));
        assertEquals(1, next.getIntExtra("billNum", 0));
        assertEquals("3", next.getStringExtra("showOption"));
        // Payable closes itself once it hands the bills on.
        assertTrue(p.isFinishing());
    }

    @Test
    public void selectAllAndCancelKeepTheBillsAndTotalInStep() {
        Payable p = listed(Payable.class, null);
        TextView total = p.findViewById(R.id.payable_tv_total);
        // A row ticked before select all is not counted twice: 750 + 2400 + 600 = 3750.
        tick(p, 2);
        click(p, R.id.btn_selectall);
        assertEquals("帳單總金額共=3750元", total.getText().toString());
        tick(p, 2); // unticks M1151200001
        // Taking M1151200001 back out gives 3750 - 750 = 3000, with two bills left.
        assertEquals("帳單總金額共=3000元", total.getText().toString());
        click(p, R.id.btn_editpay);
        Intent next = nextStarted(p);
        assertEquals("Q1151000002,M1151100003,", next.getStringExtra("list_rcv_no"));
        assertEquals(3000, next.getIntExtra("total_amt", 0));
        assertEquals(2, next.getIntExtra("billNum", 0));

        p = listed(Payable.class, null);
        click(p, R.id.btn_selectall);
        // Cancel unticks every bill and brings the total to 0.
        click(p, R.id.btn_cancel);
        assertEquals("帳單總金額共=0元", ((TextView) p.findViewById(R.id.payable_tv_total)).getText().toString());
        click(p, R.id.btn_editpay);
        // A zero total is refused with a dialog, and no screen is started.
        assertEquals("您點選的帳單金額為0，無法繳費!", dialogMessage());
        assertNull(nextStarted(p));
    }

    @Test
    public void payableWithNoUnpaidBillsSaysSo() {
        // Every bill is marked paid before the screen queries them, so the query returns none.
        allPaidElsewhere();
        Payable p = Robolectric.buildActivity(Payable.class).setup().get();
        TextView msg = p.findViewById(R.id.payable_tv_msg);
        // The empty-list message shows after the query returns, and paying stays disabled.
        waitFor(() -> msg.getVisibility() == View.VISIBLE);
        assertFalse(p.findViewById(R.id.btn_editpay).isEnabled());
    }

    /** The stand-in's bills of account 1234567. */
    static JsonArray bills() {
        return StandIn.state().getAsJsonObject("payment").getAsJsonObject("customers").getAsJsonObject("1234567")
                .getAsJsonArray("bills");
    }

    /** Every bill paid outside the app (e.g. at a store). */
    static void allPaidElsewhere() {
        for (JsonElement b : bills()) {
            // The value 1 in paid is what the tests read as paid.
            b.getAsJsonObject().addProperty("paid", "1");
        }
    }

    @Test
    public void theChoiceOfPaymentLeadsToCardBarcodesOrDiscount() {
        Payable p = listed(Payable.class, null);
        // Rows 2 and 5 tick M1151200001 and Q1151000002, which is 750 + 2400 = 3150.
        tick(p, 2);
        tick(p, 5);
        click(p, R.id.btn_editpay);
        PayBarcodeOrCard a = Robolectric.buildActivity(PayBarcodeOrCard.class, nextStarted(p)).setup().get();
        // showOption 3, as sent by Payable, shows all three ways to pay.
        assertTrue(seen(a).containsAll(List.of("信用卡繳費", "超商條碼繳費", "超商繳費折5元（季繳以上）")));

        click(a, R.id.creditcard);
        Intent card = nextStarted(a);
        assertEquals(PayByCard.class.getName(), card.getComponent().getClassName());
        assertEquals("M1151200001,Q1151000002,", card.getStringExtra("list_rcv_no"));
        assertEquals(3150, card.getIntExtra("total_amt", 0));
        assertEquals(2, card.getIntExtra("billNum", 0));
        click(a, R.id.barcode);
        assertEquals(Current_Bill.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.barcode2);
        Intent disc = nextStarted(a);
        assertEquals(PayBarcodeDiscount.class.getName(), disc.getComponent().getClassName());
        assertEquals("3", disc.getStringExtra("showOption"));

        // Bills that do not offer card or store payment leave only the discount.
        a = Robolectric.buildActivity(PayBarcodeOrCard.class, new Intent().putExtra("url", "")
                .putExtra("list_rcv_no", "M1151200001,").putExtra("showOption", "1")).setup().get();
        // With showOption 1 only the discount block stays visible.
        assertEquals(View.GONE, a.findViewById(R.id.ly_creditcard).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly_barcode).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_barcode2).getVisibility());
    }

    static boolean drawn(Activity a, int row, int image) {
        ImageView iv = ((ListView) a.findViewById(R.id.lv_payable)).getChildAt(row).findViewById(image);
        // True only when the view holds a BitmapDrawable that has a bitmap; any other drawable, or
        // none, counts as not drawn.
        return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null;
    }

    @Test
    public void storeBarcodesShowForTheChosenBillsAndTheExpiredOneSaysSo() throws Exception {
        // The user's brightness starts at 100, so it can be told apart from the 255 the screen
        // sets.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "screen_brightness", 100);
        ActivityController<Current_Bill> c = Robolectric.buildActivity(Current_Bill.class,
                new Intent().putExtra("list_rcv_no", "M1151200001,M1151100003,"));
        Current_Bill a = c.setup().get();
        // Two bills give four rows: row 1 holds M1151200001's barcodes and row 3 the expired
        // bill's.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_payable)).getChildCount() == 4);
        List<String> seen = seen(a);
        assertTrue(seen.containsAll(List.of("超商繳費", "M1151200001", "750", "1612316B3", "M115120000100001",
                "122700000000750", "M1151100003", "600", "條碼已過期")));
        assertFalse(seen.contains("121000000000600")); // past its pay-by date: no barcode
        assertTrue(drawn(a, 1, R.id.im_barcode1) && drawn(a, 1, R.id.im_barcode2) && drawn(a, 1, R.id.im_barcode3));
        assertFalse(drawn(a, 3, R.id.im_barcode1));

        // The brightness switch: on while the barcodes show, back to the user's setting when off or closed.
        assertEquals(255, Settings.System.getInt(a.getContentResolver(), "screen_brightness"));
        // The screen also raises its own window's brightness, besides the system setting.
        assertEquals(255f, a.getWindow().getAttributes().screenBrightness, 0f);
        click(a, R.id.sw_light);
        // Switching off restores the user's 100, and switching on again sets 255.
        assertEquals(100, Settings.System.getInt(a.getContentResolver(), "screen_brightness"));
        click(a, R.id.sw_light);
        assertEquals(255, Settings.System.getInt(a.getContentResolver(), "screen_brightness"));
        c.destroy();
        // Destroying the screen restores the user's setting as well.
        assertEquals(100, Settings.System.getInt(a.getContentResolver(), "screen_brightness"));
    }

    @Test
    public void withoutTheSettingsPermissionTheBarcodeScreenAsksForIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the write-settings permission as refused for this app.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "screen_brightness", 100);
        Current_Bill a = Robolectric.buildActivity(Current_Bill.class,
                new Intent().putExtra("list_rcv_no", "M1151200001,")).setup().get();
        // The screen warns with a toast and opens the system page where the permission is granted.
        assertEquals("請先開啟亮度調整權限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted(a).getAction());
    }

    @Test
    public void withoutTheSettingsPermissionTheLightSwitchWritesNoSetting() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 100);
        // The brightness mode is also set, so any change to it would show.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness_mode", 1);
        Activity[] screens = {
                Robolectric.buildActivity(Current_Bill.class, new Intent().putExtra("list_rcv_no", "M1151200001,")).setup().get(),
                Robolectric.buildActivity(PayBarcodeDiscount.class, discount("Q1151000002,", 1)).setup().get()};
        for (Activity a : screens) {
            click(a, R.id.sw_light); // off
            click(a, R.id.sw_light); // on again
            // After off and on, neither the brightness nor its mode has changed.
            assertEquals(100, Settings.System.getInt(app.getContentResolver(), "screen_brightness", 0));
            assertEquals(1, Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode", 0));
        }
    }

    static Intent discount(String bl, int billNum) {
        // Builds the intent for PayBarcodeDiscount from a comma-ended bill list, showOption 3 and
        // the bill count.
        return new Intent().putExtra("list_rcv_no", bl).putExtra("showOption", "3").putExtra("billNum", billNum);
    }

    @Test
    public void theDiscountGivesFiveOffOnAQuarterlyBill() {
        PayBarcodeDiscount a = Robolectric.buildActivity(PayBarcodeDiscount.class, discount("Q1151000002,", 1)).setup().get();
        assertEquals("季繳以上用戶同意不再郵寄實體帳單！按下ok完成繳費，立即享有環保回饋現折＄5元優惠。", dialogMessage());
        assertEquals("變更App繳費", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // OK accepts the terms, and the screen stays open to show the barcodes.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.isFinishing());
        // One bill gives two rows, with its barcodes in row 1.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_payable)).getChildCount() == 2);
        // The discounted amount is 2400 - 5 = 2395.
        assertTrue(seen(a).containsAll(List.of("超商繳費折5元", "Q1151000002", "2395", "1612316B5", "122700000002395")));
        assertTrue(drawn(a, 1, R.id.im_barcode3));
    }

    @Test
    public void theDiscountNeedsEveryChosenBillToBeQuarterly() {
        // M1151200001 is chosen next to the quarterly bill, so the screen refuses the discount.
        PayBarcodeDiscount a = Robolectric.buildActivity(PayBarcodeDiscount.class,
                discount("M1151200001,Q1151000002,", 2)).setup().get();
        assertEquals("本優惠需季繳以上帳單，如有疑問請洽客服，客服專線：04-0000000", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the refusal closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPasswordWithQuerySignsStillFindsTheBills() {
        for (JsonElement a : StandIn.array(StandIn.state(), "accounts", "accounts")) {
            if (a.getAsJsonObject().get("custNo").getAsString().equals("1234567")) {
                // The ampersand and plus sign have meanings in query strings, and the three
                // screens below must still load.
                a.getAsJsonObject().addProperty("password", "ab&c+1");
            }
        }
        assertTrue(login("0912345678", "ab&c+1").startsWith("1234567"));
        assertTrue(seen(listed(History_Bill2.class, null)).contains("M1151000004"));
        assertTrue(seen(listed(Payable.class, null)).contains("M1151200001"));
        Robolectric.buildActivity(PayBarcodeDiscount.class, discount("Q1151000002,", 1)).setup();
        assertEquals("季繳以上用戶同意不再郵寄實體帳單！按下ok完成繳費，立即享有環保回饋現折＄5元優惠。", dialogMessage());
    }

    @Test
    public void loggedOutTheBillScreensSendToTheLoginAndLeaveNoWaitDialog() throws Exception {
        // Removing the stored auth profile leaves the app logged out.
        DB db = new DB(RuntimeEnvironment.getApplication()).open();
        db.deleteAuth_profile();
        db.close();
        Payable p = Robolectric.buildActivity(Payable.class).setup().get();
        assertEquals(LoginPage.class.getName(), nextStarted(p).getComponent().getClassName());
        assertTrue(p.isFinishing());
        // The wait dialog is not left showing on the screen that redirected.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Waiting a second and then idling gives any background query time to post its result; the
        // message staying hidden shows that none ran.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, p.findViewById(R.id.payable_tv_msg).getVisibility()); // no bill query ran
        // The other bill screens also close at once when logged out.
        Activity[] screens = {Robolectric.buildActivity(History_Bill2.class).setup().get(),
                Robolectric.buildActivity(Current_Bill.class, new Intent().putExtra("list_rcv_no", "M1151200001,")).setup().get(),
                Robolectric.buildActivity(PayBarcodeDiscount.class, discount("Q1151000002,", 1)).setup().get()};
        for (Activity a : screens) {
            assertTrue(a.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aCertificateErrorOnTheBillPageNeverLoadsIt() {
        WebViewBill w = Robolectric.buildActivity(WebViewBill.class, new Intent().putExtra("title", "MayLife優惠券")
                .putExtra("yt:url", "method=queryCustTopCoupon")).setup().get();
        WebView v = w.findViewById(R.id.webViewbill);
        // Index 0 records a proceed and index 1 a cancel.
        boolean[] proceededCancelled = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceededCancelled[0] = true;
            }

            @Override
            public void cancel() {
                proceededCancelled[1] = true;
            }
        };
        // Hands an untrusted-certificate error straight to the page's WebViewClient.
        shadowOf(v).getWebViewClient().onReceivedSslError(v, handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("pweb.example", "x", "x", "x"), "https://pweb.example:83/"));
        assertEquals("無法驗證伺服器SSL憑證。\n仍要繼續嗎?", dialogMessage());
        // Even the positive button cancels the load, and proceed is never called.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(proceededCancelled[0]);
        assertTrue(proceededCancelled[1]);
    }

    @Test
    public void historyListsThePaidBills() {
        History_Bill2 h = listed(History_Bill2.class, null);
        List<String> seen = seen(h);
        assertTrue(seen.containsAll(List.of("繳費歷史", "M1151000004", "基本頻道費", "2026-10-01~2026-10-31",
                "已繳 2026-11-05", "Q1150700005", "光纖上網(季繳)", "900")));
        // Unpaid bills stay out of the history.
        assertFalse(seen.contains("M1151200001"));
    }
}
