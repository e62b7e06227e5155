/*
 * Stand-in routes: customer payment data, bills and payment (see StandIn for what the stand-in is).
 * State (stubs/data/payment.json): customers by custNo with payType/payMode, bills (lines, barcodes,
 * pay-by date, paid) and cloud-case plans; the card orders made by paidByCard.
 */
package standin;

import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PaymentRoutes implements StandIn.Routes {

    /** The card transaction is an outside billing service: it declines unless a test sets this. */
    public static boolean approveCards = false;

    private static final int DISCOUNT = 5;

    @Override
    public StandIn.Reply answer(StandIn.Request r, JsonObject state) {
        String m = r.q("method");
        JsonObject account = account(state, r.q("accountNo"), r.q("password"));
        JsonObject c = account == null ? null : customer(state, str(account, "custNo"));
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        if (r.path.endsWith("/custDataAction.do") && m.equals("queryCustData_xml")) {
            if (c != null) {
                x.append("<cpiData>").append(tag("payType", str(c, "payType"))).append(c.has("payMode") ? tag("payMode", str(c, "payMode")) : "")
                        .append(tag("blNum", "" + bills(c, "0", null).size())).append("</cpiData>");
            }
        } else if (r.path.endsWith("/custDataAction.do") && m.equals("queryCustBl2")) {
            for (JsonObject b : c == null ? new ArrayList<JsonObject>() : bills(c, "0", null)) {
                x.append("<blEntity>").append(tag("rcvNo", str(b, "rcvNo"))).append(tag("showOption", str(b, "showOption")));
                for (JsonElement l : b.getAsJsonArray("lines")) {
                    JsonObject o = l.getAsJsonObject();
                    x.append("<blxEntity>").append(tag("name", str(o, "name"))).append(tag("sdate", str(o, "sdate")))
                            .append(tag("edate", str(o, "edate"))).append(tag("blStatus", "未繳"))
                            .append(tag("fees", str(o, "fees"))).append("</blxEntity>");
                }
                x.append("</blEntity>");
            }
        } else if (r.path.endsWith("/custDataAction.do") && m.startsWith("queryBarCodeBl_xml")) {
            // xml2: the discounted barcodes, only for bills of a quarter or longer; a barcode past its pay-by date is blank.
            boolean discount = m.equals("queryBarCodeBl_xml2");
            for (JsonObject b : c == null ? new ArrayList<JsonObject>() : bills(c, "0", r.q("bl"))) {
                if (discount && b.get("months").getAsInt() < 3) {
                    continue;
                }
                boolean expired = LocalDate.parse(str(b, "payBy")).isBefore(LocalDate.now());
                JsonArray codes = b.getAsJsonArray(discount ? "discountBarcodes" : "barcodes");
                x.append("<bill>").append(tag("rcvno", str(b, "rcvNo")))
                        .append(tag("fees", "" + (total(b) - (discount ? DISCOUNT : 0))));
                for (int i = 0; i < 3; i++) {
                    x.append(tag("br_code" + (i + 1), expired ? " " : codes.get(i).getAsString()));
                }
                x.append("</bill>");
            }
        } else if (r.path.endsWith("/custDataAction.do") && m.equals("queryCustBillAddr_xml")) {
            for (JsonObject b : c == null ? new ArrayList<JsonObject>() : bills(c, r.q("bl_status"), null)) {
                for (JsonElement l : b.getAsJsonArray("lines")) {
                    JsonObject o = l.getAsJsonObject();
                    x.append("<bill>").append(tag("rcvno", str(b, "rcvNo"))).append(tag("name", str(o, "name")))
                            .append(tag("bl_sdate", str(o, "sdate"))).append(tag("bl_edate", str(o, "edate")))
                            .append(tag("fees", str(o, "fees"))).append(tag("bls", str(b, "paid")))
                            .append(tag("bls_na", "已繳 " + str(b, "paidDate"))).append("</bill>");
                }
            }
        } else if (r.path.endsWith("/custDataAction.do") && m.equals("updatePayMthd")) {
            if (c != null) {
                c.addProperty("payType", "S");
            }
            x.append(tag("data", c == null ? "帳號或密碼錯誤" : "已變更為環保繳費，不再寄送紙本帳單"));
        } else if (r.path.endsWith("/appCustBillAction.do") && m.equals("getCloudCase")) {
            for (JsonElement p : c == null ? new JsonArray() : c.getAsJsonArray("plans")) {
                x.append("<case>");
                for (String f : Arrays.asList("no", "name", "price", "unit", "freeMonth", "space", "packSubNo", "totalSpace")) {
                    x.append(tag(f, str(p.getAsJsonObject(), f)));
                }
                x.append("</case>");
            }
        } else if (r.path.endsWith("/moveServiceCustBillAction.do")) {
            return card(state, r, account, c);
        } else {
            return null;
        }
        return StandIn.Reply.xml(x.append("</root>").toString());
    }

    /** The card payment: paidByCard makes an order, trans_process_move is the card transaction, paidByCardSuccess pays it. */
    private static StandIn.Reply card(JsonObject state, StandIn.Request r, JsonObject account, JsonObject c) {
        JsonArray orders = state.getAsJsonObject("payment").getAsJsonArray("orders");
        if (r.q("method").equals("paidByCard")) {
            List<JsonObject> bills = c == null ? new ArrayList<JsonObject>() : bills(c, "0", r.q("bl"));
            if (bills.isEmpty()) {
                return StandIn.Reply.text("0,查無未繳帳單");
            }
            // Keys for the app's card transform: createStr = 4 digits, operation (1 add, 2 multiply),
            // start position 01..32; createThree = 3 digits, operation, one unused digit.
            Random rnd = new Random();
            JsonObject o = new JsonObject();
            String ids = "";
            int price = 0;
            for (JsonObject b : bills) {
                ids += str(b, "rcvNo") + ",";
                price += total(b);
            }
            o.addProperty("paidCode", String.format("ORD%07d", orders.size() + 1));
            o.addProperty("cid", String.format("TX%08d", orders.size() + 1));
            o.addProperty("custNo", str(account, "custNo"));
            o.addProperty("price", "" + price);
            o.addProperty("createStr", String.format("%d%d%d%d%d%02d", 1 + rnd.nextInt(9), 1 + rnd.nextInt(9),
                    1 + rnd.nextInt(9), 1 + rnd.nextInt(9), 1 + rnd.nextInt(2), 1 + rnd.nextInt(32)));
            o.addProperty("createThree", String.format("%d%d%d%d0", 1 + rnd.nextInt(9), 1 + rnd.nextInt(9),
                    1 + rnd.nextInt(9), 1 + rnd.nextInt(2)));
            o.addProperty("bl", ids);
            o.addProperty("status", "new");
            orders.add(o);
            return StandIn.Reply.text(String.join(",", str(o, "paidCode"), str(o, "price"), str(o, "cid"),
                    str(o, "createStr"), str(o, "createThree")));
        }
        if (r.q("method").equals("trans_process_move")) {
            JsonObject o = order(orders, "cid", r.q("tr_no"), account);
            String ym = r.q("ym");
            String[] answer = o == null || !str(o, "status").equals("new") ? new String[] {"01", "查無此交易"}
                    : !str(o, "price").equals(r.q("tr_p")) ? new String[] {"02", "交易金額不符"}
                    : !r.q("cno").matches("\\d{32}") || !r.q("cno_three").matches("\\d{6}") || !ym.matches("\\d{6}")
                            ? new String[] {"03", "卡片資料錯誤"}
                    : YearMonth.parse(ym, DateTimeFormatter.ofPattern("uuuuMM")).isBefore(YearMonth.now())
                            ? new String[] {"04", "信用卡已過期"}
                    : !approveCards ? new String[] {"05", "授權失敗"} : new String[] {"0", "交易成功"};
            if (answer[0].equals("0")) {
                o.addProperty("status", "approved");
            }
            return StandIn.Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><item>" + tag("msgCode", answer[0])
                    + tag("message", answer[1]) + "</item></root>");
        }
        if (r.q("method").equals("paidByCardSuccess")) {
            JsonObject o = order(orders, "paidCode", r.q("lidm"), account);
            if (o == null || !str(o, "status").equals("approved") || !r.q("payStatus").equals("0")) {
                return StandIn.Reply.text("FAIL");
            }
            o.addProperty("status", "paid");
            for (JsonObject b : bills(c, "0", str(o, "bl"))) {
                b.addProperty("paid", "1");
                b.addProperty("paidDate", LocalDate.now().toString());
            }
            return StandIn.Reply.text("OK");
        }
        return null;
    }

    /** The account whose phone, e-mail or customer number is accountNo and whose password matches, or null. */
    static JsonObject account(JsonObject state, String accountNo, String password) {
        JsonObject a = MemberRoutes.find(StandIn.array(state, "accounts", "accounts"), accountNo, password);
        if (a == null) {
            a = MemberRoutes.byCustNo(state, accountNo);
        }
        return a != null && str(a, "password").equals(password) ? a : null;
    }

    static JsonObject customer(JsonObject state, String custNo) {
        return state.getAsJsonObject("payment").getAsJsonObject("customers").getAsJsonObject(custNo);
    }

    /** The customer's bills that are paid ("1") or not ("0"), only those named in the list "id1,id2," when one is given. */
    static List<JsonObject> bills(JsonObject customer, String paid, String ids) {
        List<JsonObject> out = new ArrayList<>();
        List<String> wanted = ids == null ? null : Arrays.asList(ids.split(","));
        for (JsonElement e : customer.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "paid").equals(paid) && (wanted == null || wanted.contains(str(b, "rcvNo")))) {
                out.add(b);
            }
        }
        return out;
    }

    static int total(JsonObject bill) {
        int sum = 0;
        for (JsonElement l : bill.getAsJsonArray("lines")) {
            sum += Integer.parseInt(str(l.getAsJsonObject(), "fees"));
        }
        return sum;
    }

    private static JsonObject order(JsonArray orders, String key, String value, JsonObject account) {
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (account != null && str(o, key).equals(value) && str(o, "custNo").equals(str(account, "custNo"))) {
                return o;
            }
        }
        return null;
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + StandIn.esc(value) + "</" + name + ">";
    }
}
