/*
 * Stand-in routes: the Wi-Fi control service at pweb.example:83 (see StandIn for what the stand-in is).
 * The routers are devices: only their records are kept.
 */
package standin;

import com.google.gson.JsonObject;

class WifiRoutes implements StandIn.Routes {

    @Override
    public StandIn.Reply answer(StandIn.Request r, JsonObject state) {
        if (!r.host.equals("pweb.example")) {
            return null;
        }
        JsonObject services = state.getAsJsonObject("wifi").getAsJsonObject("services");
        if (r.path.startsWith("/wifiAP/getConnectWifi/")) {
            boolean has = services.has(r.tail("/wifiAP/getConnectWifi/")[0]);
            return StandIn.Reply.json(has ? "{\"status\":\"0\",\"message\":\"OK\"}"
                    : "{\"status\":\"1\",\"message\":\"您未購買此服務\"}");
        }
        return null;
    }
}
