/*
 * Robolectric tests drive the payment tab of Activity_Main and the screens it starts, checking
 * dialogs, started intents, loaded web addresses and the payment JSON held in StandIn.state().
 * Most tests log in (or don't), then build the tab through tab(), which blocks until the greeting
 * shows, so later clicks see the loaded login. A screen the tab would start is built from the
 * intent nextStarted returns, so one test can follow a tap into the next activity. refresh()
 * replays a pause and resume so the tab reloads after the shared state was changed, as by
 * PaymentBillsTest.allPaidElsewhere().
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brinotor.moveservice.lib.PayAdapter;
import com.brinotor.moveservice.lib.PayContent;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import standin.StandIn;

/** The 繳費 tab: greeting and login button, its tiles, the coupon pages, the change to eco payment. */
public class PaymentTabTest extends AppTest {

    /**
     * Builds and sets up the main activity, then waits until the welcome text equals the given
     * greeting exactly, leading spaces included; logged-out and logged-in users get different
     * greetings, so a match means the tab has read the login.
     */
    static ActivityController<Activity_Main> tab(String greeting) {
        ActivityController<Activity_Main> c = Robolectric.buildActivity(Activity_Main.class).setup();
        TextView welcome = c.get().findViewById(R.id.tv_welcome1);
        waitFor(() -> welcome.getText().toString().equals(greeting));
        return c;
    }

    /**
     * Class name of the next started intent's component; nextStarted can give null, which throws a
     * NullPointerException here, so tests expecting no start call nextStarted directly.
     */
    static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    /**
     * Last address the shadow of the WebView with this id was told to load, or null if none was.
     */
    static String loadedUrl(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void loggedOutTheTilesAskForALogin() {
        Activity_Main m = tab("  先生/小姐 您好，請先登入").get();
        // Each of the five tiles must show the login prompt, and dismissing it with the positive
        // button must leave no activity started.
        for (int tile : new int[] {R.id.rl_top_maylife, R.id.rl_top_scc, R.id.rl_work_history, R.id.rl_wifi, R.id.rl_pay_type}) {
            click(m, tile);
            assertEquals("請先登入雲端帳號", dialogMessage());
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertNull(nextStarted(m));
        }
        click(m, R.id.lo_btn_login);
        assertEquals(LoginPage.class.getName(), started(m));
        // Unlike the five tiles above, the payable tile opens its screen without a login.
        click(m, R.id.rl_payable);
        assertEquals(Payable.class.getName(), started(m)); // Payable checks the login itself

        // A coupon page opened without a login sends the user to log in.
        Intent i = new Intent().putExtra("title", "MayLife優惠券").putExtra("yt:url", "method=queryCustTopCoupon");
        // WebViewBill is built directly with a coupon query but no login; it must start
        // Member_login and finish itself.
        WebViewBill w = Robolectric.buildActivity(WebViewBill.class, i).setup().get();
        assertEquals(Member_login.class.getName(), started(w));
        assertTrue(w.isFinishing());
    }

    @Test
    public void loggedInTheTabGreetsByNameAndOpensTheCouponPages() {
        // The login result begins with 1234567, the key under which customer() finds this
        // account's payment record.
        assertTrue(login("0912345678", "abc123").startsWith("1234567"));
        Activity_Main m = tab("  王小明 您好！").get();
        assertEquals("登出", ((Button) m.findViewById(R.id.lo_btn_login)).getText().toString());
        click(m, R.id.lo_btn_login);
        assertEquals(Member_logout.class.getName(), started(m));

        click(m, R.id.rl_top_maylife);
        // Each tile's intent is built into a real WebViewBill to read the address it loads: the
        // MayLife tile asks for the coupon by name, the other tile without one, and both put
        // account and password in the query.
        WebViewBill w = Robolectric.buildActivity(WebViewBill.class, nextStarted(m)).setup().get();
        assertEquals("http://203.0.113.20:8080/csr_sms_mobile_client_web-war/topCouponAction.do?method=queryCustTopCouponByName"
                + "&couponName=MAYLIFE&accountNo=0912345678&password=abc123", loadedUrl(w, R.id.webViewbill));
        click(m, R.id.rl_top_scc);
        w = Robolectric.buildActivity(WebViewBill.class, nextStarted(m)).setup().get();
        assertEquals("http://203.0.113.20:8080/csr_sms_mobile_client_web-war/topCouponAction.do?method=queryCustTopCoupon"
                + "&accountNo=0912345678&password=abc123", loadedUrl(w, R.id.webViewbill));
        // The coupon page has its own login button, which reads 登出 when logged in, starts the
        // logout and closes the page.
        Button logout = w.findViewById(R.id.lo_btn_login);
        assertEquals("登出", logout.getText().toString());
        click(w, R.id.lo_btn_login);
        assertEquals(Member_logout.class.getName(), started(w));
        assertTrue(w.isFinishing());
    }

    static void refresh(ActivityController<Activity_Main> c) {
        c.pause().resume();
        // The resume reloads the tab behind a wait dialog; waiting until the latest dialog stops
        // showing makes later clicks see the reloaded data.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theChangeToEcoPaymentWaitsForThePaidBillsAndIsKept() {
        assertTrue(login("0912345678", "abc123").startsWith("1234567"));
        ActivityController<Activity_Main> c = tab("  王小明 您好！");
        Activity_Main m = c.get();
        // With three unpaid bills the tile only explains they must be paid first and starts
        // nothing.
        click(m, R.id.rl_pay_type);
        assertEquals("您目前有3張帳單未繳，請至『本期應繳金額』內繳費即享優惠", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(nextStarted(m));

        // Marks all bills paid in the shared state; the refresh is needed because the tab keeps
        // what it read on its last load.
        PaymentBillsTest.allPaidElsewhere();
        refresh(c);
        click(m, R.id.rl_pay_type);
        // Confirming sends the change; the test waits for the success message, then expects
        // payType S in the customer's record.
        PayDiscountSetup s = Robolectric.buildActivity(PayDiscountSetup.class, nextStarted(m)).setup().get();
        click(s, R.id.rl_chang_paytype);
        assertEquals("繳費方式將改為環保繳費，不再寄送帳單，請持手機(條碼)前往便利商店繳費即可", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "已變更為環保繳費，不再寄送紙本帳單".equals(dialogMessage()));
        assertEquals("S", StandIn.str(StandIn.state().getAsJsonObject("payment").getAsJsonObject("customers")
                .getAsJsonObject("1234567"), "payType"));

        // Back on the tab, the refreshed pay type tells the user it is done.
        refresh(c);
        // After a second refresh the tab reads the new pay type and the tile answers with the
        // already-applied message instead of opening PayDiscountSetup.
        click(m, R.id.rl_pay_type);
        assertEquals("已申請過APP繳費優惠", dialogMessage());
    }

    @Test
    public void aBillPdfOpensInTheViewerWhenAndroidStartsIt() {
        // The viewer address carries the PDF address URL-encoded as its file parameter, so each
        // colon becomes %3A and each slash %2F.
        Intent i = new Intent().putExtra("pdf_url", "http://203.0.113.10:8080/bill/M1151200001.pdf");
        WebView_PDF p = Robolectric.buildActivity(WebView_PDF.class, i).setup().get();
        assertEquals("https://mozilla.github.io/pdf.js/web/viewer.html?file=http%3A%2F%2F203.0.113.10%3A8080%2Fbill%2FM1151200001.pdf",
                loadedUrl(p, R.id.web_view_pdf));
    }

    @Test
    public void aTabResumedTwiceWhileLoadingClosesBothWaits() {
        ActivityController<Activity_Main> c = tab("  先生/小姐 您好，請先登入");
        // Two pause/resume cycles before the first load ends may each raise a wait dialog; the
        // test passes only once no dialog in the shadow list is still showing.
        c.pause().resume().pause().resume();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Payment record of customer 1234567 in the shared state; tests read payType from it and edit
     * it before the tab loads.
     */
    static JsonObject customer() {
        return StandIn.state().getAsJsonObject("payment").getAsJsonObject("customers").getAsJsonObject("1234567");
    }

    @Test
    public void aPasswordWithReservedCharactersReadsAndChangesThePayType() {
        // The password holds &, +, % and =, characters with special meaning in a query string; the
        // same flow as the test above must still read and change the pay type.
        PaymentCardTest.newPassword("a&b+c%1=");
        ActivityController<Activity_Main> c = tab("  王小明 您好！");
        Activity_Main m = c.get();
        click(m, R.id.rl_pay_type);
        assertEquals("您目前有3張帳單未繳，請至『本期應繳金額』內繳費即享優惠", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        PaymentBillsTest.allPaidElsewhere();
        refresh(c);
        click(m, R.id.rl_pay_type);
        PayDiscountSetup s = Robolectric.buildActivity(PayDiscountSetup.class, nextStarted(m)).setup().get();
        click(s, R.id.rl_chang_paytype);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "已變更為環保繳費，不再寄送紙本帳單".equals(dialogMessage()));
        assertEquals("S", StandIn.str(customer(), "payType"));
    }

    @Test
    public void aPayTypeWithoutAPayModeStillOpensTheEcoPayment() {
        assertTrue(login("0912345678", "abc123").startsWith("1234567"));
        // With payMode removed from the record and all bills paid, the tile must still open
        // PayDiscountSetup.
        customer().remove("payMode");
        PaymentBillsTest.allPaidElsewhere();
        Activity_Main m = tab("  王小明 您好！").get();
        click(m, R.id.rl_pay_type);
        assertEquals(PayDiscountSetup.class.getName(), started(m));
    }

    @Test
    public void leavingTheEcoPaymentWhileItIsSentStillChangesItAndShowsNoDialog() throws Exception {
        assertTrue(login("0912345678", "abc123").startsWith("1234567"));
        // Built without an intent, while logged in.
        ActivityController<PayDiscountSetup> c = Robolectric.buildActivity(PayDiscountSetup.class).setup();
        // The app's background tasks run one after another: hold the queue so the screen is gone first.
        CountDownLatch hold = new CountDownLatch(1);
        // This task blocks on the latch in the background, so the change request started by the
        // confirm below queues behind it until countDown.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        }.execute();
        click(c.get(), R.id.rl_chang_paytype);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The latest dialog right after the confirm is taken as the progress dialog; cancelling it
        // and pressing back take the screen away before its request runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Releasing the latch lets the queued change request run after the activity was destroyed.
        hold.countDown();

        // A one-element array because the anonymous class can only capture effectively final
        // locals; this empty task queues after the change request, so the flag set in
        // onPostExecute means the change has finished.
        boolean[] after = new boolean[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                after[0] = true;
            }
        }.execute();
        waitFor(() -> after[0]);
        // The change still reached the shared state, and the latest dialog is still the same
        // progress object, so nothing was shown after the screen was gone.
        assertEquals("S", StandIn.str(customer(), "payType"));
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aClearedBillListForgetsItsHeadsAndTicks() {
        // Adapter built outside any activity with 0 as its second argument; a head and a body are
        // added and row 1 is ticked in the public state map before clearing.
        PayAdapter a = new PayAdapter(RuntimeEnvironment.getApplication(), 0);
        a.addHeadItem(new PayContent());
        a.addBodyItem(new PayContent());
        a.state.put(1, true);
        a.clearlistview();
        a.addBodyItem(new PayContent());
        a.addBodyItem(new PayContent());
        // After the clear and two new bodies, the test expects view type 0 at position 0 and no
        // tick stored for row 1, so neither the head nor the tick survived.
        assertEquals(0, a.getItemViewType(0));
        assertNull(a.state.get(1));
    }
}
