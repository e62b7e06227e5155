package com.brinotor.moveservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;

import com.brinotor.moveservice.lib.DB;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import standin.StandIn;

/** What the member area's tests share: the app's tables, the stand-in's accounts, dialogs, the registration screens. */
abstract class MemberBaseTest extends AppTest {

    static final String NEW_PHONE = "0933222111";

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The rows one of the app's own queries returns, each row's columns joined by ",". */
    static List<String> rows(Function<DB, Cursor> query) {
        DB db = new DB(RuntimeEnvironment.getApplication()).open();
        Cursor c = query.apply(db);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            List<String> cols = new ArrayList<>();
            for (int i = 0; i < c.getColumnCount(); i++) {
                cols.add(c.getString(i));
            }
            out.add(String.join(",", cols));
        }
        c.close();
        db.close();
        return out;
    }

    /** The stand-in's account at this index of stubs/data/accounts.json. */
    static JsonObject account(int i) {
        return StandIn.array(StandIn.state(), "accounts", "accounts").get(i).getAsJsonObject();
    }

    static String devices(int i) {
        List<String> ids = new ArrayList<>();
        account(i).getAsJsonArray("devices").forEach(d -> ids.add(d.getAsJsonObject().get("id").getAsString()));
        return String.join(",", ids);
    }

    /** The code the stand-in sent by SMS ("registrations") or e-mail ("mailCodes") for this phone. */
    static String code(String kind, String phone) {
        return StandIn.state().getAsJsonObject("accounts").getAsJsonObject(kind).getAsJsonObject(phone)
                .get("code").getAsString();
    }

    /** The message of the next dialog shown; the dialog is then closed. */
    static String shown() {
        String message = dialogMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    static Member_select_auth selectAuth(int mode, String value1, String value2) {
        Member_select_auth s = start(Member_select_auth.class, null);
        ((Spinner) s.findViewById(R.id.spinner_auth)).setSelection(mode);
        shadowOf(Looper.getMainLooper()).idle();
        type(s, R.id.edt_auth1, value1);
        type(s, R.id.edt_auth2, value2);
        click(s, R.id.button_authent);
        return s;
    }

    /** Step 2 of the registration: the login phone and password; the stand-in then sends the SMS code. */
    static void chooseLogin(Member_auth_tel t) {
        type(t, R.id.edt_tel, NEW_PHONE);
        type(t, R.id.edt_pwd, "lin2026");
        type(t, R.id.edt_pwd2, "lin2026");
        click(t, R.id.button_auth_tel);
        waitFor(t::isFinishing);
    }

    /** Registers 林志明 (customer no. + national ID) through the registration screens; returns the SMS code screen. */
    static Member_auth_code register() {
        Member_select_auth s = selectAuth(2, "2345678", "C123456789");
        waitFor(s::isFinishing);
        Member_auth_tel t = start(Member_auth_tel.class, nextStarted(s));
        chooseLogin(t);
        Member_auth_code c = start(Member_auth_code.class, nextStarted(t));
        waitFor(() -> c.findViewById(R.id.button_auth_telcode).hasOnClickListeners());
        type(c, R.id.edt_tel_authcode, code("registrations", NEW_PHONE));
        click(c, R.id.button_auth_telcode);
        waitFor(c::isFinishing);
        return c;
    }
}
