/*
 * Pays bills M1151200001 and Q1151000002, 750 + 2400 = 3150 in all, through PayByCard. The tests
 * check the plans list shown beside the amount, the local card-number and security-code checks,
 * the confirmation dialog, and what the billing service's answer does to the bills and orders in
 * StandIn's state. PaymentRoutes.approveCards is a static switch that decides whether a charge
 * goes through. The first test relies on it being false at start, so it is reset after every test.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.PaymentRoutes;
import standin.StandIn;

/** Paying the chosen bills by card: the card checks, the order, the transaction (an outside billing service). */
@Config(qualifiers = "h2000dp")
public class PaymentCardTest extends AppTest {

    @Before
    public void logIn() {
        // Logs in as the account whose customer number is 1234567, the owner of the bills paid
        // here.
        assertTrue(login("0912345678", "abc123").startsWith("1234567"));
    }

    @After
    public void declineAgain() {
        // The flag is static and would otherwise carry an approval into the next test.
        PaymentRoutes.approveCards = false;
    }

    static PayByCard open() {
        // The two bills and their 3150 total are passed in as Payable would pass them.
        Intent i = new Intent().putExtra("list_rcv_no", "M1151200001,Q1151000002,").putExtra("showOption", "3")
                .putExtra("billNum", 2).putExtra("total_amt", 3150);
        PayByCard p = Robolectric.buildActivity(PayByCard.class, i).setup().get();
        ListView plans = p.findViewById(R.id.lv_group_info_list);
        // The plans load asynchronously: the adapter stays null until they arrive, and the state
        // lists two plans.
        waitFor(() -> plans.getAdapter() != null && plans.getChildCount() == 2);
        return p;
    }

    /** Types the card, picks the year after this one, and confirms the amount shown. */
    static String pay(PayByCard p, String card, String cvv) {
        type(p, R.id.group_buy_et_cardno, card);
        type(p, R.id.group_buy_et_chack, cvv);
        ((Spinner) p.findViewById(R.id.group_buy_sp_cyear)).setSelection(1);
        click(p, R.id.group_buy_button);
        // For valid input the dialog asks to confirm the amount; for invalid input it carries the
        // error instead.
        return dialogMessage();
    }

    static String bill(String rcvNo, String field) {
        // Returns the named field of the bill with that number, or null when no bill matches.
        for (JsonElement b : PaymentBillsTest.bills()) {
            if (StandIn.str(b.getAsJsonObject(), "rcvNo").equals(rcvNo)) {
                return StandIn.str(b.getAsJsonObject(), field);
            }
        }
        return null;
    }

    @Test
    public void aCardPaymentIsDeclinedUntilTheBillingServiceApprovesAndThenPaysTheBills() {
        PayByCard p = open();
        List<String> seen = texts(p.getWindow().getDecorView());
        // Passing the seen texts as the message prints what was on screen if the check fails.
        assertTrue(seen.toString(), seen.containsAll(List.of("3150元", "雲端空間 50G      1個月      ", "99元", "990元")));

        assertEquals("此次刷卡繳費金額：3150元", pay(p, "4111111111111111", "123"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // While approveCards is false, the service declines and the bill stays unpaid.
        waitFor(() -> "授權失敗".equals(dialogMessage()));
        assertEquals("0", bill("M1151200001", "paid"));

        PaymentRoutes.approveCards = true;
        assertEquals("此次刷卡繳費金額：3150元", pay(p, "4111111111111111", "123"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Success shows as a toast, not a dialog, and closes the screen.
        waitFor(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(p.isFinishing());
        assertEquals("1", bill("M1151200001", "paid"));
        assertEquals("1", bill("Q1151000002", "paid"));
        // The bill that was not chosen is left unpaid.
        assertEquals("0", bill("M1151100003", "paid"));
        // Index 1 is used because the declined attempt already made order 0.
        JsonObject order = StandIn.state().getAsJsonObject("payment").getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("3150", StandIn.str(order, "price"));
        assertEquals("paid", StandIn.str(order, "status"));

        // Paid: in the history, no longer unpaid.
        History_Bill2 h = PaymentBillsTest.listed(History_Bill2.class, null);
        assertTrue(texts(h.getWindow().getDecorView()).contains("M1151200001"));
    }

    @Test
    public void theCardNumberAndCodeAreCheckedAndPaidBillsCannotBePaidAgain() {
        PayByCard p = open();
        // Fifteen digits fail the card-number length check.
        assertEquals("信用卡號長度錯誤", pay(p, "411111111111111", "123"));
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Two digits fail the security-code length check.
        assertEquals("卡背驗證碼長度錯誤", pay(p, "4111111111111111", "12"));
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Failures caught on the device create no order.
        assertTrue(StandIn.state().getAsJsonObject("payment").getAsJsonArray("orders").isEmpty());

        // The bills become paid after the screen has opened, so the server refuses the charge and
        // the screen closes.
        PaymentBillsTest.allPaidElsewhere();
        pay(p, "4111111111111111", "123");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "伺服器資料錯誤".equals(dialogMessage()));
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(p.isFinishing());
    }

    /** Gives account 0912345678 a new password and logs in with it. */
    static void newPassword(String password) {
        // Account 0 holds phone 0912345678.
        StandIn.state().getAsJsonObject("accounts").getAsJsonArray("accounts").get(0).getAsJsonObject()
                .addProperty("password", password);
        assertTrue(login("0912345678", password).startsWith("1234567"));
    }

    static void payApproved(PayByCard p) {
        PaymentRoutes.approveCards = true;
        assertEquals("此次刷卡繳費金額：3150元", pay(p, "4111111111111111", "123"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", bill("M1151200001", "paid"));
        assertEquals("1", bill("Q1151000002", "paid"));
    }

    @Test
    public void aPasswordWithReservedCharactersListsThePlansAndPaysTheBills() {
        // The ampersand, plus, percent and equals signs all have meanings in query strings.
        newPassword("a&b+c%1=");
        payApproved(open());
    }

    @Test
    public void theBillsArePaidByCardWhenNoPlanIsListed() {
        // An empty plans array leaves the plans list with no rows.
        StandIn.state().getAsJsonObject("payment").getAsJsonObject("customers").getAsJsonObject("1234567")
                .add("plans", new JsonArray());
        Intent i = new Intent().putExtra("list_rcv_no", "M1151200001,Q1151000002,").putExtra("showOption", "3")
                .putExtra("billNum", 2).putExtra("total_amt", 3150);
        // open() waits for two plan rows, which never come here, so the screen is built directly.
        payApproved(Robolectric.buildActivity(PayByCard.class, i).setup().get());
    }
}
