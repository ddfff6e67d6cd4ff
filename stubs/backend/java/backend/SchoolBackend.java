/*
 * Stand-in (replacement) for the school's backend, which the app cannot reach from here.
 * It is used by the app's tests and by the start command: a small HTTP server, meant to be used
 * as the app's HTTP proxy, that answers the app's API calls from an in-memory copy of
 * /backend-data.json (fresh for every start).
 *
 * Hosts served (routed on the absolute request URI, or on the plain path for origin-form requests):
 *   http://live.school.example/zhkt_mobapi/<endpoint>      the app's API (see BackendState)
 *   http://live.edu-portal.example/cms/version/view         version check
 *   http://live.edu-portal.example/cms/version/download/..  the package file handed out by the check
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolBackend {
    static final String SCHOOL_HOST = "live.school.example";
    static final String PORTAL_HOST = "live.edu-portal.example";
    private static final String API_PREFIX = "/zhkt_mobapi/";
    private static final String DOWNLOAD_PREFIX = "/cms/version/download/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final BackendState state = BackendState.load();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private SchoolBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server with fresh seed data on 127.0.0.1 (port 0 = any free port). */
    public static SchoolBackend start(int port) {
        try {
            return new SchoolBackend(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The requests received, oldest first: method and request URI (with its query), e.g. "GET http://.../student/login?p=...". */
    public List<String> requests() {
        return requests;
    }

    /** Feedback texts received by cms/feedback/save, oldest first. */
    public List<String> feedback() {
        return state.feedback();
    }

    /** The photo bytes uploaded with courseSign/doSignin for a sign record, or null. */
    public byte[] photo(String recordId) {
        return state.photo(recordId);
    }

    /** Whether a sign record is signed (courseSign/doSignin). */
    public boolean signed(String recordId) {
        return state.signed(recordId);
    }

    /** The position "longitude,latitude" reported for a sign record by stuCouSign/signRecord, or null. */
    public String reportedPosition(String recordId) {
        return state.reportedPosition(recordId);
    }

    public static void main(String[] args) {
        SchoolBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SchoolBackend listening on 127.0.0.1:" + backend.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            URI uri = ex.getRequestURI();
            requests.add(ex.getRequestMethod() + " " + uri);
            String host = uri.getHost(), path = uri.getPath() == null ? "" : uri.getPath();
            boolean school = host == null || host.equalsIgnoreCase(SCHOOL_HOST);
            boolean portal = host == null || host.equalsIgnoreCase(PORTAL_HOST);
            if (portal && path.startsWith(DOWNLOAD_PREFIX)) {
                byte[] file = state.download(path.substring(DOWNLOAD_PREFIX.length()));
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/vnd.android.package-archive", file);
                return;
            }
            String endpoint = school && path.startsWith(API_PREFIX) ? path.substring(API_PREFIX.length())
                    : portal && path.equals("/cms/version/view") ? BackendState.VERSION_VIEW : null;
            Request req = endpoint == null ? null : Request.parse(uri.getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            String json = endpoint == null ? null : state.call(endpoint, req);
            if (json == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parameters of one call: the JSON object in "p" (values as strings) and uploaded files. */
    static final class Request {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            return p.getOrDefault(key, "").trim();
        }

        static Request parse(String rawQuery, String contentType, byte[] body) {
            Map<String, String> form = new LinkedHashMap<>();
            Request req = new Request();
            parseUrlEncoded(rawQuery, form);
            String type = contentType == null ? "" : contentType.toLowerCase();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(contentType, body, form, req.files);
            }
            String p = form.get("p");
            JsonElement json = null;
            try {
                json = p == null || p.isBlank() ? null : JsonParser.parseString(p);
            } catch (RuntimeException ignored) {
                // not JSON: treated as no parameters
            }
            if (json != null && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                    JsonElement v = e.getValue();
                    req.p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            return req;
        }

        private static void parseUrlEncoded(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
        private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

        /** Splits a multipart body; parts with a filename go to files, others are UTF-8 text fields. */
        private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields,
                                           Map<String, byte[]> files) {
            Matcher b = BOUNDARY.matcher(contentType);
            if (!b.find()) return;
            // ISO-8859-1 maps every byte to one char, so binary parts survive the round trip.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher n = NAME.matcher(head);
                if (!n.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.toLowerCase().contains("filename=")) files.put(n.group(1), bytes);
                else fields.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
