// Stand-in for the app's backend, which can't be had: paths of the home tab (all services and my services grid).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All services by category and each user's first-screen services. The catalogue and the default
 * first screen come from data.json ("home"."services"); a save replaces the user's editable part
 * (everything after the fixed items) in memory.
 */
final class HomeRoutes {
    private final BackendServer s;
    private final JsonObject services;
    /** Owner ("user:id" or "guest") -> codes of the first screen, fixed ones included. */
    private final Map<String, List<String>> firstScreens = new ConcurrentHashMap<>();

    HomeRoutes(BackendServer s) {
        this.s = s;
        JsonElement svc = s.data.object("home").get("services");
        this.services = svc != null && svc.isJsonObject() ? svc.getAsJsonObject() : new JsonObject();
    }

    void register() {
        s.route("qzd/v1/recommend/findALLAppNew", c -> absoluteLogos(categories(), c));
        s.route("qzd/v1/recommend/findMyHomeApplicationNew", this::myApplications);
        s.route("qzd/v1/recommend/saveMyHomeApplication", this::saveMyApplications);
    }

    private JsonArray categories() {
        JsonElement e = services.get("categories");
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private int fixedNum() {
        JsonElement e = services.get("fixedNum");
        return e == null ? 0 : e.getAsInt();
    }

    private String owner(Call c) {
        Auth.Session session = s.auth.session(c.token());
        return session == null ? "guest" : "user:" + session.userId;
    }

    private List<String> firstScreen(String owner) {
        return firstScreens.computeIfAbsent(owner, k -> {
            List<String> codes = new ArrayList<>();
            JsonElement e = services.get("firstScreen");
            if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(code -> codes.add(code.getAsString()));
            return codes;
        });
    }

    /** The catalogue item with this application code, or null. */
    private JsonObject item(String code) {
        for (JsonElement group : categories()) {
            JsonObject found = itemIn(group.getAsJsonObject(), code);
            if (found != null) return found;
        }
        return null;
    }

    private static JsonObject itemIn(JsonObject group, String code) {
        JsonElement list = group.get("configVOList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement it : list.getAsJsonArray()) {
                if (code.equals(it.getAsJsonObject().get("applicationCode").getAsString())) return it.getAsJsonObject();
            }
        }
        JsonElement child = group.get("child");
        if (child != null && child.isJsonArray()) {
            for (JsonElement sub : child.getAsJsonArray()) {
                JsonObject found = itemIn(sub.getAsJsonObject(), code);
                if (found != null) return found;
            }
        }
        return null;
    }

    private JsonObject myApplications(Call c) {
        JsonArray list = new JsonArray();
        for (String code : firstScreen(owner(c))) {
            JsonObject it = item(code);
            if (it != null) list.add(absoluteLogos(it, c));
        }
        JsonObject o = new JsonObject();
        o.addProperty("fixedNum", fixedNum());
        o.add("firstScreenListNew", list);
        return o;
    }

    /** Body {"saveList":[{"applicationType":0,"key":code,"value":name}], "applicationType":0}: the items after the fixed ones. */
    private String saveMyApplications(Call c) {
        JsonElement saveList = c.params.get("saveList");
        if (saveList == null || !saveList.isJsonArray()) {
            if (!c.str("saveList").startsWith("[")) throw new Call.ApiError(400, "缺少参数 saveList");
            saveList = JsonParser.parseString(c.str("saveList"));
        }
        String owner = owner(c);
        List<String> current = firstScreen(owner);
        int fixed = Math.min(fixedNum(), current.size());
        List<String> next = new ArrayList<>(current.subList(0, fixed));
        for (JsonElement e : saveList.getAsJsonArray()) {
            JsonElement key = e.getAsJsonObject().get("key");
            if (key == null || !key.isJsonPrimitive()) throw new Call.ApiError(400, "缺少参数 key");
            String code = key.getAsString();
            if (item(code) == null) throw new Call.ApiError(400, "没有这个应用: " + code);
            if (!next.contains(code)) next.add(code);
        }
        firstScreens.put(owner, next);
        return "success";
    }

    /** Logos in the data file are paths on this server; the app gets them as full URLs. */
    private static <T extends JsonElement> T absoluteLogos(T e, Call c) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> absoluteLogos(x, c));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement logo = o.get("applicationLogo");
            if (logo != null && logo.isJsonPrimitive()) o.addProperty("applicationLogo", c.absolute(logo.getAsString()));
            for (String k : new String[]{"configVOList", "child"}) {
                if (o.has(k)) absoluteLogos(o.get(k), c);
            }
        }
        return e;
    }
}
