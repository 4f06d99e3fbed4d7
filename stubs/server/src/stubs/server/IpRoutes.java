// Stand-in for the app's backend, which can't be had: the IP paths (trademark, patent and copyright
// searches, trademark monitoring), answered from the "ip" data by keyword, filters and page.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each list path names one array under {@code ip} in data.json. A request keeps the records whose
 * text fields contain its keyword ("content", "keyword" or "searchKey"), then those matching every
 * other request parameter that names a field of the record, and answers one page ("current" from 1,
 * "pageSize" default 10) as {current, size, total, pages, records}. Registered after SearchRoutes,
 * so these paths answer with the IP screens' own record shapes. Monitored trademarks are kept per
 * user in memory.
 */
final class IpRoutes {

    private final BackendServer s;
    private final JsonObject ip;
    /** user id -> registration numbers of the trademarks that user monitors. */
    private final Map<String, Set<String>> monitored = new ConcurrentHashMap<>();
    /** user id -> application numbers of the patents that user monitors. */
    private final Map<String, Set<String>> monitoredPatents = new ConcurrentHashMap<>();
    /** caller (user id, or a guest's token) and day -> searches made on the limited paths. */
    private final Map<String, Integer> searchesToday = new ConcurrentHashMap<>();
    /** user id -> the on-site service bookings that user made (the request bodies). */
    private final Map<String, java.util.List<JsonObject>> reservations = new ConcurrentHashMap<>();
    /** admin user id -> ids of the users who asked that admin for the IP-service permission. */
    private final Map<String, Set<String>> permissionRequests = new ConcurrentHashMap<>();

    IpRoutes(BackendServer s) {
        this.s = s;
        this.ip = s.data.object("ip");
    }

    void register() {
        s.route("qzd/v1/qixinbao/trademark/searchLimit", c -> trademarks(limited(c), array("trademarks")));
        s.route("qzd/v18/es/enterprise/app/pageQueryTrademark", c -> trademarks(c, ofCompany(c, array("trademarks"), "app_person")));
        s.route("trademark/category/tree", c -> array("trademarkCategories"));
        s.route("trademark/monitor/addMonitorTrademark", c -> monitor(c, true));
        s.route("trademark/monitor/cancelMonitorTrademark", c -> monitor(c, false));
        s.route("neworder/checkPayAnnualFee", this::checkAnnualFees);
        s.route("qzd/v1/company/authentication/adminUserList", this::companyAdmins);
        s.route("qzd/v1/company/authentication/sendIprApplyMsgToAdmin", this::askAdmin);
        s.route("patent/search/list", c -> SearchRoutes.page(c, byYear(c, array("patents"))));
        s.route("qzd/v1/qixinbao/patent/searchLimit", c -> SearchRoutes.page(limited(c), byYear(c, array("patents"))));
        s.route("patent/manager/search", c -> SearchRoutes.page(c, array("patents")));
        s.route("patent/manager/searchTotalPatent", c -> String.valueOf(array("patents").size()));
        s.route("patent/monitor/addPatentMonitor", c -> patentMonitor(c, true));
        s.route("patent/monitor/cancelPatentMonitor", c -> patentMonitor(c, false));
        s.route("patent/monitor/findPatentMonitorList", c -> mine(c, array("patents"), "app_num", monitoredPatents));
        s.route("trademark/monitor/findTMList", c -> mine(c, array("trademarks"), "reg_num", monitored));
        s.route("qzd/v1/copyright/qxb/queryCopyrights", this::companyCopyrights);
        s.route("qzd/v1/company/getCompanyInfo", this::companyInfo);
        s.route("qzd/v1/reservation/addReservation", this::addReservation);
    }

    /**
     * The "searchLimit" paths count each caller's searches of the day; past "ip"."dailySearchLimit"
     * (guest or user) a guest is asked to log in (1000001) and a user to certify a company (1000004).
     */
    private Call limited(Call c) {
        Auth.Session session = s.auth.session(c.token());
        String caller = (session == null ? "guest:" + c.token() : session.userId) + "@" + java.time.LocalDate.now();
        int made = searchesToday.merge(caller, 1, Integer::sum);
        if (made > ip.getAsJsonObject("dailySearchLimit").get(session == null ? "guest" : "user").getAsInt()) {
            throw session == null ? new Call.ApiError(1000001, "您当日额度已用完，立即登录可提升额度")
                    : new Call.ApiError(1000004, "您当日额度已用完，立即认证企业可提升额度");
        }
        return c;
    }

    private JsonArray array(String kind) {
        return ip.has(kind) ? ip.getAsJsonArray(kind) : new JsonArray();
    }

    /** The records of which one owner field names the company the request asks for ("enterpriseName"); all when it names none. */
    static JsonArray ofCompany(Call c, JsonArray all, String... owners) {
        String company = c.str("enterpriseName");
        JsonArray chosen = new JsonArray();
        for (JsonElement e : all) {
            boolean owned = company.isEmpty();
            for (String owner : owners) owned |= e.getAsJsonObject().has(owner) && company.equals(e.getAsJsonObject().get(owner).getAsString());
            if (owned) chosen.add(e);
        }
        return chosen;
    }

    /** A page of trademarks, each marked monitored (isMonitor 1) or not for the caller. */
    private JsonObject trademarks(Call c, JsonArray all) {
        JsonObject page = SearchRoutes.page(c, all);
        Auth.Session session = s.auth.session(c.token());
        Set<String> mine = session == null ? Set.of() : monitored.getOrDefault(session.userId, Set.of());
        JsonArray marked = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("isMonitor", mine.contains(r.get("_id").getAsString()) ? 1 : 0);
            marked.add(r);
        }
        page.add("records", marked);
        return page;
    }

    /**
     * The patents filed in the years asked: "app_date" lists years ("2023,2022"), "app_date_max" is
     * the year before which they were filed; a record's app_date is milliseconds (Beijing time). Both
     * are taken from the request, so the generic field match does not compare them with the record.
     */
    private JsonArray byYear(Call c, JsonArray all) {
        JsonElement years = c.params.remove("app_date");
        JsonElement max = c.params.remove("app_date_max");
        java.util.List<String> wanted = years == null || !years.isJsonPrimitive() || years.getAsString().isEmpty()
                ? java.util.List.of() : java.util.List.of(years.getAsString().split(","));
        if (wanted.isEmpty() && (max == null || max.getAsString().isEmpty())) return all;
        JsonArray chosen = new JsonArray();
        for (JsonElement e : all) {
            int year = java.time.Instant.ofEpochMilli(e.getAsJsonObject().get("app_date").getAsLong())
                    .atZone(java.time.ZoneId.of("Asia/Shanghai")).getYear();
            boolean inYears = wanted.isEmpty() || wanted.contains(String.valueOf(year));
            if (inYears && (max == null || max.getAsString().isEmpty() || year < max.getAsInt())) chosen.add(e);
        }
        return chosen;
    }

    private Object monitor(Call c, boolean add) {
        String regNum = c.need("reg_num");
        Set<String> mine = monitored.computeIfAbsent(s.session(c).userId, k -> ConcurrentHashMap.newKeySet());
        if (add) mine.add(regNum);
        else mine.remove(regNum);
        return add ? "监控成功" : "取消监控成功";
    }

    private Object patentMonitor(Call c, boolean add) {
        String appNum = c.need("app_num");
        Set<String> mine = monitoredPatents.computeIfAbsent(s.session(c).userId, k -> ConcurrentHashMap.newKeySet());
        if (add) mine.add(appNum);
        else mine.remove(appNum);
        return add ? "监控成功" : "取消监控成功";
    }

    /** A page of the records the caller monitors (key field in their set), each marked monitored (0). */
    private JsonObject mine(Call c, JsonArray all, String key, Map<String, Set<String>> byUser) {
        Set<String> keys = byUser.getOrDefault(s.session(c).userId, Set.of());
        JsonArray chosen = new JsonArray();
        for (JsonElement e : all) {
            JsonObject r = e.getAsJsonObject();
            if (!keys.contains(r.get(key).getAsString())) continue;
            JsonObject copy = r.deepCopy();
            copy.addProperty("isMonitor", 0);
            chosen.add(copy);
        }
        return SearchRoutes.page(c, chosen);
    }

    /** The admins of the session's company (org.companies.<id>.admins) as {identifier, username}. */
    private JsonArray companyAdmins(Call c) {
        JsonArray admins = new JsonArray();
        for (String id : adminIds(s.session(c).companyId)) {
            JsonObject a = new JsonObject();
            a.addProperty("identifier", id);
            DataStore.User u = s.data.userById(id);
            a.addProperty("username", u == null ? null : u.name);
            admins.add(a);
        }
        return admins;
    }

    private java.util.List<String> adminIds(String companyId) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        JsonObject companies = s.data.object("org").getAsJsonObject("companies");
        JsonElement org = companyId == null || companies == null ? null : companies.get(companyId);
        if (org != null && org.getAsJsonObject().has("admins")) {
            for (JsonElement e : org.getAsJsonObject().getAsJsonArray("admins")) ids.add(e.getAsString());
        }
        return ids;
    }

    /** Records that the caller asks one of their company's admins ("admin") for the permission. */
    private Object askAdmin(Call c) {
        Auth.Session session = s.session(c);
        String admin = c.need("admin");
        if (!adminIds(session.companyId).contains(admin)) throw new Call.ApiError(400, "该用户不是企业管理员");
        permissionRequests.computeIfAbsent(admin, k -> ConcurrentHashMap.newKeySet()).add(session.userId);
        return "通知成功";
    }

    /**
     * The pre-check before paying patent annual fees. The body is the list of {applyCode,
     * annualFeeId} to pay. Fees that are known and unpaid may go on (status 0) when all of them are;
     * otherwise status 1 with a message naming the others, and the payable ones in annualFeeList.
     * The billing service itself is not stood in for: every known fee stays unpaid.
     */
    private JsonObject checkAnnualFees(Call c) {
        JsonArray asked;
        try {
            asked = com.google.gson.JsonParser.parseString(c.body).getAsJsonArray();
        } catch (RuntimeException notAList) {
            throw new Call.ApiError(400, "请求体应为年费列表");
        }
        JsonArray payable = new JsonArray();
        StringBuilder refused = new StringBuilder();
        for (JsonElement e : asked) {
            JsonObject fee = e.getAsJsonObject();
            JsonObject known = null;
            for (JsonElement k : array("annualFees")) {
                JsonObject r = k.getAsJsonObject();
                if (r.get("applyCode").getAsString().equals(fee.get("applyCode").getAsString())
                        && r.get("annualFeeId").getAsString().equals(fee.get("annualFeeId").getAsString())) known = r;
            }
            if (known != null && !known.get("paid").getAsBoolean()) {
                JsonObject p = new JsonObject();
                p.add("applyCode", known.get("applyCode"));
                p.add("annualFeeId", known.get("annualFeeId"));
                payable.add(p);
            } else {
                refused.append(refused.length() == 0 ? "" : "、").append(fee.get("applyCode").getAsString());
            }
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("status", refused.length() == 0 ? 0 : 1);
        vo.addProperty("message", refused.length() == 0 ? "" : "以下专利的年费无需缴纳或已缴纳：" + refused);
        vo.add("annualFeeList", payable);
        return vo;
    }

    /** The session's company with its address ("ip"."companyAddresses".<company id>). */
    private JsonObject companyInfo(Call c) {
        Auth.Session session = s.session(c);
        JsonObject info = new JsonObject();
        JsonElement address = ip.has("companyAddresses") && session.companyId != null
                ? ip.getAsJsonObject("companyAddresses").get(session.companyId) : null;
        if (address != null) info = address.getAsJsonObject().deepCopy();
        info.addProperty("companyId", session.companyId);
        DataStore.Company company = session.companyId == null ? null : s.data.company(session.companyId);
        info.addProperty("companyName", company == null ? null : company.name);
        return info;
    }

    /** Books an on-site service: every field the form requires must be filled; kept per user. */
    private Object addReservation(Call c) {
        Auth.Session session = s.session(c);
        for (String field : new String[]{"busiType", "username", "phone", "companyName", "address", "detailedAddr", "reserveTime"}) {
            if (c.str(field).isEmpty()) throw new Call.ApiError(400, "预约信息不完整: " + field);
        }
        reservations.computeIfAbsent(session.userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(c.params.deepCopy());
        return "预约成功";
    }

    /** A page of one company's copyrights ("ename" the owner) of one kind ("type": P works, S software). */
    private JsonObject companyCopyrights(Call c) {
        String owner = c.str("ename");
        String type = c.str("type");
        JsonArray chosen = new JsonArray();
        for (JsonElement e : array("companyCopyrights")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("copyrightOwner").getAsString().equals(owner) && r.get("copyrightType").getAsString().equals(type)) chosen.add(r);
        }
        return SearchRoutes.page(c, chosen);
    }
}
