/*
 * Drives the member registration screens through Robolectric against the server state held in
 * StandIn and the app's local DB. Each test checks a screen's input rules and messages, which
 * screen it starts next, and what it leaves in the DB and on the server. Most tests first pass an
 * identity check with selectAuth, and Member_auth_tel and the SMS and email code screens build on
 * that saved identity. Some tests capture AsyncTask work with ShadowPausedAsyncTask, run it on a
 * thread of their own, and then idle the main looper, so they can see which steps happen on which
 * thread.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

public class MemberRegisterTest extends MemberBaseTest {

    @Test
    public void identityCheckRules() {
        // In mode 1 an empty second field fails the all-fields rule before any format check runs.
        selectAuth(1, "1234567", "");
        assertEquals("請輸入所有欄位資料", shown());
        // A five-digit second field in mode 1 is refused as a phone number, and a second dialog
        // about its length is shown as well.
        selectAuth(1, "1234567", "12345");
        assertEquals("電話號碼輸入不正確", shown());
        List<Dialog> all = ShadowDialog.getShownDialogs(); // the length message shows beneath it
        assertEquals("Member_select_auth 電話號碼長度不正確",
                ((TextView) all.get(all.size() - 2).findViewById(android.R.id.message)).getText().toString());
        // In mode 2 an ID with a letter in the last place fails the format check, while the next
        // ID is well formed and fails only at authentication.
        selectAuth(2, "1234567", "A12345678X");
        assertEquals("身分證字號輸入不正確", shown());
        selectAuth(2, "1234567", "B223456789");
        assertEquals("認證失敗", shown());
        // each mode names a customer: name + phone, customer no. + phone, work order + employee no.
        for (String[] mode : new String[][] {{"0", "王小明", "0912345678"}, {"1", "7654321", "0227654321"},
                {"3", "W2026111507", "E0815"}}) {
            // A passing identity finishes the screen, and waitFor polls for that because it
            // happens only after the check completes.
            Member_select_auth ok = selectAuth(Integer.parseInt(mode[0]), mode[1], mode[2]);
            waitFor(ok::isFinishing);
            assertEquals(Member_auth_tel.class.getName(), nextStarted(ok).getComponent().getClassName());
            // Each pass expects exactly one saved row, holding the two fields and the mode joined
            // by commas, so a later identity replaces the earlier one rather than adding to it.
            assertEquals(Arrays.asList(mode[1] + "," + mode[2] + "," + mode[0]), rows(DB::getRegister_data));
        }
    }

    @Test
    public void loginPhoneAndPasswordRules() {
        // A passed identity must come first, and mode 2 with a valid ID is the setup several later
        // tests reuse.
        waitFor(selectAuth(2, "2345678", "C123456789")::isFinishing);
        Member_auth_tel t = start(Member_auth_tel.class, null);
        // The confirmation is left empty here, and each later case fixes one field and breaks
        // another rule, so the order in which the screen applies its rules is pinned down.
        assertEquals("請輸入所有欄位資料", telShown(t, NEW_PHONE, "lin2026", ""));
        // A landline number fails the mobile format rule.
        assertEquals("手機號碼輸入不正確", telShown(t, "0233222111", "lin2026", "lin2026"));
        // Five characters fall below the six-to-eight length rule.
        assertEquals("密碼設定需要六碼以上，小於等於八碼", telShown(t, NEW_PHONE, "lin20", "lin20"));
        // The hyphen breaks the allowed character format even though the length is valid.
        assertEquals("密碼設定格式不正確", telShown(t, NEW_PHONE, "lin-2026", "lin-2026"));
        assertEquals("設定密碼與再輸入密碼不相符", telShown(t, NEW_PHONE, "lin2026", "lin2027"));
        // This number already belongs to an account in the server state.
        assertEquals("門號已申請過了", telShown(t, "0912345678", "lin2026", "lin2026"));
        // None of the refusals closes the screen.
        assertFalse(t.isFinishing());
    }

    /**
     * Overwrites all three fields on each call, so several cases can run back to back on one
     * screen, and returns the message the submit button raises.
     */
    private static String telShown(Member_auth_tel t, String phone, String password, String again) {
        type(t, R.id.edt_tel, phone);
        type(t, R.id.edt_pwd, password);
        type(t, R.id.edt_pwd2, again);
        click(t, R.id.button_auth_tel);
        return shown();
    }

    @Test
    public void theIdentitysMobileFillsTheLoginPhoneOnTheUiThread() throws InterruptedException {
        // A mode 0 identity carries a mobile number that the phone screen prefills.
        waitFor(selectAuth(0, "王小明", "0912345678")::isFinishing);
        List<Runnable> background = new ArrayList<>();
        // The screen's tasks are queued here instead of run, so the test decides when and on which
        // thread they run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Member_auth_tel t = start(Member_auth_tel.class, null);
        TextView tel = t.findViewById(R.id.edt_tel);
        // Index 0 is the first task the screen queued while starting; running it on a new thread
        // stands for the worker thread.
        Thread task = new Thread(background.get(0));
        task.start();
        task.join();
        assertEquals("", tel.getText().toString()); // not touched from the task's thread
        // Idling the main looper runs what the task posted back, and only then does the field hold
        // the mobile.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0912345678", tel.getText().toString());
    }

    @Test
    public void smsCodeIsCheckedResentAndCancelled() {
        waitFor(selectAuth(2, "2345678", "C123456789")::isFinishing);
        Member_auth_tel t = start(Member_auth_tel.class, null);
        // chooseLogin moves past the phone step, so the next started screen is the SMS code
        // screen.
        chooseLogin(t);
        Member_auth_code c = start(Member_auth_code.class, nextStarted(t));
        // The code buttons get listeners only after the screen's setup finishes, and a click made
        // earlier would do nothing.
        waitFor(() -> c.findViewById(R.id.button_auth_telcode).hasOnClickListeners());
        assertEquals("請輸入手機認證碼", shownAfterClick(c, R.id.button_auth_telcode));
        // The prefix makes the code certainly wrong, whatever code the server holds.
        type(c, R.id.edt_tel_authcode, "x" + code("registrations", NEW_PHONE));
        assertEquals("失敗", shownAfterClick(c, R.id.button_auth_telcode));

        String first = code("registrations", NEW_PHONE);
        click(c, R.id.button_reauth_telcode);
        // A resend replaces the code stored under the phone, and waiting until it differs shows
        // that the resend reached the server.
        waitFor(() -> !code("registrations", NEW_PHONE).equals(first));

        // Cancelling returns to the phone step, resets the saved flow step to 1, and drops the
        // pending registration on the server.
        click(c, R.id.button_cancel);
        waitFor(c::isFinishing);
        assertEquals(Member_auth_tel.class.getName(), nextStarted(c).getComponent().getClassName());
        assertEquals(Arrays.asList("1"), rows(DB::getRegister_flow));
        assertFalse(StandIn.state().getAsJsonObject("accounts").getAsJsonObject("registrations").has(NEW_PHONE));
    }

    @Test
    public void aFailedSmsCodeCheckShowsTheNetworkMessage() {
        waitFor(selectAuth(2, "2345678", "C123456789")::isFinishing);
        Member_auth_tel t = start(Member_auth_tel.class, null);
        chooseLogin(t);
        Member_auth_code c = start(Member_auth_code.class, nextStarted(t));
        waitFor(() -> c.findViewById(R.id.button_auth_telcode).hasOnClickListeners());
        // the server fails on the check (the customer it registers is gone) and answers nothing
        StandIn.array(StandIn.state(), "accounts", "accounts").remove(2);
        // The correct code is typed, so the only failure left is the server's.
        type(c, R.id.edt_tel_authcode, code("registrations", NEW_PHONE));
        assertEquals("網路連線異常，請稍後再試", shownAfterClick(c, R.id.button_auth_telcode));
        assertFalse(c.isFinishing());
    }

    private static String shownAfterClick(Activity a, int id) {
        click(a, id);
        return shown();
    }

    @Test
    public void registrationResumesAtTheSavedStepFromTheLoginScreens() {
        waitFor(selectAuth(2, "2345678", "C123456789")::isFinishing);
        LoginPage page = start(LoginPage.class, null);
        // With the flow still at the identity step, the login page's register button resumes at
        // the phone step.
        click(page, R.id.button_register);
        assertEquals(Member_auth_tel.class.getName(), nextStarted(page).getComponent().getClassName());

        chooseLogin(start(Member_auth_tel.class, null));
        Member_login login = start(Member_login.class, null);
        // After the phone step, the register button on Member_login resumes at the SMS code step.
        click(login, R.id.btn_member_regist);
        assertEquals(Member_auth_code.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void registrationByCustomerNumberGoesOnToTheEmailStepThenLogsIn() {
        // register() brings the flow through a passed SMS code check, and the assertions below
        // rely on that.
        Member_auth_code c = register();
        // The new phone is written onto the third account in the server state.
        assertEquals(NEW_PHONE, account(2).get("phone").getAsString());
        // The saved flow step moves on to 3, the email step.
        assertEquals(Arrays.asList("3"), rows(DB::getRegister_flow));
        Member_auth_email e = start(Member_auth_email.class, nextStarted(c));
        type(e, R.id.edt_email, "lin@example.com");
        click(e, R.id.button_bindemail);
        assertEquals("綁定成功", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);

        Member_auth_emailcode m = start(Member_auth_emailcode.class, nextStarted(e));
        // The first code is kept so the resend can be shown to change it.
        String first = code("mailCodes", NEW_PHONE);
        assertEquals("重送驗證碼成功", shownAfterClick(m, R.id.button_reauth_emailcode));
        assertNotEquals(first, code("mailCodes", NEW_PHONE));
        type(m, R.id.edt_email_authcode, code("mailCodes", NEW_PHONE));
        click(m, R.id.button_auth_emailcode);
        // A correct email code closes the flow, opens the main screen, and writes the profile and
        // login rows checked below.
        assertTrue(m.isFinishing());
        assertEquals(Activity_Main.class.getName(), nextStarted(m).getComponent().getClassName());
        assertEquals("lin@example.com", account(2).get("email").getAsString());
        assertEquals(Arrays.asList("2345678,2,A,2099-12-31"), rows(DB::getAuth_profile));
        assertEquals(Arrays.asList("2345678,lin2026,lin@example.com," + NEW_PHONE), rows(DB::getLogin_account));
        // Logging in with the new phone and password now returns the customer number.
        assertEquals("2345678", login(NEW_PHONE, "lin2026"));
    }

    @Test
    public void aLoggedInAccountBindsANewEmail() {
        // Logged in as the first account, so the email screens act on account 0.
        login("0912345678", "abc123");
        Member_auth_email2 e = start(Member_auth_email2.class, null);
        TextView current = e.findViewById(R.id.tv_mailtext);
        // The current email arrives asynchronously, so the test polls until it shows.
        waitFor(() -> current.getText().toString().equals("ming@example.com"));
        // An address without an at sign is refused before anything is sent.
        type(e, R.id.edt_email, "xiaoming");
        assertEquals("mail輸入不正確", shownAfterClick(e, R.id.button_bindemail));
        type(e, R.id.edt_email, "xiaoming@example.com");
        click(e, R.id.button_bindemail);
        assertEquals("綁定成功", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);

        Member_auth_emailcode2 c = start(Member_auth_emailcode2.class, nextStarted(e));
        type(c, R.id.edt_email_authcode, code("mailCodes", "0912345678"));
        click(c, R.id.button_auth_emailcode);
        assertEquals("綁定成功", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(c.isFinishing());
        assertEquals(Activity_Main.class.getName(), nextStarted(c).getComponent().getClassName());
        assertEquals("xiaoming@example.com", account(0).get("email").getAsString());
    }

    @Test
    public void theEmailCodeIsResentAndCheckedOffTheUiThreadWithPlusSignsKept() throws InterruptedException {
        // The plus signs must survive the requests, because a plus read as a space would break the
        // login or the stored email.
        account(0).addProperty("password", "abc+123");
        account(0).addProperty("email", "ming+tv@example.com");
        login("0912345678", "abc+123");
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Member_auth_emailcode2 c = start(Member_auth_emailcode2.class, null);
        inBackground(background); // reads the stored login
        JsonObject mailCodes = StandIn.state().getAsJsonObject("accounts").getAsJsonObject("mailCodes");
        click(c, R.id.button_reauth_emailcode);
        assertFalse(mailCodes.has("0912345678")); // nothing sent from the UI thread
        inBackground(background);
        assertEquals("重送驗證碼成功", shown());

        type(c, R.id.edt_email_authcode, code("mailCodes", "0912345678"));
        click(c, R.id.button_auth_emailcode);
        // The code is still stored, so the check has not reached the server before its task runs.
        assertTrue(mailCodes.has("0912345678"));
        inBackground(background);
        assertEquals("綁定成功", dialogMessage());
        // The stored email keeps its plus sign.
        assertEquals("ming+tv@example.com", account(0).get("email").getAsString());
    }

    /** Runs the next task the screen handed to the background, on a thread of its own, then its result on the UI thread. */
    private static void inBackground(List<Runnable> background) throws InterruptedException {
        // remove(0) takes tasks in the order the screen queued them.
        Thread task = new Thread(background.remove(0));
        task.start();
        task.join();
        // Joining first makes sure the task has posted its result before the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
