/*
 * Stand-in routes: push messages and recommended apps (see StandIn for what the stand-in is).
 */
package standin;

import static standin.StandIn.esc;
import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PushRoutes implements StandIn.Routes {

    @Override
    public StandIn.Reply answer(StandIn.Request r, JsonObject state) {
        JsonObject push = state.getAsJsonObject("push");
        if (r.path.startsWith("/custService/pushList/12/")) {
            JsonArray list = push.getAsJsonObject("messages").getAsJsonArray(r.tail("/custService/pushList/12/")[0]);
            StringBuilder xml = new StringBuilder("<pushList>");
            for (JsonElement e : list == null ? new JsonArray() : list) {
                JsonObject m = e.getAsJsonObject();
                xml.append("<push><queue_no>").append(esc(str(m, "queue_no"))).append("</queue_no><msg_content>")
                        .append(esc(str(m, "msg_content"))).append("</msg_content><msg_date>")
                        .append(esc(str(m, "msg_date"))).append("</msg_date><seen>").append(str(m, "seen"))
                        .append("</seen></push>");
            }
            return StandIn.Reply.xml(xml.append("</pushList>").toString());
        }
        if (r.path.endsWith("/Cloud_Account_ProcessAction.do") && r.q("method").equals("getRecommendAppList")) {
            StringBuilder xml = new StringBuilder("<data>");
            for (JsonElement e : push.getAsJsonArray("apps")) {
                JsonObject a = e.getAsJsonObject();
                xml.append("<app><rid>").append(esc(str(a, "rid"))).append("</rid><rname>").append(esc(str(a, "rname")))
                        .append("</rname><rurl>").append(esc(str(a, "rurl"))).append("</rurl><rimg>")
                        .append(esc(str(a, "rimg"))).append("</rimg></app>");
            }
            return StandIn.Reply.xml(xml.append("</data>").toString());
        }
        return null;
    }
}
