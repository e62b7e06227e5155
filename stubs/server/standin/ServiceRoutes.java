/*
 * Stand-in routes: customer service, install and repair requests, address/phone changes and work
 * orders (see StandIn for what the stand-in is).
 */
package standin;

import static standin.StandIn.esc;
import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ServiceRoutes implements StandIn.Routes {

    @Override
    public StandIn.Reply answer(StandIn.Request r, JsonObject state) {
        JsonObject service = state.getAsJsonObject("service");
        JsonObject customers = service.getAsJsonObject("customers");
        String method = r.q("method");
        if (r.path.startsWith("/csr/")) {
            JsonObject c = customers.getAsJsonObject(r.tail("/csr/")[0]);
            JsonObject reply = new JsonObject();
            if (c != null) {
                reply.addProperty("sysNo", str(c, "sysNo"));
            }
            return StandIn.Reply.json(reply.toString());
        }
        if (r.path.endsWith("/App_Cust_conAction.do") && method.equals("quest_typeEntity_list")) {
            StringBuilder xml = new StringBuilder("<root>");
            for (JsonElement e : service.getAsJsonArray("serviceTypes")) {
                JsonObject t = e.getAsJsonObject();
                xml.append("<item><id>").append(esc(str(t, "id"))).append("</id><name>").append(esc(str(t, "name")))
                        .append("</name></item>");
            }
            return StandIn.Reply.xml(xml.append("</root>").toString());
        }
        if (r.path.endsWith("/App_Cust_conAction.do") && method.equals("insert_cust_con")) {
            return StandIn.Reply.message(request(service, r));
        }
        if (r.path.endsWith("/Move_serviceAction.do") && method.equals("add_change_addr_xml")) {
            if (!customers.has(r.q("cust_no"))) {
                return StandIn.Reply.message("查無此客戶資料");
            }
            JsonObject change = new JsonObject();
            for (String name : new String[] {"cust_no", "change_type", "new_tel", "new_addr"}) {
                change.addProperty(name, r.q(name));
            }
            service.getAsJsonArray("changeRequests").add(change);
            boolean addr = r.q("change_type").equals("A");
            return StandIn.Reply.message("已受理您的" + (addr ? "地址" : "電話") + "變更申請："
                    + (addr ? r.q("new_addr") : r.q("new_tel")));
        }
        if (r.path.endsWith("/custDataAction.do") && method.equals("queryCustBillAddr2_xml")) {
            JsonObject a = MemberRoutes.find(StandIn.array(state, "accounts", "accounts"), r.q("accountNo"),
                    r.q("password"));
            StringBuilder xml = new StringBuilder("<custBill>");
            if (a != null) {
                JsonObject c = customers.getAsJsonObject(str(a, "custNo"));
                xml.append("<telD>").append(esc(str(c, "billPhone"))).append("</telD><addrList>");
                for (JsonElement e : c.getAsJsonArray("addresses")) {
                    xml.append("<addr>").append(esc(e.getAsString())).append("</addr>");
                }
                xml.append("</addrList>");
            }
            return StandIn.Reply.xml(xml.append("</custBill>").toString());
        }
        if (r.path.endsWith("/custDataAction.do") && method.equals("queryCustAd_xml")) {
            JsonObject c = customers.getAsJsonObject(r.q("custNo"));
            StringBuilder xml = new StringBuilder("<root>");
            for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("workOrders")) {
                JsonObject w = e.getAsJsonObject();
                xml.append("<ad><workNo>").append(esc(str(w, "workNo"))).append("</workNo><workType>")
                        .append(esc(str(w, "workType"))).append("</workType><workDate>").append(esc(str(w, "workDate")))
                        .append("</workDate><pdfRul>").append(esc(str(w, "pdfUrl"))).append("</pdfRul></ad>");
            }
            return StandIn.Reply.xml(xml.append("</root>").toString());
        }
        return null;
    }

    /** Records an install (service_type A) or repair (F) request of a member (cust_no) or a guest. */
    private static String request(JsonObject service, StandIn.Request r) {
        String type = "";
        for (JsonElement e : service.getAsJsonArray("serviceTypes")) {
            if (str(e.getAsJsonObject(), "id").equals(r.q("quest_type"))) {
                type = str(e.getAsJsonObject(), "name");
            }
        }
        if (type.isEmpty()) {
            return "服務項目不正確";
        }
        if (!r.q("cust_no").isEmpty() && !service.getAsJsonObject("customers").has(r.q("cust_no"))) {
            return "查無此客戶資料";
        }
        JsonArray requests = service.getAsJsonArray("requests");
        JsonObject q = new JsonObject();
        String no = String.format("S%04d", requests.size() + 1);
        q.addProperty("no", no);
        for (String name : new String[] {"service_type", "quest_type", "cust_no", "cust_name", "cust_addr", "tel_no",
                "tel_m", "e_mail", "memo"}) {
            q.addProperty(name, r.q(name));
        }
        requests.add(q);
        return "您的" + (r.q("service_type").equals("A") ? "裝機" : "維修") + "申請（" + type + "）已受理，案件編號" + no
                + "，客服人員將儘速與您聯繫";
    }
}
