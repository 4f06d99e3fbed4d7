// Stand-in for the app's backend, which can't be had: a small working replacement served over HTTP.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the paths the app calls at start (privacy, version check, config dictionary, home tabs,
 * ads) and for SMS / password login, in the app's response envelope
 * {@code {"code":0,"status":0,"msg":"success","data":...}}. Both "code" (read by ServerStatusBean /
 * HttpResult) and "status" (read by ServerStatusIpsBean, used by the SSO beans) carry the result.
 *
 * <pre>
 *   BackendServer s = new BackendServer(0);   // 0 = ephemeral port
 *   int port = s.start();
 *   ... s.lastCodeFor("13800000001") ...
 *   s.stop();
 * </pre>
 */
public final class BackendServer {

    /** Answer of a handler that is sent as is, outside the envelope (images, zip), with its HTTP status. */
    record Raw(String contentType, byte[] bytes, int status) {
        Raw(String contentType, byte[] bytes) {
            this(contentType, bytes, 200);
        }
    }

    interface Handler {
        /** Returns the envelope's data (any Gson-serialisable value, may be null) or a {@link Raw}. */
        Object handle(Call c);
    }

    /** Success code the app checks (ServerStatusBean.isReqSuccess: code == 0). */
    static final int OK = 0;
    /** "Login expired" code: the app's isSigExpired / NetworkException path that opens the login page. */
    static final int LOGIN_EXPIRED = 103;
    /** Code for paths this stand-in does not serve. */
    static final int NOT_SERVED = 404;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    final DataStore data;
    final Auth auth;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private int requestedPort;
    private final String bindHost;
    private HttpServer server;
    private ExecutorService executor;

    /** Serves on 127.0.0.1:port (0 = ephemeral) with the default data file (see {@link DataStore#load}). */
    public BackendServer(int port) {
        this(port, (Path) null);
    }

    /** Serves on 127.0.0.1:port with the given data file (null = default lookup). */
    public BackendServer(int port, Path dataFile) {
        this(port, dataFile, "127.0.0.1");
    }

    /** As above, bound to {@code bindHost} (e.g. "0.0.0.0" to reach it from a device on the network). */
    public BackendServer(int port, Path dataFile, String bindHost) {
        this.requestedPort = port;
        this.bindHost = bindHost;
        this.data = DataStore.load(dataFile);
        this.auth = new Auth(data.object("rsa"));
        new StartRoutes(this).register();
        new LoginRoutes(this).register();
        HomeRoutes home = new HomeRoutes(this);
        new MeWebRoutes(this, home).register();
        home.register();
        new SearchRoutes(this).register();
        new IpRoutes(this).register();
        new WidgetsRoutes(this).register();
        new ImRoutes(this).register();
        new OrgRoutes(this).register();
        new CertRoutes(this).register();
        new VideoRoutes(this).register();
        new PhotoSearchRoutes(this).register();
        route("stub/health", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("dataFile", data.source);
            o.addProperty("rsaPublicKey", auth.publicKeyBase64());
            return o;
        });
    }

    /** Registers a handler for a normalised path (see {@link Call#route}); "dir/*" matches any file in dir or below it. */
    void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Starts serving and returns the bound port. */
    public synchronized int start() {
        if (server != null) return port();
        try {
            server = HttpServer.create(new InetSocketAddress(bindHost, requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind " + bindHost + ":" + requestedPort, e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        System.out.println("[stub] backend stand-in on http://" + bindHost + ":" + port() + "/ (data: " + data.source + ")");
        return port();
    }

    /** The bound port, or -1 when not started. */
    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Stops serving; a later start serves again on the same port. */
    public synchronized void stop() {
        if (server == null) return;
        requestedPort = port();
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** The last SMS code sent to the phone and not yet used, or null. */
    public String lastCodeFor(String phone) {
        return auth.lastCode(phone);
    }

    /** What the organisation data holds under this key now, edits included, as JSON text ("null" when none). */
    public String orgJson(String key) {
        return String.valueOf(data.object("org").get(key));
    }

    /** The stand-in's RSA public key (X.509, Base64) that the app must encrypt passwords with. */
    public String rsaPublicKey() {
        return auth.publicKeyBase64();
    }

    /** The session behind the request's token; answers "login expired" (code 103) without one. */
    Auth.Session session(Call c) {
        Auth.Session s = auth.session(c.token());
        if (s == null) {
            throw new Call.ApiError(LOGIN_EXPIRED, c.token().isEmpty()
                    ? "未登录或登录信息已过期，请重新登录" : "登录信息已过期，请重新登录");
        }
        return s;
    }

    /** One page ("current" from 1, "size") of the records, as the app's page beans read it (current, size, total, pages, records). */
    static JsonObject page(java.util.List<? extends JsonElement> all, int current, int size) {
        com.google.gson.JsonArray records = new com.google.gson.JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) records.add(all.get(i));
        return pageOf(records, current, size, all.size());
    }

    /** The page bean around records already cut (or grouped) from a list of total entries. */
    static JsonObject pageOf(com.google.gson.JsonArray records, int current, int size, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("current", current);
        o.addProperty("size", size);
        o.addProperty("total", total);
        o.addProperty("pages", (total + size - 1) / size);
        o.add("records", records);
        return o;
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", code);
        o.addProperty("msg", msg);
        if (code != OK) o.addProperty("help", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        int code;
        String msg;
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        String path = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Call c;
            Object result;
            try {
                c = new Call(ex);
                StartRoutes.refuseRetired(c, data);
                Handler h = routes.get(c.route);
                for (String dir = c.route; h == null && dir.contains("/"); ) {
                    dir = dir.substring(0, dir.lastIndexOf('/'));
                    h = routes.get(dir + "/*");
                }
                if (h == null) {
                    System.out.println("[stub] NOT SERVED: " + path);
                    throw new Call.ApiError(NOT_SERVED, "替身服务器未实现该接口: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
                }
                result = h.handle(c);
                code = OK;
                msg = "success";
            } catch (Call.ApiError e) {
                result = null;
                code = e.code;
                msg = e.getMessage();
            }
            if (result instanceof Raw raw) {
                type = raw.contentType();
                out = raw.bytes();
                status = raw.status();
            } else {
                JsonElement data = result instanceof JsonElement j ? j : gson.toJsonTree(result);
                out = gson.toJson(envelope(code, msg, code == OK ? data : null)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            msg = "替身服务器内部错误: " + e;
            out = gson.toJson(envelope(code, msg, null)).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[stub] " + path + " -> " + code + (code == OK ? "" : " " + msg));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Manual run: {@code java stubs.server.BackendServer [port=8089] [bindHost=127.0.0.1]}. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        BackendServer s = new BackendServer(port, null, host);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        s.start();
    }
}
