// Stand-in for the app's backend, which can't be had: paths of the widgets area (city picker,
// share, scan results, rights limits, company association).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Widgets area: hot cities of the city picker (U1), the rights-limit notice of a feature and the
 * company association search (U9), the company search of web pages (U11). Data under the "widgets"
 * key of data.json; the companies are the top-level "companies".
 */
final class WidgetsRoutes {
    private final BackendServer s;
    private final DataStore data;

    WidgetsRoutes(BackendServer s) {
        this.s = s;
        this.data = s.data;
    }

    void register() {
        s.route("qzd/v1/hot/city/list", c -> hotCities());
        // The search filters' hot cities: the same cities, codes as numbers, each with its province's code
        s.route("qzd/v1/hotCity", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : hotCities()) {
                JsonObject city = new JsonObject();
                String code = e.getAsJsonObject().get("cityCode").getAsString();
                city.add("cityName", e.getAsJsonObject().get("cityName"));
                city.addProperty("cityCode", Integer.parseInt(code));
                city.addProperty("provinceCode", Integer.parseInt(code.substring(0, 2) + "0000"));
                out.add(city);
            }
            return out;
        });
        s.route("mms/privile/findPrivilegeConfigDetails", this::privilege);
        s.route("qzd/v1/enterprise/app/pageQuerySimpleEnterpriseInfo", this::associateCompanies);
        s.route("qzd/v1/company/invite/getInviteCompanyInfo", this::inviteCompany);
        s.route("qzd/v1/company/invite/inviteCompanyByQR", this::joinByInvite);
        s.route("qzd/sso/scan/login/start", this::webLoginScanned);
        s.route("qzd/sso/scan/login/complete", this::webLoginAnswer);
        s.route("qzd/v1/scan/login/complete", this::webLoginAnswer);
        s.route("qzd/v1/evaluate/company/searchList", this::searchCompanies);
    }

    /** State of each web-login code ("codeId"): "scanned", then "confirmed" or "cancelled" (U13). */
    private final java.util.Map<String, String> webLogins = new java.util.concurrent.ConcurrentHashMap<>();

    /** A web-login code the data lists and nobody has answered yet; else code 20214 (invalid). */
    private String openWebLogin(Call c) {
        String codeId = c.need("codeId");
        for (JsonElement e : widgets().getAsJsonArray("webLoginCodes")) {
            if (e.getAsJsonObject().get("codeId").getAsString().equals(codeId)) {
                String state = webLogins.get(codeId);
                if (state == null || state.equals("scanned")) return codeId;
            }
        }
        throw new Call.ApiError(20214, "二维码已失效");
    }

    private String webLoginScanned(Call c) {
        webLogins.put(openWebLogin(c), "scanned");
        return "success";
    }

    /** "action" 1 logs the web side in, 2 cancels. */
    private String webLoginAnswer(Call c) {
        String codeId = openWebLogin(c);
        webLogins.put(codeId, "1".equals(c.need("action")) ? "confirmed" : "cancelled");
        return "success";
    }

    /** Join requests filed through invite codes: "codeId|token" of each (U14). */
    private final java.util.Set<String> joinRequests = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());

    private JsonObject invite(String codeId) {
        for (JsonElement e : widgets().getAsJsonArray("inviteCodes")) {
            if (e.getAsJsonObject().get("codeId").getAsString().equals(codeId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Call.ApiError(10020, "二维码已失效");
    }

    /**
     * The company an invite code ("codeId") stands for, with its inviter; "status" is 1 once the
     * caller has asked to join through this code, else 0; "isIntoCompany" 0 (not a member).
     */
    private JsonObject inviteCompany(Call c) {
        JsonObject inv = invite(c.need("codeId"));
        JsonObject co = null;
        for (JsonElement e : data.array("companies")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(inv.get("companyId").getAsString())) {
                co = e.getAsJsonObject();
            }
        }
        if (co == null) throw new Call.ApiError(10020, "二维码已失效");
        JsonObject out = new JsonObject();
        out.addProperty("isIntoCompany", 0);
        out.addProperty("companyName", co.get("name").getAsString());
        out.addProperty("companyLogo", c.absolute(co.get("logo").getAsString()));
        out.addProperty("username", inv.get("inviter").getAsString());
        out.addProperty("headPortrait", inv.get("inviterAvatar").getAsString());
        out.addProperty("inviteTime", inv.get("inviteTime").getAsString());
        out.addProperty("status", joinRequests.contains(inv.get("codeId").getAsString() + "|" + c.token()) ? 1 : 0);
        return out;
    }

    /** Files the caller's request to join the company of the invite code ("codeId"). */
    private String joinByInvite(Call c) {
        JsonObject inv = invite(c.need("codeId"));
        joinRequests.add(inv.get("codeId").getAsString() + "|" + c.token());
        return "success";
    }

    private JsonObject widgets() {
        return data.object("widgets");
    }

    /** The hot cities, in the order the data lists them. */
    private JsonArray hotCities() {
        JsonArray out = new JsonArray();
        for (JsonElement e : widgets().getAsJsonArray("hotCities")) {
            out.add(e.deepCopy());
        }
        return out;
    }

    /** The limit settings of the asked feature ("featureCode" in "businessCode"). */
    private JsonObject privilege(Call c) {
        String business = c.need("businessCode");
        String feature = c.need("featureCode");
        for (JsonElement e : widgets().getAsJsonArray("privileges")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("businessCode").getAsString().equals(business)
                    && p.get("featureCode").getAsString().equals(feature)) {
                return p.deepCopy();
            }
        }
        throw new Call.ApiError(404, "no such feature: " + feature);
    }

    /**
     * The companies whose name holds "keyWord", one page ("current" from 1, "pageSize"), each as the
     * app's company bean (eid, name, name_short, credit_no, logo_url).
     */
    private JsonObject associateCompanies(Call c) {
        String keyword = c.need("keyWord");
        int current = Math.max(1, c.intOr("current", 1));
        int size = Math.max(1, c.intOr("pageSize", 10));
        JsonArray found = new JsonArray();
        for (JsonElement e : data.array("companies")) {
            JsonObject co = e.getAsJsonObject();
            if (co.get("name").getAsString().contains(keyword)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("eid", co.get("id").getAsString());
                bean.addProperty("name", co.get("name").getAsString());
                bean.addProperty("name_short", co.get("simpleName").getAsString());
                bean.addProperty("credit_no", co.get("creditCode").getAsString());
                bean.addProperty("logo_url", c.absolute(co.get("logo").getAsString()));
                found.add(bean);
            }
        }
        return BackendServer.page(found.asList(), current, size);
    }

    /**
     * The companies whose name holds "searchKey", as the web page's company search lists them (U11):
     * word (full name), shortWord, code (credit code), wid (id).
     */
    private JsonArray searchCompanies(Call c) {
        String key = c.need("searchKey");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.array("companies")) {
            JsonObject co = e.getAsJsonObject();
            if (co.get("name").getAsString().contains(key)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("word", co.get("name").getAsString());
                bean.addProperty("shortWord", co.get("simpleName").getAsString());
                bean.addProperty("code", co.get("creditCode").getAsString());
                bean.addProperty("wid", co.get("id").getAsString());
                out.add(bean);
            }
        }
        return out;
    }
}
