// Stand-in for the app's backend, which can't be had: paths of the home tab (all services and my services grid,
// the company recommendations are based on).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
    /** Owner -> the company and role recommendations are based on, as saved ({role:[..], intentionCompanyVO:{..}}). */
    private final Map<String, JsonObject> recommendSettings = new ConcurrentHashMap<>();
    /** Owner ("user:id" or "guest") -> codes of the first screen, fixed ones included. */
    private final Map<String, List<String>> firstScreens = new ConcurrentHashMap<>();
    /** Owner -> how many followed-company news items there were when the user last read them. */
    private final Map<String, Integer> readNews = new ConcurrentHashMap<>();
    /** Owner -> ids (wid) of the companies the user follows from the recommendations. */
    private final Map<String, java.util.Set<String>> interests = new ConcurrentHashMap<>();
    /** Owner -> the second floor's lists: "recentlyApplication" and "shortcutApplication" (app beans). */
    private final Map<String, JsonObject> secondFloors = new ConcurrentHashMap<>();
    /** Owner -> the city code last reported by the home page (reportRegion). */
    private final Map<String, String> reportedRegions = new ConcurrentHashMap<>();

    HomeRoutes(BackendServer s) {
        this.s = s;
        JsonElement svc = s.data.object("home").get("services");
        this.services = svc != null && svc.isJsonObject() ? svc.getAsJsonObject() : new JsonObject();
    }

    void register() {
        s.route("qzd/v1/recommend/findALLAppNew", c -> absoluteLogos(categories(), c));
        s.route("qzd/v1/recommend/findMyHomeApplicationNew", this::myApplications);
        s.route("qzd/v1/recommend/saveMyHomeApplication", this::saveMyApplications);
        s.route("qzd/v1/recommend/findSetEnterpriseInfo", c -> recommendSettings.getOrDefault(owner(c), new JsonObject()).deepCopy());
        s.route("qzd/v1/recommend/homeSetEnterprise", this::setRecommendCompany);
        s.route("qzd/v1/home/finAppHomepageRecommend", this::dashboard);
        s.route("qzd/v1/home/enterpriseRegionTip", this::regionTip);
        s.route("qzd/v1/userinfo/reportRegion", this::reportRegion);
        s.route("qzd/mms/adv/findAdvForSuspension", this::suspensionAd);
        s.route("bff/app/expand/enterprise/recommendEnterprisePlatform", this::businessOpportunities);
        s.route("qzd/v1/scrm/bid/queryPageRecommendBid", c -> page(c, "bids", c.intOr("pageSize", 10), c.intOr("current", 1)));
        s.route("app/periodical/toutiao/recommendList", c -> page(c, "periodicals", c.intOr("pageSize", 10), 1));
        s.route("v2/project/homeHotProjectsForPc", this::hotPolicies);
        s.route("qzd/v1/hot/findHomeHotWordList", c -> list("hotWords"));
        s.route("qzd/v1/recommend/homeSpaceGpt", c -> {
            JsonObject o = s.data.object("home").getAsJsonObject("aiCard").deepCopy();
            o.addProperty("cardLinkUrl", c.absolute(o.get("cardLinkUrl").getAsString()));
            return o;
        });
        // The home top's cards (AppBean lists by path, "home"."cards"), its square entrances and look
        for (String card : new String[]{"homeDiamondPosition", "homeBoutiqueApp", "homeBoutiqueApp2", "homeAnalysisReport", "homeSpaceIntroduction"}) {
            s.route("qzd/v1/recommend/" + card, c -> cards(c, s.data.object("home").getAsJsonObject("cards").getAsJsonArray(card)));
        }
        s.route("qzd/v1/recommend/findSquareEntranceV2", c -> {
            JsonArray sets = new JsonArray();
            for (JsonElement e : list("squareEntrances")) {
                JsonObject set = e.getAsJsonObject();
                set.add("list", cards(c, set.getAsJsonArray("list")));
                sets.add(set);
            }
            return sets;
        });
        s.route("qzd/v1/home/homeOther", c -> {
            JsonObject o = s.data.object("home").getAsJsonObject("look").deepCopy();
            for (String k : new String[]{"background", "qzdLogo", "spaceIcon"}) o.addProperty(k, c.absolute(o.get(k).getAsString()));
            return o;
        });
        s.route("qzd/v1/home/findInterestedEnterprise", this::interestedEnterprises);
        // The policy tab's latest policies ("home"."latestPolicies"): filtered by the fields the
        // request names (region codes, level, ...) and paged like the search lists
        s.route("home/queryLatestPolicyPage", c -> {
            JsonElement all = s.data.object("home").get("latestPolicies");
            return SearchRoutes.page(c, all != null && all.isJsonArray() ? all.getAsJsonArray() : new JsonArray());
        });
        // Region map files (GeoJSON), read from the host of the app's custom base URL setting
        for (String dir : new String[]{"", "province/", "couties/"}) {
            for (String env : new String[]{"pro", "test"}) {
                s.route("seo/static/" + env + "/app_map/" + dir + "*", this::mapFile);
            }
        }
        s.route("enterprise/report/app/getReportOverviewForNativeApp", this::regionOverview);
        s.route("patent/report/index/app/home/industry", this::regionPatentReport);
        s.route("ams/index/findMyAppApplication", c -> secondFloor(c).deepCopy());
        s.route("ams/index/addHomePageApplicationInfo", this::addShortcut);
        s.route("ams/index/moveMyAppApplication", this::removeFromSecondFloor);
        s.route("ams/index/refreshApplicationList", this::sortShortcuts);
        s.route("qzd/v1/interest/addInterest", c -> follow(c, List.of(c.str("wid"))));
        s.route("qzd/v1/interest/batchAddInterest", this::followAll);
        s.route("qzd/v1/my/follow/myConcern", this::myConcern);
        s.route("qzd/v1/interest/delInterest", c -> {
            followed(c).remove(c.str("wid"));
            return null;
        });
        s.route("qzd/v1/recommend/findResearchReport", c -> page(c, "researchReports", c.intOr("pageSize", 10), c.intOr("current", 1)));
        // GET .../findPageForApp/{resourceType}/{page}/{size}: one route per page of the channel
        for (int page = 1; page <= 20; page++) {
            s.route("qzd/v1/resource/new/page/findPageForApp/16/" + page + "/*", this::channelContents);
        }
        s.route("qzd/v1/interest/queryGroup", c -> follow().get("groups").deepCopy());
        s.route("qzd/v1/app/dynamics/pageQueryInterestDynamicsNew", this::followNews);
        s.route("qzd/v1/app/dynamics/dynamicReminderByCode", this::newsReminder);
        s.route("qzd/v1/app/dynamics/readDynamicReminder", c -> {
            readNews.put(owner(c), follow().getAsJsonArray("news").size());
            return true;
        });
    }

    /**
     * Body {current, pageSize} -> a page of the companies recommended as business opportunities
     * ("home"."businessOpportunities": records, and the link to all of them as expansion1).
     */
    private JsonObject businessOpportunities(Call c) {
        JsonElement b = s.data.object("home").get("businessOpportunities");
        JsonObject all = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
        JsonArray list = all.has("records") ? all.getAsJsonArray("records") : new JsonArray();
        int size = Math.max(1, c.intOr("pageSize", 10));
        int current = Math.max(1, c.intOr("current", 1));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(list.size(), current * size); i++) {
            JsonObject r = list.get(i).getAsJsonObject().deepCopy();
            if (r.has("logo_url")) r.addProperty("logo_url", c.absolute(r.get("logo_url").getAsString()));
            if (r.has("app_url")) r.addProperty("app_url", c.absolute(r.get("app_url").getAsString()));
            records.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("current", current);
        o.addProperty("size", size);
        o.addProperty("total", list.size());
        o.add("records", records);
        o.add("expansion1", all.has("moreLink") ? new com.google.gson.JsonPrimitive(c.absolute(all.get("moreLink").getAsString())) : null);
        return o;
    }

    /**
     * Body {creditCode, provinceCode?, cityCode?, industryCode1..4?, limit} -> at most {@code limit}
     * of the hot policy projects ("home"."policies"), those of the asked province/city first when one
     * is given. An asked industry (the picked levels' codes as the app pads them) keeps only the
     * projects whose "industryCodes" hold every code asked, and those that list none (open to all).
     */
    private JsonArray hotPolicies(Call c) {
        JsonElement all = s.data.object("home").get("policies");
        JsonArray list = all != null && all.isJsonArray() ? all.getAsJsonArray() : new JsonArray();
        String region = c.str("cityCode").isEmpty() ? c.str("provinceCode") : c.str("cityCode");
        List<JsonElement> ordered = new ArrayList<>();
        for (JsonElement e : list) {
            if (!region.isEmpty() && region.equals(str(e, "regionCode")) && openToIndustry(e, c)) ordered.add(e);
        }
        for (JsonElement e : list) {
            if (!ordered.contains(e) && openToIndustry(e, c)) ordered.add(e);
        }
        int limit = Math.max(1, c.intOr("limit", 3));
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(limit, ordered.size()); i++) {
            JsonObject p = ordered.get(i).deepCopy().getAsJsonObject();
            if (p.has("jumpUrl")) p.addProperty("jumpUrl", c.absolute(p.get("jumpUrl").getAsString()));
            out.add(p);
        }
        return out;
    }

    private static boolean openToIndustry(JsonElement policy, Call c) {
        JsonElement codes = policy.getAsJsonObject().get("industryCodes");
        if (codes == null) return true;
        for (int level = 1; level <= 4; level++) {
            String code = c.str("industryCode" + level);
            if (!code.isEmpty() && !codes.getAsJsonArray().contains(new JsonPrimitive(code))) return false;
        }
        return true;
    }

    /** ".../app_map/[province/|couties/]{code}.json" -> that map ("home"."maps"."[dir/]code"). */
    private Object mapFile(Call c) {
        String key = c.route.substring(c.route.indexOf("/app_map/") + "/app_map/".length()).replaceAll("\\.json$", "");
        JsonElement maps = s.data.object("home").get("maps");
        JsonElement map = maps != null && maps.isJsonObject() ? maps.getAsJsonObject().get(key) : null;
        if (map == null) throw new Call.ApiError(404, "没有这张地图: " + key);
        return new BackendServer.Raw("application/json", map.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Body {provinceCode?, cityCode?, countyCode?} -> the company counts of the narrowest region
     * asked ("home"."regionOverview", "" for the whole country), as overviewModel.
     */
    private JsonObject regionOverview(Call c) {
        String code = !c.str("countyCode").isEmpty() ? c.str("countyCode")
                : !c.str("cityCode").isEmpty() ? c.str("cityCode") : c.str("provinceCode");
        JsonElement all = s.data.object("home").get("regionOverview");
        JsonElement o = all != null && all.isJsonObject() ? all.getAsJsonObject().get(code) : null;
        JsonObject out = new JsonObject();
        out.add("overviewModel", o == null ? null : o.deepCopy());
        return out;
    }

    /**
     * The 区域创新全景 card (ReportIndustry): the region asked for (provCode, cityCode, countyCode and their names), else the logged-in
     * user's company's ("home"."companyRegions"), else the whole country; its patent chart is that of
     * the nearest region "home"."patentRegionReports" has, and the industry asked for (essi*) is echoed.
     */
    private JsonObject regionPatentReport(Call c) {
        JsonObject vo = new JsonObject();
        JsonElement regions = s.data.object("home").get("companyRegions");
        Auth.Session session = s.auth.session(c.token());
        JsonElement own = session == null || session.companyId == null || regions == null
                ? null : regions.getAsJsonObject().get(session.companyId);
        String[][] asked = {{"prov", "provCode", "provName"}, {"city", "cityCode", "cityName"}, {"dist", "countyCode", "countyName"}};
        for (String[] level : asked) {
            String code = c.params.has("provCode") ? c.str(level[1]) : own == null ? "" : str(own, "address_code_" + level[0]);
            String name = c.params.has("provCode") ? c.str(level[2]) : own == null ? "" : str(own, "address_name_" + level[0]);
            vo.addProperty("address_code_" + level[0], code);
            vo.addProperty("address_name_" + level[0], name);
        }
        for (String k : new String[]{"essi1", "essi1_name", "essi2", "essi2_name"}) vo.addProperty(k, c.str(k));
        JsonObject reports = s.data.object("home").getAsJsonObject("patentRegionReports");
        JsonObject r = reports.getAsJsonObject("");
        for (String level : new String[]{"prov", "city", "dist"}) {
            JsonElement found = reports.get(str(vo, "address_code_" + level));
            if (found != null) r = found.getAsJsonObject();
        }
        JsonArray legend = r.getAsJsonArray("legend");
        JsonArray series = new JsonArray();
        String[][] kinds = {{"counts", "bar"}, {"growth", "line"}};
        for (int i = 0; i < kinds.length; i++) {
            JsonObject sery = new JsonObject();
            sery.add("name", legend.get(i));
            sery.addProperty("type", kinds[i][1]);
            sery.add("data", r.get(kinds[i][0]));
            series.add(sery);
        }
        JsonObject option = new JsonObject();
        option.add("legendData", legend);
        option.add("xaxisData", r.get("years"));
        option.add("series", series);
        option.addProperty("type", "bar");
        JsonObject model = new JsonObject();
        model.add("name", r.get("name"));
        model.add("optionModel", option);
        JsonObject out = new JsonObject();
        out.add("essiHomeVO", vo);
        out.add("reportOneLevelModel", model);
        for (String k : new String[]{"areaCompareUrl", "areaReportUrl", "areaChartUrl"}) out.addProperty(k, c.absolute(str(r, "reportPage")));
        return out;
    }

    /** Cards (AppBean) with their pictures and pages on this server; those that need a login (isLogin 1) only for a logged-in user. */
    private JsonArray cards(Call c, JsonArray all) {
        boolean loggedIn = s.auth.session(c.token()) != null;
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (!loggedIn && o.has("isLogin") && o.get("isLogin").getAsInt() == 1) continue;
            for (String k : new String[]{"cardIcon", "cardBackgroundImg", "cardLinkUrl"}) {
                if (o.has(k)) o.addProperty(k, c.absolute(o.get(k).getAsString()));
            }
            out.add(o);
        }
        return out;
    }

    /** The user's second floor, first copied from "home"."secondFloor". */
    private JsonObject secondFloor(Call c) {
        return secondFloors.computeIfAbsent(owner(c), k -> {
            JsonElement e = s.data.object("home").get("secondFloor");
            JsonObject o = e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
            if (!o.has("recentlyApplication")) o.add("recentlyApplication", new JsonArray());
            if (!o.has("shortcutApplication")) o.add("shortcutApplication", new JsonArray());
            return o;
        });
    }

    /** Index of the app with this position code in the list, or -1. */
    private static int indexOf(JsonArray list, String code) {
        for (int i = 0; i < list.size(); i++) if (code.equals(str(list.get(i), "vajraPositionCode"))) return i;
        return -1;
    }

    /** The app bean of this code from either list of the catalogue's second floor, or null. */
    private JsonObject appOf(JsonObject floor, String code) {
        for (String key : new String[]{"recentlyApplication", "shortcutApplication"}) {
            JsonArray list = floor.getAsJsonArray(key);
            int i = indexOf(list, code);
            if (i >= 0) return list.get(i).getAsJsonObject();
        }
        return null;
    }

    /** Body {applicationType: "1", key, value} -> the app joins the end of the quick apps (once). */
    private String addShortcut(Call c) {
        JsonObject floor = secondFloor(c);
        JsonArray quick = floor.getAsJsonArray("shortcutApplication");
        String code = c.need("key");
        if (indexOf(quick, code) < 0) {
            JsonObject app = appOf(floor, code);
            if (app == null) {
                app = new JsonObject();
                app.addProperty("vajraPositionCode", code);
                app.addProperty("vajraPositionName", c.str("value"));
                app.addProperty("drawingUrl", "");
                app.addProperty("showHref", "");
            }
            quick.add(app.deepCopy());
        }
        return "success";
    }

    /** Body {applicationType: "0" recent / "1" quick apps, key} -> the app leaves that list. */
    private String removeFromSecondFloor(Call c) {
        JsonArray list = secondFloor(c).getAsJsonArray("1".equals(c.str("applicationType")) ? "shortcutApplication" : "recentlyApplication");
        int i = indexOf(list, c.need("key"));
        if (i >= 0) list.remove(i);
        return "success";
    }

    /** Body [{key}, ...] -> the quick apps take this order (codes not in the list are left out). */
    private String sortShortcuts(Call c) {
        JsonObject floor = secondFloor(c);
        JsonArray quick = floor.getAsJsonArray("shortcutApplication");
        JsonArray sorted = new JsonArray();
        for (JsonElement e : JsonParser.parseString(c.body).getAsJsonArray()) {
            int i = indexOf(quick, str(e, "key"));
            if (i >= 0) sorted.add(quick.get(i));
        }
        floor.add("shortcutApplication", sorted);
        return "success";
    }

    java.util.Set<String> followed(Call c) {
        return interests.computeIfAbsent(owner(c), k -> ConcurrentHashMap.newKeySet());
    }

    /** Body {size} -> that many recommended companies ("home"."interestedEnterprises"), isConcern 1 for those followed. */
    private JsonArray interestedEnterprises(Call c) {
        java.util.Set<String> mine = followed(c);
        JsonArray all = list("interestedEnterprises");
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(all.size(), Math.max(1, c.intOr("size", 9))); i++) {
            JsonObject e = all.get(i).getAsJsonObject();
            e.addProperty("isConcern", mine.contains(str(e, "eid")) ? 1 : 0);
            out.add(e);
        }
        return out;
    }

    /**
     * Follows the companies; result 1 when done, 3 when all were already followed, 2 (nothing
     * changed) when that would pass the limit "home"."interestMax".
     */
    private JsonObject follow(Call c, List<String> wids) {
        java.util.Set<String> mine = followed(c);
        JsonElement m = s.data.object("home").get("interestMax");
        int max = m == null ? 50 : m.getAsInt();
        List<String> adding = new ArrayList<>();
        for (String w : wids) if (!w.isEmpty() && !mine.contains(w) && !adding.contains(w)) adding.add(w);
        int result;
        if (adding.isEmpty()) {
            result = 3;
        } else if (mine.size() + adding.size() > max) {
            result = 2;
        } else {
            mine.addAll(adding);
            result = 1;
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("interestedNum", mine.size());
        o.addProperty("interestMaxNum", max);
        return o;
    }

    /** The row's cancel (qzd/v1/collect/new/collect, collectIds "follow-" + wid) ends these follows. */
    void unfollow(Call c, JsonArray collectIds) {
        followed(c).removeIf(w -> collectIds.contains(new JsonPrimitive("follow-" + w)));
    }

    /**
     * Body {currentPage, pageSize} -> a page of the companies the user follows (EnterpriseFollow
     * rows, collectId "follow-" + wid), with their details from "home"."interestedEnterprises".
     */
    private JsonObject myConcern(Call c) {
        java.util.Set<String> mine = followed(c);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : list("interestedEnterprises")) {
            if (!mine.contains(str(e, "eid"))) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", str(e, "eid"));
            r.addProperty("collectId", "follow-" + str(e, "eid"));
            r.addProperty("companyName", str(e, "company_name"));
            r.addProperty("oper_name_title", str(e, "oper_name_title"));
            r.addProperty("legalPerson", str(e, "oper_name"));
            r.addProperty("dynamicTypeName", str(e, "dynamicTitle"));
            r.addProperty("content", str(e, "dynamicContent"));
            rows.add(r);
        }
        return BackendServer.page(rows, Math.max(1, c.intOr("currentPage", 1)), Math.max(1, c.intOr("pageSize", 10)));
    }

    /** Body {saveParamList: [{wid, title}]} -> follows them all, as {@link #follow}. */
    private JsonObject followAll(Call c) {
        List<String> wids = new ArrayList<>();
        JsonElement list = JsonParser.parseString(c.body).getAsJsonObject().get("saveParamList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) wids.add(str(e, "wid"));
        }
        return follow(c, wids);
    }

    /** The list "home".{@code key} as it stands (empty when missing). */
    private JsonArray list(String key) {
        JsonElement all = s.data.object("home").get(key);
        return all != null && all.isJsonArray() ? all.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /**
     * Page {@code current} (1-based) of {@code size} records from the list "home".{@code key}, as
     * {current, size, total, pages, records}.
     */
    private JsonObject page(Call c, String key, int size, int current) {
        JsonElement all = s.data.object("home").get(key);
        JsonArray list = all != null && all.isJsonArray() ? all.getAsJsonArray() : new JsonArray();
        size = Math.max(1, size);
        current = Math.max(1, current);
        list = list.deepCopy();
        // The records' links (the bids' and articles' linkUrl) on this server
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("linkUrl")) r.addProperty("linkUrl", c.absolute(r.get("linkUrl").getAsString()));
        }
        return BackendServer.page(list.asList(), current, size);
    }

    /** A page of the content channel's records ("home"."channelContents", their links on this server), page and size from the path. */
    private JsonObject channelContents(Call c) {
        String[] parts = c.route.split("/");
        int page = Integer.parseInt(parts[parts.length - 2]);
        int size = Math.max(1, Integer.parseInt(parts[parts.length - 1]));
        JsonElement all = s.data.object("home").get("channelContents");
        JsonArray list = all != null && all.isJsonArray() ? all.getAsJsonArray().deepCopy() : new JsonArray();
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("detailUrl")) r.addProperty("detailUrl", c.absolute(r.get("detailUrl").getAsString()));
        }
        return BackendServer.page(list.asList(), page, size);
    }

    /** "home"."follow": the groups of followed companies and the news about them ("news", newest first). */
    private JsonObject follow() {
        JsonElement f = s.data.object("home").get("follow");
        return f != null && f.isJsonObject() ? f.getAsJsonObject() : new JsonObject();
    }

    /**
     * Body {current, pageSize, groupId, class1, class2, timePeriod(days)} -> a page of news about the
     * user's followed companies, matching the filter, grouped by day and then by company.
     */
    private JsonObject followNews(Call c) {
        String group = c.str("groupId"), class1 = c.str("class1"), class2 = c.str("class2");
        int days = c.str("timePeriod").matches("\\d+") ? Integer.parseInt(c.str("timePeriod")) : 0;
        List<JsonObject> hits = new ArrayList<>();
        // a guest follows no company: an empty page, as the news reminder counts none for a guest
        JsonArray news = s.auth.session(c.token()) == null ? new JsonArray() : follow().getAsJsonArray("news");
        for (JsonElement e : news) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            // news ages are kept as days before today
            int age = n.get("daysAgo").getAsInt();
            n.addProperty("time", java.time.LocalDate.now().minusDays(age).toString());
            if (!group.isEmpty() && !group.equals("0") && !group.equals(n.get("groupId").getAsString())) continue;
            if (!class1.isEmpty() && !class1.equals(n.get("class1").getAsString())) continue;
            if (!class2.isEmpty() && !class2.equals(n.get("class2").getAsString())) continue;
            if (days > 0 && age > days) continue;
            hits.add(n);
        }
        int size = Math.max(1, c.intOr("pageSize", 10));
        int current = Math.max(1, c.intOr("current", 1));
        // one record per day, one model per company that day, one data entry per news item
        JsonArray records = new JsonArray();
        JsonObject day = null, company = null;
        for (int i = (current - 1) * size; i < Math.min(hits.size(), current * size); i++) {
            JsonObject n = hits.get(i);
            String time = n.get("time").getAsString();
            if (day == null || !time.equals(day.get("time").getAsString())) {
                day = new JsonObject();
                day.addProperty("year", time.substring(0, 4) + "年");
                day.addProperty("time", time);
                day.add("modelList", new JsonArray());
                records.add(day);
                company = null;
            }
            String eid = n.get("eid").getAsString();
            if (company == null || !eid.equals(company.get("eid").getAsString())) {
                company = new JsonObject();
                for (String k : new String[]{"eid", "enterprise_name", "logo_url", "url"}) company.add(k, n.get(k));
                company.addProperty("logo_url", n.has("logo_url") ? c.absolute(n.get("logo_url").getAsString()) : "");
                company.addProperty("url", c.absolute(n.get("url").getAsString()));
                company.add("dataModel", new JsonArray());
                day.getAsJsonArray("modelList").add(company);
            }
            JsonObject item = new JsonObject();
            for (String k : new String[]{"class1", "class1Name", "class2", "dynamicTypeName", "dynamicLabel", "dynamicModuleList"}) {
                if (n.has(k)) item.add(k, n.get(k).deepCopy());
            }
            for (JsonElement m : item.has("dynamicModuleList") ? item.getAsJsonArray("dynamicModuleList") : new JsonArray()) {
                JsonObject module = m.getAsJsonObject();
                if (module.has("title_url")) module.addProperty("title_url", c.absolute(module.get("title_url").getAsString()));
            }
            company.getAsJsonArray("dataModel").add(item);
        }
        return BackendServer.pageOf(records, current, size, hits.size());
    }

    /** -> {dynamicCode, dynamicNum}: news about followed companies the user has not seen since last reading them. */
    private JsonObject newsReminder(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("dynamicCode", c.str("dynamicCode"));
        int all = follow().getAsJsonArray("news").size();
        o.addProperty("dynamicNum", s.auth.session(c.token()) == null ? 0 : all - readNews.getOrDefault(owner(c), 0));
        return o;
    }

    /** -> {advModel: MmsAdvInfo|null}: the home page's floating ad ("home"."suspensionAd"), image URL made absolute. */
    private JsonObject suspensionAd(Call c) {
        JsonObject d = new JsonObject();
        JsonElement ad = s.data.object("home").get("suspensionAd");
        if (ad == null || !ad.isJsonObject()) {
            d.add("advModel", com.google.gson.JsonNull.INSTANCE);
            return d;
        }
        JsonObject m = ad.getAsJsonObject().deepCopy();
        m.addProperty("advUrl", c.absolute(m.get("advUrl").getAsString()));
        m.addProperty("jumpUrl", c.absolute(m.get("jumpUrl").getAsString()));
        d.add("advModel", m);
        return d;
    }

    /**
     * The home dashboard: its channel tabs and the recommend channel's cards ("home"."dashboard"), its AI
     * session page (kcGptSessionUrl) on this server's host.
     */
    private JsonObject dashboard(Call c) {
        JsonElement d = s.data.object("home").get("dashboard");
        JsonObject o = d != null && d.isJsonObject() ? d.getAsJsonObject().deepCopy() : new JsonObject();
        JsonElement ai = o.get("kcGptSessionUrl");
        if (ai != null && ai.isJsonPrimitive()) o.addProperty("kcGptSessionUrl", c.absolute(ai.getAsString()));
        return o;
    }

    /**
     * Where the logged-in user's current company sits ("home"."companyRegions" by company id); tipFlag 1
     * asks the app to offer switching when the city the app sent (currentCityCode) is another one. A user
     * without a company (or a company without a region) gets a tip with no city and tipFlag 0.
     */
    private JsonObject regionTip(Call c) {
        Auth.Session session = s.session(c);
        JsonElement regions = s.data.object("home").get("companyRegions");
        JsonElement region = session.companyId == null || regions == null || !regions.isJsonObject()
                ? null : regions.getAsJsonObject().get(session.companyId);
        if (region == null || !region.isJsonObject()) {
            JsonObject none = new JsonObject();
            none.addProperty("tipFlag", 0);
            return none;
        }
        JsonObject tip = region.getAsJsonObject().deepCopy();
        String current = c.str("currentCityCode");
        tip.addProperty("tipFlag", tip.get("address_code_city").getAsString().equals(current) ? 0 : 1);
        return tip;
    }

    /** Body {regionCode, countyCode, positionType[, latitude, longitude]}; the region is kept per user. */
    private boolean reportRegion(Call c) {
        reportedRegions.put(owner(c), c.need("regionCode"));
        return true;
    }


    /** Body {intentionRoleVO:{roleCode, roleName}, myCustomCompany:{companyName, creditCode, eid, keyNo}}. */
    private String setRecommendCompany(Call c) {
        JsonElement company = c.params.get("myCustomCompany");
        if (company == null || !company.isJsonObject()) throw new Call.ApiError(400, "缺少参数 myCustomCompany");
        JsonObject co = company.getAsJsonObject();
        String name = co.has("companyName") ? co.get("companyName").getAsString() : "";
        if (name.isEmpty()) throw new Call.ApiError(400, "企业名称不能为空");
        JsonObject saved = new JsonObject();
        JsonArray role = new JsonArray();
        JsonElement r = c.params.get("intentionRoleVO");
        if (r != null && r.isJsonObject() && r.getAsJsonObject().has("roleCode")
                && !r.getAsJsonObject().get("roleCode").getAsString().isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("key", r.getAsJsonObject().get("roleCode").getAsString());
            item.addProperty("value", r.getAsJsonObject().get("roleName").getAsString());
            role.add(item);
        }
        saved.add("role", role);
        JsonObject vo = new JsonObject();
        vo.addProperty("companyName", name);
        vo.addProperty("eid", co.has("eid") ? co.get("eid").getAsString() : "");
        vo.addProperty("creditCode", co.has("creditCode") ? co.get("creditCode").getAsString() : "");
        saved.add("intentionCompanyVO", vo);
        recommendSettings.put(owner(c), saved);
        return "success";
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
