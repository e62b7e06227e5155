/*
 * Robolectric tests of the customer-service screens: the helpdesk WebView tab and its system
 * number, the contact page, the install and repair request forms for members and guests, the
 * billing phone and address change screens, and the work-order history. Tests edit or read the
 * service object of StandIn.state(); what a send stored is checked in its requests and
 * changeRequests arrays. The MAINTAIN and INSTALL id tables share one slot order, so the same
 * helpers drive either form. The helpers chain: form builds a screen and waits for its item list,
 * send fills, selects, clicks and dismisses the answer, and result and offline read the dialog
 * that follows a progress dialog.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.text.Editable;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

/** Customer service: the helpdesk and contact pages, install/repair requests, address/phone changes, work orders. */
public class ServiceTest extends AppTest {

    // name, home tel, mobile, address, e-mail, remark, service-item spinner, send, the first contact row
    private static final int[] MAINTAIN = {R.id.edt_els_m_cust_name, R.id.edt_els_m_home_tel,
            R.id.edt_els_m_mobile_phone, R.id.edt_els_m_address, R.id.edt_els_m_e_mail, R.id.edt_els_m_remark,
            R.id.sp_els_m_product_item, R.id.btn_els_m_send, R.id.rl_els_m_cust_name};
    /**
     * Same slot order as MAINTAIN but for the install form: slots 0 to 5 are the text fields, 6
     * the item spinner, 7 the send button and 8 the contact row, whose visibility the tests use to
     * tell a guest form from a member form.
     */
    private static final int[] INSTALL = {R.id.edt_els_i_cust_name, R.id.edt_els_i_home_tel,
            R.id.edt_els_i_mobile_phone, R.id.edt_els_i_address, R.id.edt_els_i_e_mail, R.id.edt_els_i_remark,
            R.id.sp_els_i_product_item, R.id.btn_els_i_send, R.id.rl_els_i_cust_name};

    /**
     * Tests add to this object before opening a screen and read its arrays after a send.
     */
    private static JsonObject service() {
        return StandIn.state().getAsJsonObject("service");
    }

    private static JsonArray requests() {
        return service().getAsJsonArray("requests");
    }

    /** Activity_Main once its payment tab shows the greeting. */
    private static Activity_Main main(String greeting) {
        // The greeting is filled after setup, so waiting on tv_welcome1 means the customer data,
        // or the logged-out text, is in place before a test clicks anything.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        TextView welcome = main.findViewById(R.id.tv_welcome1);
        waitFor(() -> welcome.getText().toString().contains(greeting));
        return main;
    }

    private static void tab(Activity_Main main, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Idling the main looper after the switch runs the work the newly shown tab posted, such
        // as its WebView load, before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog that follows a send's progress dialog. */
    private static String result() {
        // During a send the progress dialog is the latest dialog, so waiting until the latest one
        // is of another type makes dialogMessage read the answer rather than the progress text.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return dialogMessage();
    }

    private static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The activity is built with the intent itself, so extras such as yt:title or change_type
        // reach it. The unchecked cast is only checked where the caller assigns the result, so a
        // wrong target type fails there with a ClassCastException.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** A request form once its service-item list has arrived. */
    private static Activity form(Class<? extends Activity> c, int[] ids) {
        Activity a = Robolectric.buildActivity(c).setup().get();
        Spinner items = view(a, ids[6]);
        // A spinner count above zero marks the service items as loaded, which send needs before it
        // selects item 1.
        waitFor(() -> items.getCount() > 0);
        return a;
    }

    /** Fills the form's fields given (name, home tel, mobile, address, e-mail, remark; null leaves one), picks item 1. */
    private static String send(Activity a, int[] ids, String... fields) {
        // Values map to ids[0] to ids[5] by position, so fewer than six values leave the later
        // fields alone, and a null skips one slot and keeps what the field already holds.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                type(a, ids[i], fields[i]);
            }
        }
        ((Spinner) view(a, ids[6])).setSelection(1);
        // Item 1 is selected before the click; the accepted messages in these tests name 畫面異常 for
        // it.
        click(a, ids[7]);
        String message = dialogMessage();
        // The message is read before the neutral button is pressed, and the press closes the
        // dialog, so the next send in a loop starts with no dialog open.
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        return message;
    }

    /** What a WebView's SSL-error dialog did with the load once its 繼續 button is pressed. */
    private static List<String> sslErrorContinued(WebView web) {
        List<String> done = new ArrayList<>();
        // Records which of proceed or cancel the app calls, in order; the tests expect only
        // cancel, even after 繼續 is pressed.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                done.add("proceed");
            }

            @Override
            public void cancel() {
                done.add("cancel");
            }
        };
        // Calls the app's WebViewClient directly with an untrusted-certificate error, then idles
        // the looper so the dialog it shows is up before its positive button is pressed.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://contact-center.example/"));
        shadowOf(Looper.getMainLooper()).idle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        return done;
    }

    /** The message a send shows with the network down (nothing listens on the proxy port meanwhile). */
    private static String offline(Activity a, int send) {
        String port = System.getProperty("http.proxyPort");
        // With http.proxyPort set to port 1, requests go to a proxy that nobody answers, so the
        // send fails; the finally block puts the previous value back for later tests.
        System.setProperty("http.proxyPort", "1");
        try {
            click(a, send);
            return result();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void helpdeskTabCarriesTheCustomersSystemNumber() {
        login("0912345678", "abc123");
        Activity_Main main = main("王小明");
        tab(main, "智能客服");
        WebView web = main.findViewById(R.id.webview);
        // The page is loaded after the tab shows, so the wait comes before the exact check that
        // eservice carries the member's system number.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://helpdesk.example/topmso/index.php?qaCategory=general&eservice=SYS-1234567",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void customerServiceTabOpensContactInstallAndRepair() throws Exception {
        Activity_Main main = main("請先登入");
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // The indicator label is read through Robolectric's TabHost shadow by tag.
        assertEquals("聯絡客服中心", shadowOf(shadowOf(tabs).getSpecByTag("聯絡客服中心")).getIndicatorLabel());
        tab(main, "聯絡客服中心");
        click(main, R.id.rl_service_contact);
        // The contact screen is built from the intent the row started; its texts are the back
        // button, the title and the hotline.
        Activity contact = start(nextStarted(main));
        assertEquals(Arrays.asList("返回", "聯絡客服中心", "客服專線：04-0000000"), texts(contact.getWindow().getDecorView()));
        click(contact, R.id.lo_btn_back);
        assertTrue(contact.isFinishing());

        click(main, R.id.rl_service_intall);
        // Install is checked for its class and for its yt:title extra, while repair is checked by
        // its class only.
        Intent install = nextStarted(main);
        assertEquals(Electronic_Service_Install.class.getName(), install.getComponent().getClassName());
        assertEquals("我要裝機", install.getStringExtra("yt:title"));
        click(main, R.id.rl_service_maintain);
        assertEquals(ElectronicServiceMaintain.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void smartServiceTabOpensTheContactCenterPage() throws Exception {
        Activity_Main main = main("請先登入");
        tab(main, "智能客服"); // logged out, the helpdesk page goes without a system number
        WebView web = main.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("qaCategory=general&eservice="));
        // In this test the 客服 tab's contact row opens a page whose header reads 客服 and whose mweb
        // WebView loads the contact-center URL.
        tab(main, "客服");
        click(main, R.id.rl_service_contact);
        Activity page = start(nextStarted(main));
        assertEquals("客服", ((TextView) view(page, R.id.header_title)).getText().toString());
        assertEquals("https://contact-center.example/topmso/index.php?eservice=tdtv&qaCategory=general",
                shadowOf((WebView) view(page, R.id.mweb)).getLastLoadedUrl());
    }

    @Test
    public void aContinueOnACertificateErrorDoesNotLoadThePage() throws Exception {
        Activity_Main main = main("請先登入");
        tab(main, "智能客服");
        // Both WebViews, the helpdesk tab's and the contact page's, must answer a certificate
        // error with cancel only.
        assertEquals(Arrays.asList("cancel"), sslErrorContinued(main.findViewById(R.id.webview)));
        tab(main, "客服");
        click(main, R.id.rl_service_contact);
        Activity page = start(nextStarted(main));
        assertEquals(Arrays.asList("cancel"), sslErrorContinued(view(page, R.id.mweb)));
    }

    @Test
    public void memberAsksForARepair() {
        login("0912345678", "abc123");
        Activity a = form(ElectronicServiceMaintain.class, MAINTAIN);
        assertEquals("  王小明 您好！", ((TextView) view(a, R.id.tv_welcome1)).getText().toString());
        assertEquals(3, ((Spinner) view(a, MAINTAIN[6])).getCount());
        // A member's contact row is hidden, so only the remark is typed and the rest comes from
        // the logged-in customer.
        assertEquals(View.GONE, view(a, MAINTAIN[8]).getVisibility());
        assertEquals("您的維修申請（畫面異常）已受理，案件編號S0001，客服人員將儘速與您聯繫",
                send(a, MAINTAIN, null, null, null, null, null, "晚上才在家"));
        JsonObject q = requests().get(0).getAsJsonObject();
        // Joining the fields with bars checks several values at once: 1234567, quest_type 02,
        // service_type F, the remark, and the trailing bar shows tel_m is empty.
        assertEquals("1234567|02|F|晚上才在家|", q.get("cust_no").getAsString() + "|" + q.get("quest_type").getAsString()
                + "|" + q.get("service_type").getAsString() + "|" + q.get("memo").getAsString() + "|"
                + q.get("tel_m").getAsString());
    }

    @Test
    public void guestAsksForARepair() {
        Activity a = form(ElectronicServiceMaintain.class, MAINTAIN);
        assertEquals(View.GONE, view(a, R.id.tv_welcome1).getVisibility());
        // A guest fills every field, and the whole stored request is compared as one JSON string,
        // so both its field order and the empty cust_no are part of the check.
        assertEquals("您的維修申請（畫面異常）已受理，案件編號S0001，客服人員將儘速與您聯繫", send(a, MAINTAIN, "林大同",
                "0223456789", "0933111222", "台北市信義路5號", "tong@example.com", "門鈴壞了請打電話"));
        assertEquals("{\"no\":\"S0001\",\"service_type\":\"F\",\"quest_type\":\"02\",\"cust_no\":\"\",\"cust_name\":"
                + "\"林大同\",\"cust_addr\":\"台北市信義路5號\",\"tel_no\":\"0223456789\",\"tel_m\":\"0933111222\","
                + "\"e_mail\":\"tong@example.com\",\"memo\":\"門鈴壞了請打電話\"}", requests().get(0).toString());
    }

    @Test
    public void memberAsksForAnInstall() {
        login("0912345678", "abc123");
        Activity a = form(Electronic_Service_Install.class, INSTALL);
        assertEquals("  王小明 您好！", ((TextView) view(a, R.id.tv_welcome1)).getText().toString());
        // As in the repair form, a member's contact row is GONE; the install request stores
        // service_type A rather than F.
        assertEquals(View.GONE, view(a, INSTALL[8]).getVisibility());
        assertEquals("您的裝機申請（畫面異常）已受理，案件編號S0001，客服人員將儘速與您聯繫",
                send(a, INSTALL, null, null, null, null, null, "週六上午"));
        JsonObject q = requests().get(0).getAsJsonObject();
        assertEquals("1234567|A|週六上午", q.get("cust_no").getAsString() + "|" + q.get("service_type").getAsString()
                + "|" + q.get("memo").getAsString());
    }

    @Test
    public void guestAsksForAnInstall() {
        Activity a = form(Electronic_Service_Install.class, INSTALL);
        // A guest's install form shows its contact row, and an empty e-mail is still accepted.
        assertEquals(View.VISIBLE, view(a, INSTALL[8]).getVisibility());
        assertEquals("您的裝機申請（畫面異常）已受理，案件編號S0001，客服人員將儘速與您聯繫", send(a, INSTALL, "林大同",
                "0223456789", "0933111222", "台北市信義路5號", "", "新屋第二台"));
        JsonObject q = requests().get(0).getAsJsonObject();
        assertEquals("|林大同|0933111222|A|新屋第二台", q.get("cust_no").getAsString() + "|"
                + q.get("cust_name").getAsString() + "|" + q.get("tel_m").getAsString() + "|"
                + q.get("service_type").getAsString() + "|" + q.get("memo").getAsString());
    }

    @Test
    public void guestFormsCheckTheirFieldsAndAnUnboundDeviceCountsAsGuest() {
        for (int[] ids : Arrays.asList(MAINTAIN, INSTALL)) {
            Activity a = form(ids == MAINTAIN ? ElectronicServiceMaintain.class : Electronic_Service_Install.class, ids);
            // Each null keeps the previous send's value, so every line changes one field from the
            // one before: an empty address, the home numbers 02-234567 and 023456, the mobiles
            // 0833111222 and 093311122, and then the e-mail tong.example.com.
            assertEquals("請輸入所有標記(*)欄位資料", send(a, ids, "林大同", "0223456789", "0933111222", ""));
            assertEquals("住家電話輸入不正確", send(a, ids, null, "02-234567", null, "台北市信義路5號"));
            assertEquals("住家電話輸入不正確", send(a, ids, null, "023456", null, null));
            assertEquals("手機電話輸入不正確", send(a, ids, null, "0223456789", "0833111222", null));
            assertEquals("手機電話輸入不正確", send(a, ids, null, null, "093311122", null));
            assertEquals("E-Mail輸入不正確", send(a, ids, null, null, "0933111222", null, "tong.example.com"));
        }
        // None of the rejected sends may reach requests.
        assertEquals(0, requests().size());

        // 陳美麗's one device place is taken, so this login answers "C": the forms treat it as a guest.
        assertEquals("C", login("0922333444", "pass88"));
        Activity a = form(ElectronicServiceMaintain.class, MAINTAIN);
        // After that C answer, the repair form shows its contact row and hides the welcome text,
        // just as it does for a guest.
        assertEquals(View.VISIBLE, view(a, MAINTAIN[8]).getVisibility());
        assertEquals(View.GONE, view(a, R.id.tv_welcome1).getVisibility());
    }

    @Test
    public void formsWithNoServiceItemsAskForOne() {
        // An empty serviceTypes array leaves each spinner empty, so a send must ask for the
        // missing item both for a guest who typed four fields and for a member.
        service().add("serviceTypes", new JsonArray());
        for (boolean member : new boolean[] {false, true}) {
            if (member) {
                login("0912345678", "abc123");
            }
            for (int[] ids : Arrays.asList(MAINTAIN, INSTALL)) {
                Class<? extends Activity> c = ids == MAINTAIN ? ElectronicServiceMaintain.class
                        : Electronic_Service_Install.class;
                Activity a = Robolectric.buildActivity(c).setup().get();
                // This waits for the loading dialog to close rather than calling form, whose wait
                // for a spinner count above zero could not end with no items.
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                String[] fields = {"林大同", "0223456789", "0933111222", "台北市信義路5號"};
                // The !member condition skips the typing on the member pass.
                for (int i = 0; i < fields.length && !member; i++) {
                    type(a, ids[i], fields[i]);
                }
                click(a, ids[7]);
                assertEquals("請輸入所有標記(*)欄位資料", dialogMessage());
                pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
            }
        }
        assertEquals(0, requests().size());
    }

    @Test
    public void aGuestsEMailIsCheckedWithoutChangingItsField() {
        for (int[] ids : Arrays.asList(MAINTAIN, INSTALL)) {
            Activity a = form(ids == MAINTAIN ? ElectronicServiceMaintain.class : Electronic_Service_Install.class, ids);
            assertTrue(send(a, ids, "林大同", "0223456789", "0933111222", "台北市信義路5號", "tong@example.com", "")
                    .contains("已受理"));
            Editable mail = ((EditText) view(a, ids[4])).getText();
            // After an accepted send, the e-mail field's text must carry no URLSpan, so checking
            // the address left the field's contents as typed.
            assertEquals(0, mail.getSpans(0, mail.length(), URLSpan.class).length);
        }
    }

    /** Change_Addr_Phone opened from its tile on the payment tab, once its billing data has arrived. */
    private static Change_Addr_Phone billingData() throws Exception {
        login("0912345678", "abc123");
        Activity_Main main = main("王小明");
        click(main, R.id.rl_pay_change);
        Change_Addr_Phone a = start(nextStarted(main));
        ListView list = view(a, R.id.lv_change_addr);
        // Two rows mean both billing addresses have arrived before a caller reads the screen.
        waitFor(() -> list.getChildCount() == 2);
        return a;
    }

    @Test
    public void memberAsksForANewBillingPhone() throws Exception {
        Change_Addr_Phone a = billingData();
        assertEquals("0223456789", ((TextView) view(a, R.id.tv_change_phone)).getText().toString());
        ListView list = view(a, R.id.lv_change_addr);
        assertEquals(Arrays.asList("台北市中正區忠孝西路一段1號", "新北市板橋區文化路一段2號"), texts(list));
        click(a, R.id.rl_change_phone);
        Change_Addr_Phone_ToServer send = start(nextStarted(a));
        // subList(0, 5) limits the check to the header and the old and new labels with the old
        // phone, ignoring any texts further down.
        assertEquals(Arrays.asList("返回", "變更電話", "舊電話", "0223456789", "新電話"),
                texts(send.getWindow().getDecorView()).subList(0, 5));
        type(send, R.id.edt_new_tel_addr, "0287654321");
        click(send, R.id.btn_send);
        assertEquals("已受理您的電話變更申請：0287654321", result());
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(send.isFinishing());
        // A phone change is stored with change_type T, the member's cust_no and an empty new_addr.
        assertEquals("{\"cust_no\":\"1234567\",\"change_type\":\"T\",\"new_tel\":\"0287654321\",\"new_addr\":\"\"}",
                service().getAsJsonArray("changeRequests").get(0).toString());
    }

    @Test
    public void memberAsksForANewBillingAddress() throws Exception {
        Change_Addr_Phone a = billingData();
        ListView list = view(a, R.id.lv_change_addr);
        // Clicking the address text in the second row opens the sending screen for that address,
        // which is then stored with change_type A.
        list.getChildAt(1).findViewById(R.id.listview_tv_addr).performClick();
        Change_Addr_Phone_ToServer send = start(nextStarted(a));
        assertEquals(Arrays.asList("返回", "變更帳單地址", "舊地址", "新北市板橋區文化路一段2號", "新地址"),
                texts(send.getWindow().getDecorView()).subList(0, 5));
        type(send, R.id.edt_new_tel_addr, "新北市板橋區文化路一段20號");
        click(send, R.id.btn_send);
        assertEquals("已受理您的地址變更申請：新北市板橋區文化路一段20號", result());
        assertEquals("A|新北市板橋區文化路一段20號", service().getAsJsonArray("changeRequests").get(0).getAsJsonObject()
                .get("change_type").getAsString() + "|" + service().getAsJsonArray("changeRequests").get(0)
                .getAsJsonObject().get("new_addr").getAsString());
    }

    @Test
    public void changeRequestsCheckTheirInputAndBackPageCloses() throws Exception {
        Change_Addr_Phone a = billingData();
        click(a, R.id.rl_change_phone);
        Intent phone = nextStarted(a);
        Change_Addr_Phone_ToServer send = start(phone);
        // Each case is typed over the last one: 123456 and 02876543210 fail on length, while
        // 02-8765432 has ten characters like 0287654321 but contains a dash, so it fails as not a
        // phone number.
        for (String[] c : new String[][] {{"123456", "電話號碼長度不正確"}, {"02876543210", "電話號碼長度不正確"},
                {"02-8765432", "電話號碼輸入不正確"}}) {
            type(send, R.id.edt_new_tel_addr, c[0]);
            click(send, R.id.btn_send);
            assertEquals(c[1], dialogMessage());
            pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        }
        // The same intent with change_type A turns the screen into an address change, and sending
        // it empty gets 請輸入資料 while the screen stays open.
        phone.putExtra("change_type", "A");
        send = start(phone);
        click(send, R.id.btn_send);
        assertEquals("請輸入資料", result());
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(send.isFinishing());
        assertEquals(0, service().getAsJsonArray("changeRequests").size());

        // Back on Change_Addr_Phone, btn_back_page finishes it.
        click(a, R.id.btn_back_page);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSendThatFailsSaysSoAndAChangeRequestStaysOpen() throws Exception {
        Change_Addr_Phone a = billingData();
        click(a, R.id.rl_change_phone);
        Change_Addr_Phone_ToServer send = start(nextStarted(a));
        type(send, R.id.edt_new_tel_addr, "0287654321");
        // With the network down the change screen shows the error, stays open and stores nothing;
        // the loop below checks the same for both forms.
        assertEquals("網路連線異常，請稍後再試", offline(send, R.id.btn_send));
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(send.isFinishing());
        assertEquals(0, service().getAsJsonArray("changeRequests").size());

        for (int[] ids : Arrays.asList(MAINTAIN, INSTALL)) {
            Activity form = form(ids == MAINTAIN ? ElectronicServiceMaintain.class : Electronic_Service_Install.class, ids);
            ((Spinner) view(form, ids[6])).setSelection(1);
            assertEquals("網路連線異常，請稍後再試", offline(form, ids[7]));
            pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        }
        assertEquals(0, requests().size());
    }

    @Test
    public void workHistoryListsTheOrdersAndOpensTheirPdf() throws Exception {
        login("0912345678", "abc123");
        Activity_Main main = main("王小明");
        click(main, R.id.rl_work_history);
        History_work a = start(nextStarted(main));
        ListView list = view(a, R.id.lv_work);
        // The first row's texts are the order number, its type and its date.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("W202610150001", "裝機", "2026/10/15"), texts(list.getChildAt(0)));
        // Clicking item 1 opens an ACTION_VIEW of a PDF whose file name is that order's number.
        shadowOf(list).performItemClick(1);
        Intent pdf = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://custservice.provider.example:8085/pdf/W202611020007.pdf", pdf.getDataString());

        // With an empty workOrders array, a fresh History_work shows payable_tv_msg with the
        // no-orders text instead of rows.
        service().getAsJsonObject("customers").getAsJsonObject("1234567").add("workOrders", new JsonArray());
        History_work empty = start(new Intent(a, History_work.class));
        TextView none = view(empty, R.id.payable_tv_msg);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("目前沒有派工資料", none.getText().toString());
    }

    @Test
    public void aWorkOrderWithNoDateYetKeepsItsPdf() throws Exception {
        login("0912345678", "abc123");
        // The first order's workDate is blanked before the screen is built; its row then shows no
        // date but still opens the PDF named after its number.
        service().getAsJsonObject("customers").getAsJsonObject("1234567").getAsJsonArray("workOrders").get(0)
                .getAsJsonObject().addProperty("workDate", "");
        History_work a = start(new Intent(RuntimeEnvironment.getApplication(), History_work.class));
        ListView list = view(a, R.id.lv_work);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("W202610150001", "裝機"), texts(list.getChildAt(0)));
        shadowOf(list).performItemClick(0);
        assertEquals("https://custservice.provider.example:8085/pdf/W202610150001.pdf", nextStarted(a).getDataString());
    }
}
