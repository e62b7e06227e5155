/*
 * Stand-in routes: the Wi-Fi control service at pweb.example:83 (see StandIn for what the stand-in is).
 * The routers are devices: only their records are kept. State: wifi.services.{custNo}.aps, each AP
 * with its devices under "hostNode", each device with its schedules under "times".
 * Every call is a GET with its values as path segments; every reply is JSON.
 */
package standin;

import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

class WifiRoutes implements StandIn.Routes {

    @Override
    public StandIn.Reply answer(StandIn.Request r, JsonObject state) {
        if (!r.host.equals("pweb.example") || !r.path.startsWith("/wifiAP/")) {
            return null;
        }
        if (state.getAsJsonObject("wifi").has("emptyBodies")) { // set by a test: the server answers with nothing
            return StandIn.Reply.json("");
        }
        JsonObject services = state.getAsJsonObject("wifi").getAsJsonObject("services");
        String[] p = r.tail("/wifiAP/");
        for (int i = 0; i < p.length; i++) {
            p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        switch (p[0]) {
            case "getConnectWifi": // custNo
                return services.has(p[1]) ? ok() : status("1", "您未購買此服務");
            case "getConnectWifiList": { // custNo: the APs and their devices, without the schedules
                JsonArray aps = services.has(p[1]) ? aps(services, p[1]).deepCopy() : new JsonArray();
                for (JsonElement ap : aps) {
                    JsonArray hosts = ap.getAsJsonObject().getAsJsonArray("hostNode");
                    ap.getAsJsonObject().addProperty("hostNumber", hosts.size());
                    hosts.forEach(d -> d.getAsJsonObject().remove("times"));
                }
                return StandIn.Reply.json(aps.toString());
            }
            case "modifyCustCPEName": { // id, deviceMac, name
                JsonObject d = device(services, p[1], p[2]);
                if (d == null) {
                    return status("1", "設備不存在");
                }
                d.addProperty("deviceName", p[3]);
                return ok();
            }
            case "modifyCustAPName": { // custNo, APMac, AMName: the AP with this MAC gets the name,
                // else the AP with this name gets the MAC (the AP-MAC edit sends the new MAC)
                JsonArray aps = services.has(p[1]) ? aps(services, p[1]) : new JsonArray();
                JsonObject ap = first(aps, a -> str(a, "APMac").equals(p[2]));
                if (ap == null) {
                    ap = first(aps, a -> str(a, "AMName").equals(p[3]));
                }
                if (ap == null) {
                    return status("1", "AP不存在");
                }
                ap.addProperty("APMac", p[2]);
                ap.addProperty("AMName", p[3]);
                return ok();
            }
            case "deleteCustCPE": { // id, deviceMac
                JsonObject d = device(services, p[1], p[2]);
                for (JsonElement ap : allAps(services)) {
                    if (d != null && ap.getAsJsonObject().getAsJsonArray("hostNode").remove(d)) {
                        return ok();
                    }
                }
                return status("1", "設備不存在");
            }
            case "appendCustCPE": { // APMac, name, deviceMac, week, start, end
                JsonObject ap = first(allAps(services), a -> str(a, "APMac").equals(p[1]));
                if (ap == null) {
                    return status("1", "AP不存在");
                }
                JsonArray hosts = ap.getAsJsonArray("hostNode");
                if (first(hosts, h -> str(h, "deviceMac").equalsIgnoreCase(p[3])) != null) {
                    return status("2", "MAC已存在");
                }
                int id = 100;
                for (JsonElement a : allAps(services)) {
                    for (JsonElement h : a.getAsJsonObject().getAsJsonArray("hostNode")) {
                        id = Math.max(id, h.getAsJsonObject().get("id").getAsInt());
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("id", id + 1);
                d.addProperty("deviceName", p[2]);
                d.addProperty("deviceMac", p[3]);
                d.addProperty("onlineStatus", false);
                d.addProperty("status", true);
                d.add("times", new JsonArray());
                d.getAsJsonArray("times").add(time(p[4], p[5], p[6]));
                hosts.add(d);
                return ok();
            }
            case "getTimeSet": { // APMac, deviceMac
                JsonObject ap = first(allAps(services), a -> str(a, "APMac").equals(p[1]));
                JsonObject d = ap == null ? null : first(ap.getAsJsonArray("hostNode"), h -> str(h, "deviceMac").equals(p[2]));
                return StandIn.Reply.json(d == null ? "[]" : d.getAsJsonArray("times").toString());
            }
            case "appendCPETime": // id, week, start, end
            case "modifyCPETime": // id, old week, start, end, new week, start, end
            case "deleteCPETime": // id, week, start, end
            case "modifyCPETimeStatus": { // id, week, start, end: the request carries no state, so it toggles
                JsonObject d = device(services, p[1], null);
                if (d == null) {
                    return status("1", "設備不存在");
                }
                JsonArray times = d.getAsJsonArray("times");
                if (p[0].equals("appendCPETime")) {
                    times.add(time(p[2], p[3], p[4]));
                    return ok();
                }
                JsonObject t = first(times, s -> str(s, "week").equals(p[2]) && str(s, "starttime").equals(p[3])
                        && str(s, "endtime").equals(p[4]));
                if (t == null) {
                    return status("1", "查無此時段");
                }
                if (p[0].equals("modifyCPETime")) {
                    t.addProperty("week", p[5]);
                    t.addProperty("starttime", p[6]);
                    t.addProperty("endtime", p[7]);
                } else if (p[0].equals("deleteCPETime")) {
                    times.remove(t);
                } else {
                    t.addProperty("status", !t.get("status").getAsBoolean());
                }
                return ok();
            }
            default:
                return null;
        }
    }

    private static StandIn.Reply ok() {
        return status("0", "OK");
    }

    private static StandIn.Reply status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return StandIn.Reply.json(o.toString());
    }

    private static JsonObject time(String week, String start, String end) {
        JsonObject t = new JsonObject();
        t.addProperty("week", week);
        t.addProperty("starttime", start);
        t.addProperty("endtime", end);
        t.addProperty("status", true);
        return t;
    }

    private static JsonArray aps(JsonObject services, String custNo) {
        return services.getAsJsonObject(custNo).getAsJsonArray("aps");
    }

    private static JsonArray allAps(JsonObject services) {
        JsonArray all = new JsonArray();
        services.keySet().forEach(c -> all.addAll(aps(services, c)));
        return all;
    }

    private static boolean is(JsonObject device, String id, String mac) {
        return str(device, "id").equals(id) && (mac == null || str(device, "deviceMac").equals(mac));
    }

    /** The device with this id (and MAC, unless null), or null. */
    private static JsonObject device(JsonObject services, String id, String mac) {
        for (JsonElement ap : allAps(services)) {
            JsonObject d = first(ap.getAsJsonObject().getAsJsonArray("hostNode"), h -> is(h, id, mac));
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    private static JsonObject first(JsonArray array, Predicate<JsonObject> test) {
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
