/*
 * Stand-in routes: push messages and recommended apps (see StandIn for what the stand-in is).
 */
package standin;

import static standin.StandIn.esc;
import static standin.StandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.imageio.ImageIO;

class PushRoutes implements StandIn.Routes {

    /** What the detail screens read of a message (XmlParserPush). */
    private static final String[] DETAILS = {"clid", "puid", "puimage", "pume", "puty", "puyou", "can_rec",
            "pushapp_url"};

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
        if (r.path.startsWith("/custService/modifyPush/")) {
            // modifyPush/{queue_no}/S marks the message seen and answers its details; .../D deletes it.
            String[] t = r.tail("/custService/modifyPush/");
            for (Map.Entry<String, JsonElement> account : push.getAsJsonObject("messages").entrySet()) {
                JsonArray list = account.getValue().getAsJsonArray();
                for (JsonElement e : list) {
                    JsonObject m = e.getAsJsonObject();
                    if (!str(m, "queue_no").equals(t[0])) {
                        continue;
                    }
                    if (t[1].equals("D")) {
                        list.remove(e);
                        return StandIn.Reply.text("OK");
                    }
                    m.addProperty("seen", "1");
                    StringBuilder xml = new StringBuilder("<data><push>");
                    for (String name : DETAILS) {
                        // The app's parser takes the next text after a tag, so only filled details are sent.
                        if (!str(m, name).isEmpty()) {
                            xml.append('<').append(name).append('>').append(esc(str(m, name))).append("</")
                                    .append(name).append('>');
                        }
                    }
                    return StandIn.Reply.xml(xml.append("</push></data>").toString());
                }
            }
            return StandIn.Reply.xml("<data></data>");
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
        if (r.path.startsWith("/img/")) {
            // An app's icon or a message's picture: a small PNG of one colour, drawn from its URL.
            String url = "http://" + r.host + ":" + r.port + r.path;
            boolean known = false;
            for (JsonElement e : push.getAsJsonArray("apps")) {
                known |= str(e.getAsJsonObject(), "rimg").equals(url);
            }
            for (Map.Entry<String, JsonElement> account : push.getAsJsonObject("messages").entrySet()) {
                for (JsonElement e : account.getValue().getAsJsonArray()) {
                    known |= str(e.getAsJsonObject(), "puimage").equals(url);
                }
            }
            return known ? StandIn.Reply.bytes("image/png", png(new Color(url.hashCode() & 0xFFFFFF))) : null;
        }
        return null;
    }

    static byte[] png(Color colour) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
