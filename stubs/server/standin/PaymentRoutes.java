/*
 * Stand-in routes: customer payment data, bills and payment (see StandIn for what the stand-in is).
 */
package standin;

import static standin.StandIn.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PaymentRoutes implements StandIn.Routes {

    @Override
    public StandIn.Reply answer(StandIn.Request r, JsonObject state) {
        if (!r.path.endsWith("/custDataAction.do")) {
            return null;
        }
        JsonObject account = MemberRoutes.find(StandIn.array(state, "accounts", "accounts"), r.q("accountNo"),
                r.q("password"));
        if (r.q("method").equals("queryCustData_xml")) {
            if (account == null) {
                return StandIn.Reply.xml("<root></root>");
            }
            JsonObject c = customer(state, str(account, "custNo"));
            return StandIn.Reply.xml("<root><cpiData><payType>" + str(c, "payType") + "</payType><payMode>"
                    + str(c, "payMode") + "</payMode><blNum>" + unpaid(c) + "</blNum></cpiData></root>");
        }
        return null;
    }

    static JsonObject customer(JsonObject state, String custNo) {
        return state.getAsJsonObject("payment").getAsJsonObject("customers").getAsJsonObject(custNo);
    }

    static int unpaid(JsonObject customer) {
        int n = 0;
        for (JsonElement b : customer.getAsJsonArray("bills")) {
            n += str(b.getAsJsonObject(), "paid").equals("1") ? 0 : 1;
        }
        return n;
    }
}
