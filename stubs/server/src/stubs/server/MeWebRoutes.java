// Stand-in for the app's backend, which can't be had: the paths of the Me and web areas.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Me and web paths, answered from the "meweb" key of the data file:
 * <ul>
 *   <li>{@code qzd/v1/home/appNotifyInfo}: the push-notification prompt (W5); it is "open" for a
 *   token until it has been handed out {@code maxShows} times to that token.</li>
 *   <li>{@code stub/web/<name>}: the backend's web pages (W1, W2), built from the page's title and
 *   paragraphs; a page may call the qzdApp bridge through its {@code script}.</li>
 * </ul>
 */
final class MeWebRoutes {
    private final BackendServer s;
    private final JsonObject meweb;
    private final Map<String, AtomicInteger> notifyShows = new ConcurrentHashMap<>();

    MeWebRoutes(BackendServer s) {
        this.s = s;
        this.meweb = s.data.object("meweb");
    }

    void register() {
        s.route("qzd/v1/home/appNotifyInfo", this::notifyInfo);
        s.route("stub/web/*", this::page);
    }

    private Object notifyInfo(Call c) {
        JsonObject prompt = meweb.getAsJsonObject("notifyPrompt");
        int max = prompt.get("maxShows").getAsInt();
        int shown = notifyShows.computeIfAbsent(c.token(), k -> new AtomicInteger()).getAndIncrement();
        JsonObject o = new JsonObject();
        o.add("describe", prompt.get("describe"));
        o.add("infoList", prompt.get("infoList"));
        o.addProperty("isOpen", shown < max);
        return o;
    }

    private Object page(Call c) {
        String name = c.route.substring(c.route.lastIndexOf('/') + 1);
        JsonElement p = meweb.getAsJsonObject("pages").get(name.replaceAll("\\.html$", ""));
        if (p == null) throw new Call.ApiError(BackendServer.NOT_SERVED, "没有这个页面: " + name);
        JsonObject page = p.getAsJsonObject();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(page.get("title").getAsString())).append("</title></head><body>");
        for (JsonElement para : page.getAsJsonArray("paragraphs")) {
            html.append("<p>").append(escape(para.getAsString())).append("</p>");
        }
        if (page.has("script")) html.append("<script>").append(page.get("script").getAsString()).append("</script>");
        html.append("</body></html>");
        return new BackendServer.Raw("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
