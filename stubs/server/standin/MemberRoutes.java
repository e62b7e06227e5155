/*
 * Stand-in routes: login, accounts and their devices (see StandIn for what the stand-in is).
 */
package standin;

import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class MemberRoutes implements StandIn.Routes {

    @Override
    public StandIn.Reply answer(StandIn.Request r, JsonObject state) {
        JsonArray accounts = StandIn.array(state, "accounts", "accounts");
        if (r.path.endsWith("/Cloud_Account_ProcessAction.do") && r.q("method").equals("true_login")) {
            return StandIn.Reply.message(login(accounts, r.q("loign_tel"), r.q("login_password"), r.q("token"),
                    r.q("devicename")));
        }
        if (r.path.endsWith("/custDataAction.do") && r.q("method").equals("getCustData_xml")) {
            JsonObject a = find(accounts, r.q("accountNo"), r.q("password"));
            return StandIn.Reply.xml(a == null ? "<data></data>"
                    : "<data><custInfo><cName>" + StandIn.esc(str(a, "name")) + "</cName></custInfo></data>");
        }
        return null;
    }

    /** The account whose phone or e-mail is the login and whose password matches, or null. */
    static JsonObject find(JsonArray accounts, String login, String password) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if ((str(a, "phone").equals(login) || str(a, "email").equalsIgnoreCase(login))
                    && str(a, "password").equals(password)) {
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

    /**
     * The true_login reply: "custNo,deviceLimit,A,expiry,email*function,area,internet,stb".
     * A device is known by its token; a new one is bound while the account is under its limit.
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
            JsonObject d = new JsonObject();
            d.addProperty("id", token);
            d.addProperty("name", deviceName);
            d.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            devices.add(d);
        }
        return str(a, "custNo") + "," + limit + ",A,2099-12-31," + str(a, "email") + "*1,1,0,0";
    }
}
