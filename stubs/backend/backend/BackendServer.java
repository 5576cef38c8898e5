package backend;

import com.melrador.constant.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own backend, which can't be had: a small HTTP server on the loopback address
 * at Config.SERVER (system property melrador.server, default http://127.0.0.1:8780/). It answers the
 * app's endpoints under api/ (and m/, upload/, mokan/) in the app's envelope {code, obj, ext:{msg}},
 * computed from an in-memory {@link Store} seeded from stubs/backend/seed.json. Web pages under m/ get
 * plain HTML. Run it alone with its main; tests start it in-process with {@link #start()}.
 */
public class BackendServer {
    /**
     * The roots the app's base URLs point at (Config.API_URL, M_URL, UPLOAD_API_URL, MOKAN_API_URL),
     * crm, which the account API addresses from the host root (/crm/family/modifyGender), and qiniu, the upload host
     * of the Qiniu SDK stand-in (QiniuUpload).
     */
    public static final String[] ROOTS = {"api", "m", "upload", "mokan", "crm", "qiniu"};

    private static BackendServer running;

    private final Map<String, Map<String, Endpoint>> routes = new HashMap<>();
    private final Store store;
    private HttpServer server;

    /** Every group of endpoints; a part adds its own with one line here. */
    static List<Module> modules() {
        return Arrays.asList(
                new AccountEndpoints(),
                new StartEndpoints(),
                new HomeEndpoints(),
                new SdkEndpoints(),
                new WebPages(),
                new PayEndpoints(),
                new ShareEndpoints(),
                new UploadFiles(),
                new LiveEndpoints(),
                new ScreensBEndpoints(),
                new QiniuUpload(),
                new ShopEndpoints(),
                new PersonalEndpoints(),
                new LogEndpoints(),
                new ContentEndpoints(),
                new ImServer());
    }

    public BackendServer(Path seedFile) throws IOException {
        store = new Store(seedFile, Config.SERVER);
        for (String root : ROOTS) {
            routes.put(root, new HashMap<>());
        }
        for (Module m : modules()) {
            m.register(this);
        }
    }

    /** Registers an endpoint: root is one of {@link #ROOTS}, path the rest of the address without a leading "/". */
    public void on(String root, String path, Endpoint endpoint) {
        routes.get(root).put(path, endpoint);
    }

    public void api(String path, Endpoint endpoint) {
        on("api", path, endpoint);
    }

    public Store store() {
        return store;
    }

    /**
     * Starts the stand-in once per JVM, on the address the app reads, and returns it (null when a
     * copy of this class in another class loader, such as another Robolectric sandbox, started it).
     */
    public static synchronized BackendServer start() throws IOException {
        if (running == null && System.getProperties().putIfAbsent("melrador.backend.started", "true") == null) {
            Path seed = Paths.get(System.getProperty("melrador.backend.seed", "stubs/backend/seed.json"));
            BackendServer s = new BackendServer(seed);
            s.listen();
            running = s;
        }
        return running;
    }

    private void listen() throws IOException {
        URI uri = URI.create(Config.SERVER);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        for (String root : ROOTS) {
            server.createContext("/" + root + "/", this::serve);
        }
        server.start();
        System.out.println("[backend] stand-in listening on " + Config.SERVER);
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String full = uri.getPath().replaceAll("/+", "/").substring(1);
        int slash = full.indexOf('/');
        String root = full.substring(0, slash);
        String path = full.substring(slash + 1);
        Endpoint endpoint = routes.get(root).get(path);
        if (endpoint == null) {
            endpoint = prefixMatch(routes.get(root), path);
        }
        byte[] sent = exchange.getRequestBody().readAllBytes();
        String body = new String(sent, StandardCharsets.UTF_8);
        int status = 200;
        String type = "application/json; charset=utf-8";
        String out;
        byte[] raw = null; // a binary reply (a file such as a bundle zip)
        if (endpoint == null) {
            status = 404;
            out = Envelope.fail(404, "no such endpoint: " + full).toString();
        } else {
            try {
                Object reply = endpoint.handle(new Req(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), uri.getRawQuery(), sent, store));
                if (reply instanceof String) {
                    type = "text/html; charset=utf-8";
                } else if (reply instanceof byte[]) {
                    type = "application/octet-stream";
                    raw = (byte[]) reply;
                }
                out = raw != null ? raw.length + " bytes" : reply.toString();
            } catch (Envelope.Failure f) {
                out = Envelope.fail(f.code, f.getMessage()).toString();
            } catch (HttpError e) {
                status = e.status;
                com.google.gson.JsonObject error = new com.google.gson.JsonObject();
                error.addProperty("error", e.getMessage());
                out = error.toString();
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = Envelope.fail(500, "系统异常").toString();
            }
        }
        String signed = exchange.getRequestHeaders().getFirst("sign") != null ? " [sign]" : "";
        String sentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String shown = sentType != null && sentType.startsWith("multipart/") ? "(form of " + sent.length + " bytes)" : body; // a file's bytes aren't printed
        System.out.println("[backend] " + exchange.getRequestMethod() + " /" + full + signed + " " + shown + " -> " + status + " " + out);
        byte[] bytes = raw != null ? raw : out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Thrown by an endpoint of a service outside the app's envelope (Qiniu's upload host): the HTTP status and {"error": message}. */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An endpoint registered as "a/b/*" answers every path under a/b/. */
    private static Endpoint prefixMatch(Map<String, Endpoint> root, String path) {
        Endpoint best = null;
        int bestLength = -1;
        for (Map.Entry<String, Endpoint> e : root.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1)) && key.length() > bestLength) {
                best = e.getValue();
                bestLength = key.length();
            }
        }
        return best;
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}
