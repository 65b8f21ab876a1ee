/*
 * ReportServer: a stand-in for the maker's report server, which can't be had here. It is written
 * only from what the app sends and reads back (CommunicationManager / NetworkBridge reports, the
 * contact-a-professional tracking endpoints), not from any knowledge of the real server.
 *
 * Run (JDK 17 source launcher, no libraries):
 *   java stubs/server/ReportServer.java <port> <dataDir>      (port 0 = pick a free port)
 * Prints "listening on <port>" once ready. Binds 127.0.0.1 only.
 *
 * POST <any path>                   JSON report; reply {"success":true,"action":<action>,...}
 *   (CommunicationManager posts to the app's "tser" preference as it is, so to "/" when it holds
 *   http://127.0.0.1:<port>; AppConfig's tracking URL is the same value with the paths below added)
 * POST .../get-professional-list    {"success":true,"professionals_list":[...]} from
 *   <dataDir>/professionals.json if present, else professionals.json beside this file
 * POST .../send-professional-request {"success":true}
 * GET  /received                    every stored line of <dataDir>/received.jsonl
 * GET  /photos/<file>                a profile photo from the photos folder beside this file; a
 *   profile_url that starts with "/" is served as this server's own address plus that path
 * Every POST is appended to <dataDir>/received.jsonl as
 *   {"time":..,"path":..,"status":..,"body":<the JSON received, or its text if not JSON>}
 * Failure for tests: while <dataDir>/fail exists, POSTs get HTTP 500 {"success":false}. If the
 * file holds text, only POSTs whose path or body contains that text fail.
 * The licence is ALWAYS refused: checklicense -> active false; promotionalcode -> codevalid false.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportServer {
    static Path dataDir, received;
    static int port;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java ReportServer.java <port> <dataDir>");
            System.exit(2);
        }
        dataDir = Files.createDirectories(Path.of(args[1]));
        received = dataDir.resolve("received.jsonl");
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])), 0);
        server.createContext("/", ReportServer::handle);
        server.start();
        port = server.getAddress().getPort();
        System.out.println("listening on " + port);
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.equals("/received")) {
                byte[] all = Files.exists(received) ? Files.readAllBytes(received) : new byte[0];
                send(ex, 200, "application/x-ndjson", all);
                return;
            }
            if (method.equals("GET") && path.startsWith("/photos/")) {
                Path photo = professionalsFile().resolveSibling("photos").resolve(path.substring(8)).normalize();
                if (Files.isRegularFile(photo)) send(ex, 200, "image/png", Files.readAllBytes(photo));
                else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "application/json", json(obj("success", false, "error", "POST only")));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object body;
            int status = 200;
            Map<String, Object> reply;
            try {
                body = Json.parse(text);
            } catch (RuntimeException e) {
                body = text;
            }
            if (shouldFail(path, text)) {
                status = 500;
                reply = obj("success", false, "error", "forced failure (fail file in dataDir)");
            } else if (!(body instanceof Map)) {
                status = 400;
                reply = obj("success", false, "error", "body is not a JSON object");
            } else {
                try {
                    reply = reply(path, (Map<?, ?>) body);
                } catch (Exception e) {
                    status = 500;
                    reply = obj("success", false, "error", String.valueOf(e));
                }
            }
            record(obj("time", OffsetDateTime.now().toString(), "path", path, "status", status, "body", body));
            send(ex, status, "application/json; charset=utf-8", json(reply));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The reply for one JSON object posted to path. */
    static Map<String, Object> reply(String path, Map<?, ?> body) throws Exception {
        if (path.endsWith("/get-professional-list"))
            return obj("success", true, "professionals_list", Json.parse(Files.readString(professionalsFile())
                    .replace("\"profile_url\": \"/", "\"profile_url\": \"http://127.0.0.1:" + port + "/")));
        if (path.endsWith("/send-professional-request"))
            return obj("success", true);
        Object action = body.get("action");
        Map<String, Object> r = obj("success", true);
        if (action != null) r.put("action", action);
        if ("checklicense".equals(action) || "subscription".equals(action)) {
            r.put("active", false);          // licence never activated
            r.put("expiration", "");         // stored by the app under "user_name"
        } else if ("promotionalcode".equals(action)) {
            r.put("codevalid", false);       // every code is refused
            r.put("active", false);
            r.put("expiration", "");
        } else if ("checkversionsupport".equals(action)) {
            r.put("versionsupport", true);
        }
        return r;
    }

    static Path professionalsFile() throws Exception {
        Path own = dataDir.resolve("professionals.json");
        if (Files.exists(own)) return own;
        return Path.of(ReportServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolveSibling("professionals.json");
    }

    static boolean shouldFail(String path, String body) throws IOException {
        Path flag = dataDir.resolve("fail");
        if (!Files.exists(flag)) return false;
        String match = Files.readString(flag).trim();
        return match.isEmpty() || path.contains(match) || body.contains(match);
    }

    static synchronized void record(Map<String, Object> line) throws IOException {
        Files.writeString(received, json(line) + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        Json.write(b, v);
        return b.toString();
    }

    /** Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> BigDecimal. */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String s) {
            Json p = new Json(s);
            Object v = p.value();
            p.ws();
            if (p.i != s.length()) throw p.err();
            return v;
        }

        RuntimeException err() { return new IllegalArgumentException("bad JSON at " + i); }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        boolean eat(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        void expect(char c) { if (!eat(c)) throw err(); }

        Object value() {
            ws();
            if (i >= s.length()) throw err();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    ws();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (eat(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String lit : new String[] {"true", "false", "null"})
                if (s.startsWith(lit, i)) {
                    i += lit.length();
                    return lit.equals("null") ? null : Boolean.valueOf(lit);
                }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            try {
                return new BigDecimal(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw err();
            }
        }

        String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw err();
            StringBuilder b = new StringBuilder();
            for (i++; ; i++) {
                if (i >= s.length()) throw err();
                char c = s.charAt(i);
                if (c == '"') { i++; return b.toString(); }
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(++i);
                switch (e) {
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static void write(StringBuilder b, Object v) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) { b.append(sep); write(b, o); sep = ","; }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v); // null, Boolean, Number
            }
        }
    }
}
