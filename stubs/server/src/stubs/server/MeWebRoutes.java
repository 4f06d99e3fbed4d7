// Stand-in for the app's backend, which can't be had: the paths of the Me and web areas.
package stubs.server;

import com.google.gson.JsonArray;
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
 *   <li>{@code qzd/sso/retainCapitalApp}: contact details left in the stay dialog (M19), kept per
 *   token; {@code qzd/v1/account/retainCapitalUserInfo} answers the last ones left (or, for a
 *   logged-in user, the profile's name, phone and first company).</li>
 *   <li>{@code qzd/v1/company/qcc/companyList}: companies whose name contains {@code content}, paged
 *   by {@code current}/{@code pageSize}.</li>
 * </ul>
 */
final class MeWebRoutes {
    private final BackendServer s;
    private final JsonObject meweb;
    private final Map<String, AtomicInteger> notifyShows = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> retained = new ConcurrentHashMap<>();

    MeWebRoutes(BackendServer s) {
        this.s = s;
        this.meweb = s.data.object("meweb");
    }

    void register() {
        s.route("qzd/v1/home/appNotifyInfo", this::notifyInfo);
        s.route("stub/web/*", this::page);
        s.route("qzd/sso/retainCapitalApp", this::retainCapital);
        s.route("qzd/v1/account/retainCapitalUserInfo", this::capitalUserInfo);
        s.route("qzd/v1/company/qcc/companyList", this::companyList);
    }

    private Object retainCapital(Call c) {
        String phone = c.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Call.ApiError(400, "手机号格式不正确");
        JsonObject left = new JsonObject();
        left.addProperty("companyName", c.need("companyName"));
        left.addProperty("phone", phone);
        left.addProperty("username", c.need("username"));
        left.addProperty("sourceData", c.str("sourceData"));
        retained.put(c.token(), left);
        return c.str("consultCode");
    }

    private Object capitalUserInfo(Call c) {
        JsonObject left = retained.get(c.token());
        if (left != null) return left;
        JsonObject o = new JsonObject();
        Auth.Session session = c.token().isEmpty() ? null : s.auth.session(c.token());
        DataStore.User u = session == null ? null : s.data.userById(session.userId);
        if (u != null) {
            o.addProperty("username", u.name);
            o.addProperty("phone", u.phone);
            DataStore.Company company = u.companies.isEmpty() ? null : s.data.company(u.companies.get(0));
            o.addProperty("companyName", company == null ? null : company.name);
        }
        return o;
    }

    private Object companyList(Call c) {
        String content = c.str("content");
        Integer current = c.intOrNull("current");
        Integer size = c.intOrNull("pageSize");
        int page = current == null || current < 1 ? 1 : current;
        int pageSize = size == null || size < 1 ? 10 : size;
        JsonArray matches = new JsonArray();
        for (JsonElement e : s.data.array("companies")) {
            JsonObject company = e.getAsJsonObject();
            String name = company.get("name").getAsString();
            if (content.isEmpty() || name.contains(content)) {
                JsonObject r = new JsonObject();
                r.addProperty("eid", company.get("id").getAsString());
                r.addProperty("companyName", name);
                r.addProperty("shortName", company.get("simpleName").getAsString());
                r.addProperty("creditCode", company.get("creditCode").getAsString());
                matches.add(r);
            }
        }
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(matches.size(), page * pageSize); i++) records.add(matches.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current", page);
        o.addProperty("size", pageSize);
        o.addProperty("total", matches.size());
        o.addProperty("pages", (matches.size() + pageSize - 1) / pageSize);
        o.add("records", records);
        return o;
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
