// Stand-in for the app's backend, which can't be had: one HTTP request as the handlers see it.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Request wrapper: method, normalised route, merged parameters (query + JSON/form body) and headers. */
final class Call {

    /** A failure answered in the app's envelope with a non-success code. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final HttpExchange ex;
    final String method;
    /** Path as requested, e.g. "/qzd-bff-app/dictionary/getConfig". */
    final String rawPath;
    /** Path with slashes collapsed and a leading "xxx-bff-yyy" segment removed, e.g. "dictionary/getConfig". */
    final String route;
    /** The removed BFF segment ("qzd-bff-app", "corp-bff-app", ...) or "" for SSO/root paths. */
    final String bff;
    final String body;
    /** The request body as sent (file uploads are binary). */
    final byte[] raw;
    final JsonObject params = new JsonObject();

    Call(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.rawPath = ex.getRequestURI().getRawPath();
        String p = decode(rawPath).replaceAll("/{2,}", "/").replaceAll("^/|/$", "");
        int slash = p.indexOf('/');
        String first = slash < 0 ? p : p.substring(0, slash);
        if (first.matches("[a-z0-9]+-bff-[a-z0-9-]+")) {
            bff = first;
            p = slash < 0 ? "" : p.substring(slash + 1);
        } else {
            bff = "";
        }
        this.route = p;
        this.raw = ex.getRequestBody().readAllBytes();
        this.body = new String(raw, StandardCharsets.UTF_8);
        addForm(ex.getRequestURI().getRawQuery());
        String type = header("Content-Type").toLowerCase();
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                JsonElement el = JsonParser.parseString(trimmed);
                if (el.isJsonObject()) el.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            } catch (RuntimeException badJson) {
                throw new ApiError(400, "请求体不是合法的 JSON: " + badJson.getMessage());
            }
        } else if (!type.contains("multipart/") && (type.contains("x-www-form-urlencoded") || (!trimmed.isEmpty() && trimmed.contains("=")))) {
            addForm(trimmed);
        }
    }

    private void addForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.addProperty(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** A header value, "" when absent (header names are case-insensitive). */
    String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    /** "http://host:port" as the client addressed us, for URLs handed back to it. */
    String origin() {
        String host = header("Host");
        if (host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return "http://" + host;
    }

    /** Turns a data-file URL that starts with "/" into an absolute one on this server. */
    String absolute(String url) {
        return url != null && url.startsWith("/") ? origin() + url : url;
    }

    /**
     * The login token the app sends. SignatureInterceptors adds "accessToken" to every request of the
     * main client; the header interceptor adds "token"; SSO calls of type 4 send "sso-token"; a
     * "token" cookie (set by the login answers) is accepted as well.
     */
    String token() {
        for (String h : new String[]{"accessToken", "token", "sso-token"}) {
            String v = header(h);
            if (!v.isEmpty()) return v;
        }
        for (String part : header("Cookie").split(";")) {
            String c = part.trim();
            if (c.startsWith("token=") && c.length() > 6) return c.substring(6);
        }
        return "";
    }

    /** A parameter as text ("" when absent or JSON null). */
    String str(String name) {
        JsonElement e = params.get(name);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** A required parameter; answers code 400 naming it when missing. */
    String need(String name) {
        String v = str(name);
        if (v.isEmpty()) throw new ApiError(400, "缺少参数 " + name);
        return v;
    }

    Integer intOrNull(String name) {
        String v = str(name);
        if (v.isEmpty()) return null;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数 " + name + " 不是数字: " + v);
        }
    }

    int intOr(String name, int def) {
        Integer v = intOrNull(name);
        return v == null ? def : v;
    }
}
