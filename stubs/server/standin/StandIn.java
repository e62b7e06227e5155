/*
 * Stand-in for the cable provider's backend servers, which do not exist here.
 *
 * It is an HTTP proxy on 127.0.0.1: the app's URLs stay as written and the JVM's proxy settings
 * (http.proxyHost/Port, https.proxyHost/Port, javax.net.ssl.trustStore) lead every call here.
 * Plain http requests arrive with an absolute URL in the request line; https arrives as CONNECT,
 * then TLS with the certificate in stubs/stub.p12, made once with:
 *   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname CN=standin
 *     -ext SAN=dns:pweb.example,dns:custservice.provider.example -keystore stub.p12
 *     -storetype PKCS12 -storepass stubstub
 * Each request is routed on host, port and path to an area's routes, which answer from the state
 * loaded from the data files in stubs/data/ and change it as the real servers would.
 * Outside services stay plain: a code sent by SMS or e-mail is printed (and kept in the state),
 * and the card transaction declines unless a test switches it to approve.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandIn {

    /** One request as the routes see it. */
    public static class Request {
        public String host;
        public int port;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();

        public String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        /** The path's segments after the given prefix, e.g. tail("/custService/pushList/12/")[0]. */
        public String[] tail(String prefix) {
            String rest = path.substring(prefix.length());
            return rest.split("/", -1);
        }
    }

    /** An area's part of the backend: returns the reply body, or null when the request is not its own. */
    public interface Routes {
        Reply answer(Request r, JsonObject state);
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply xml(String body) {
            return new Reply(200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String body) {
            return new Reply(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String body) {
            return new Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        /** The one-message reply that most XML parsers of the app read. */
        public static Reply message(String message) {
            return xml("<data><message>" + esc(message) + "</message></data>");
        }
    }

    public static final int PORT = Integer.getInteger("http.proxyPort", 18080);
    public static final File HOME = new File("stubs");
    private static final List<Routes> ROUTES = new ArrayList<>();
    private static JsonObject state;
    private static ServerSocket server;
    private static SSLContext tls;

    static {
        ROUTES.add(new MemberRoutes());
        ROUTES.add(new PaymentRoutes());
        ROUTES.add(new PushRoutes());
        ROUTES.add(new WifiRoutes());
        ROUTES.add(new ServiceRoutes());
    }

    /** Starts the stand-in once per class loader, and loads its state anew from the data files. */
    public static synchronized void start() throws Exception {
        reset();
        if (server != null) {
            return;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(HOME, "stub.p12"))) {
            ks.load(in, "stubstub".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stubstub".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(StandIn::serve, "stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** The state: every data file of stubs/data/, one member each under its file name. */
    public static synchronized JsonObject state() {
        return state;
    }

    public static synchronized void reset() throws IOException {
        JsonObject s = new JsonObject();
        File[] files = new File(HOME, "data").listFiles((d, n) -> n.endsWith(".json"));
        for (File f : files) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                s.add(f.getName().replace(".json", ""), JsonParser.parseReader(in));
            }
        }
        state = s;
    }

    private static void serve() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> handle(s), "stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            List<String> head = readHead(in);
            if (head.isEmpty()) {
                return;
            }
            String[] line = head.get(0).split(" ");
            Request r = new Request();
            String target = line[1];
            OutputStream out = s.getOutputStream();
            if (line[0].equals("CONNECT")) {
                r.host = target.substring(0, target.lastIndexOf(':'));
                r.port = Integer.parseInt(target.substring(target.lastIndexOf(':') + 1));
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, r.host, r.port, false);
                ssl.setUseClientMode(false);
                in = new BufferedInputStream(ssl.getInputStream());
                out = ssl.getOutputStream();
                head = readHead(in);
                if (head.isEmpty()) {
                    return;
                }
                target = head.get(0).split(" ")[1];
            } else {
                String rest = target.substring(target.indexOf("://") + 3);
                int slash = rest.indexOf('/');
                String hostPort = slash < 0 ? rest : rest.substring(0, slash);
                target = slash < 0 ? "/" : rest.substring(slash);
                int colon = hostPort.lastIndexOf(':');
                r.host = colon < 0 ? hostPort : hostPort.substring(0, colon);
                r.port = colon < 0 ? 80 : Integer.parseInt(hostPort.substring(colon + 1));
            }
            int qm = target.indexOf('?');
            r.path = qm < 0 ? target : target.substring(0, qm);
            if (qm >= 0) {
                parseQuery(target.substring(qm + 1), r.query);
            }
            Reply reply = route(r);
            String status = reply.status == 200 ? "200 OK" : reply.status + " Not Found";
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + reply.type + "\r\nContent-Length: "
                    + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("stand-in: " + e);
        }
    }

    static Reply route(Request r) {
        System.out.println("stand-in: " + r.host + ":" + r.port + r.path + " " + r.query);
        synchronized (StandIn.class) {
            for (Routes routes : ROUTES) {
                Reply reply = routes.answer(r, state);
                if (reply != null) {
                    return reply;
                }
            }
        }
        return new Reply(404, "text/plain", "not served here".getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                String l = line.toString("ISO-8859-1").trim();
                line.reset();
                if (l.isEmpty()) {
                    break;
                }
                lines.add(l);
            } else {
                line.write(c);
            }
        }
        return lines;
    }

    /** Splits a query string; a value is decoded as the app encodes it (URLEncoder), raw "+"/"%" aside. */
    static void parseQuery(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(name, decode(value));
        }
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- helpers for the routes ----

    public static JsonArray array(JsonObject state, String file, String name) {
        return state.getAsJsonObject(file).getAsJsonArray(name);
    }

    public static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
