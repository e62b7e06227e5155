/*
 * Stand-in routes: login, accounts and their devices, registration, e-mail binding and passwords
 * (see StandIn for what the stand-in is). A customer without "phone"/"password" has no login yet;
 * registration gives it one. Codes sent by SMS or e-mail are printed and kept under
 * "registrations" and "mailCodes" (by phone) in the state; a forgotten password is replaced by a
 * new one sent by SMS (printed, and kept as the account's password).
 */
package standin;

import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class MemberRoutes implements StandIn.Routes {

    /** The registration modes (searchType): account field and request parameter, twice. */
    private static final String[][] MODES = {
        {"1", "custNo", "cust_no", "idNumber", "idNumber"},
        {"2", "custNo", "cust_no", "tel", "tel"},
        {"3", "workNo", "work_no", "workEmpNo", "work_emp_no"},
        {"4", "name", "cust_cname", "tel", "tel"}};

    @Override
    public StandIn.Reply answer(StandIn.Request r, JsonObject state) {
        JsonObject data = state.getAsJsonObject("accounts");
        JsonArray accounts = data.getAsJsonArray("accounts");
        if (r.port == 82 && r.path.startsWith("/info/getAccount/")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : accounts) {
                if (str(e.getAsJsonObject(), "qrKey").equals(StandIn.decode(r.tail("/info/getAccount/")[0]))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("loginAccount", str(e.getAsJsonObject(), "phone"));
                    o.addProperty("password", str(e.getAsJsonObject(), "password"));
                    out.add(o);
                }
            }
            return StandIn.Reply.json(out.toString());
        }
        if (r.path.endsWith("/custDataAction.do") && r.q("method").equals("getCustData_xml")) {
            JsonObject a = find(accounts, r.q("accountNo"), r.q("password"));
            return StandIn.Reply.xml(a == null ? "<data></data>"
                    : "<data><custInfo><cName>" + StandIn.esc(str(a, "name")) + "</cName></custInfo></data>");
        }
        if (!r.path.endsWith("/Cloud_Account_ProcessAction.do")) {
            return null;
        }
        JsonObject registrations = data.getAsJsonObject("registrations");
        JsonObject mailCodes = data.getAsJsonObject("mailCodes");
        String phone = r.q("phone");
        switch (r.q("method")) {
            case "true_login":
                return StandIn.Reply.message(login(accounts, r.q("loign_tel"), r.q("login_password"), r.q("token"),
                        r.q("devicename")));
            case "Get_Register_macaddr_2": {
                JsonObject a = find(accounts, r.q("loginAccount"), r.q("login_password"));
                StringBuilder x = new StringBuilder("<data>");
                for (JsonElement d : a == null ? new JsonArray() : a.getAsJsonArray("devices")) {
                    JsonObject o = d.getAsJsonObject();
                    x.append("<item><id>").append(StandIn.esc(str(o, "id"))).append("</id><devicename>")
                            .append(StandIn.esc(str(o, "name"))).append("</devicename><devicetime>")
                            .append(StandIn.esc(str(o, "time"))).append("</devicetime></item>");
                }
                return StandIn.Reply.xml(x.append("</data>").toString());
            }
            case "Del_Cust_Device_2": {
                JsonObject a = find(accounts, r.q("loginAccount"), r.q("login_password"));
                JsonArray devices = a == null ? new JsonArray() : a.getAsJsonArray("devices");
                for (int i = 0; i < devices.size(); i++) {
                    if (str(devices.get(i).getAsJsonObject(), "id").equals(r.q("del_token"))) {
                        devices.remove(i);
                        return StandIn.Reply.message("0");
                    }
                }
                return StandIn.Reply.message("1");
            }
            case "login3":
                return StandIn.Reply.message(identify(accounts, r) == null ? "1" : "0");
            case "input_phone": {
                JsonObject a = identify(accounts, r);
                if (a == null || !r.q("account_password").equals(r.q("confirm"))) {
                    return StandIn.Reply.message("1");
                }
                for (JsonElement e : accounts) {
                    if (str(e.getAsJsonObject(), "phone").equals(phone)) {
                        return StandIn.Reply.message("2");
                    }
                }
                JsonObject reg = new JsonObject();
                reg.addProperty("custNo", str(a, "custNo"));
                reg.addProperty("password", r.q("account_password"));
                reg.addProperty("code", send("SMS to " + phone));
                registrations.add(phone, reg);
                return StandIn.Reply.message("0");
            }
            case "update_phone_checkCode": {
                JsonObject reg = registrations.getAsJsonObject(phone);
                if (reg == null || !str(reg, "code").equals(r.q("tel_code"))) {
                    return StandIn.Reply.message("1");
                }
                JsonObject a = byCustNo(state, str(reg, "custNo"));
                a.addProperty("phone", phone);
                a.addProperty("password", str(reg, "password"));
                registrations.remove(phone);
                return StandIn.Reply.message("0");
            }
            case "del_check_log": {
                JsonObject reg = registrations.getAsJsonObject(phone);
                if (reg == null || !str(reg, "password").equals(r.q("account_password"))) {
                    return StandIn.Reply.message("1");
                }
                registrations.remove(phone);
                return StandIn.Reply.message("0");
            }
            case "input_mail": {
                boolean loggedIn = r.q("searchType").equals("4");
                JsonObject a = loggedIn ? find(accounts, r.q("loign_tel"), r.q("login_password")) : identify(accounts, r);
                if (a == null) {
                    return StandIn.Reply.message("1");
                }
                JsonObject m = new JsonObject();
                m.addProperty("custNo", str(a, "custNo"));
                m.addProperty("email", r.q("email"));
                m.addProperty("code", send("e-mail to " + r.q("email")));
                mailCodes.add(loggedIn ? r.q("loign_tel") : phone, m);
                return StandIn.Reply.message("0");
            }
            case "update_mail_checkCode": {
                JsonObject m = mailCodes.getAsJsonObject(phone);
                if (m == null || !str(m, "email").equals(r.q("email")) || !str(m, "code").equals(r.q("email_code"))) {
                    return StandIn.Reply.message("1");
                }
                byCustNo(state, str(m, "custNo")).addProperty("email", str(m, "email"));
                mailCodes.remove(phone);
                return StandIn.Reply.message("0");
            }
            case "Update_Password": {
                JsonObject a = find(accounts, r.q("loign_tel"), r.q("old_password"));
                if (a == null) {
                    return StandIn.Reply.message("帳號或舊密碼錯誤");
                }
                a.addProperty("password", r.q("new_password"));
                return StandIn.Reply.message("異動密碼成功!!");
            }
            case "Forget_Password":
                for (JsonElement e : accounts) {
                    if (str(e.getAsJsonObject(), "phone").equals(r.q("loign_tel"))) {
                        e.getAsJsonObject().addProperty("password", send("SMS (new password) to " + r.q("loign_tel")));
                        return StandIn.Reply.message("新密碼已發送至您的手機");
                    }
                }
                return StandIn.Reply.message("查無此手機號碼");
            default:
                return null;
        }
    }

    /** The account whose phone or e-mail is the login and whose password matches, or null. */
    static JsonObject find(JsonArray accounts, String login, String password) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if ((str(a, "phone").equals(login) || str(a, "email").equalsIgnoreCase(login))
                    && str(a, "password").equals(password) && !password.isEmpty()) {
                return a;
            }
        }
        return null;
    }

    /** The account with this customer number, or null. */
    static JsonObject byCustNo(JsonObject state, String custNo) {
        for (JsonElement e : StandIn.array(state, "accounts", "accounts")) {
            if (str(e.getAsJsonObject(), "custNo").equals(custNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The customer that the identity data of a registration step (searchType and its two values) names, or null. */
    static JsonObject identify(JsonArray accounts, StandIn.Request r) {
        for (String[] m : MODES) {
            if (!m[0].equals(r.q("searchType"))) {
                continue;
            }
            for (JsonElement e : accounts) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, m[1]).equalsIgnoreCase(r.q(m[2])) && str(a, m[3]).equalsIgnoreCase(r.q(m[4]))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** An outside service: prints the code it sends and returns it. */
    private static String send(String to) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        System.out.println("stand-in: " + to + ": " + code);
        return code;
    }

    /**
     * The true_login reply: "custNo,deviceLimit,A,expiry,email*function,area,internet,stb".
     * A device is known by its push token; a new one is bound while the account is under its limit.
     * A device without a token (no push service) cannot be told apart, so it is checked but not bound.
     */
    static String login(JsonArray accounts, String login, String password, String token, String deviceName) {
        JsonObject a = find(accounts, login, password);
        if (a == null) {
            return "0,0,0,0,0*0,0,0,0";
        }
        JsonArray devices = a.getAsJsonArray("devices");
        boolean known = false;
        for (JsonElement d : devices) {
            known |= str(d.getAsJsonObject(), "id").equals(token);
        }
        int limit = a.get("deviceLimit").getAsInt();
        if (!known) {
            if (devices.size() >= limit) {
                return "C," + limit + ",0,0,0*0,0,0,0";
            }
            if (!token.isEmpty()) {
                JsonObject d = new JsonObject();
                d.addProperty("id", token);
                d.addProperty("name", deviceName);
                d.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                devices.add(d);
            }
        }
        return str(a, "custNo") + "," + limit + ",A,2099-12-31," + str(a, "email") + "*1,1,0,0";
    }
}
