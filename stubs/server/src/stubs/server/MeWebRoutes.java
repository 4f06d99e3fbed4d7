// Stand-in for the app's backend, which can't be had: the paths of the Me and web areas.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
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
 *   <li>{@code qzd/v1/template/findTemplateNew}: the offline H5 templates (W7), all or the one named
 *   by {@code templateCode}; each package ({@code stub/templates/<code>_<serial>.zip}) is a zip of
 *   the template's files, and its MD5 is given with it.</li>
 *   <li>{@code qzd/v1/my/feedback/searchProblemScenario}: the feedback scenes (M18) and their
 *   sub-types; {@code qzd/v1/my/feedback/save} keeps a feedback for the caller's token (content and
 *   scene required); {@code qzd/v1/my/getHistoryFeedback} pages the logged-in user's feedback, the
 *   newest first, and {@code qzd/v1/my/getFeedbackDetail} answers one of them.</li>
 *   <li>{@code stub/files/<name>}: the documents of "files" that web pages preview or download (W4).</li>
 *   <li>{@code qzd/v1/home/appTencentFile}: the document reader plugin of "readerPlugins" for the
 *   installed {@code versionCode} (W4): its file on this server and that file's MD5, or null for a
 *   version it lists none for; {@code stub/plugins/reader.apk} is the plugin (its reader is the
 *   stand-in com.rallato.tbs.TbsReader, found through the plugin's class loader's parent).</li>
 *   <li>{@code qzd/v1/app/version/findAllData}: the versions of "versions" (M13), newest first, paged by
 *   {@code current}/{@code pageSize}; {@code findLast2MonthList} those published within two months
 *   before the newest; {@code findDescByVersion} one version (the newest when none is named) with its
 *   descriptions.</li>
 *   <li>{@code qzd/v1/my/feedback/checkDestroyUser}: whether the logged-in user may remove the account
 *   (M7): "0" until a removal has been handed in, then "1"; {@code qzd/v1/my/feedback/destroyUser}
 *   hands one in (the SMS check's {@code codeId} and the reason required), removes the account
 *   and ends the session that asked.</li>
 *   <li>{@code qzd/v1/userinfo/update}: the profile edits (M2, M3): nickname and gender.</li>
 *   <li>{@code qzd/v1/sso/user/updateSsoPhoneByUser}: moves the account to a new phone (M4), with the
 *   code last sent to that phone.</li>
 *   <li>{@code cms/privacy/findPrivacyInfo}, {@code saveOrUpdatePrivacyInfo}: the user's
 *   recommendation switches (M11); a save changes only the switches it names.</li>
 *   <li>{@code qzd/v1/my/collection/findCollectionTab}: the favourites' one tab (content) and its count;
 *   {@code qzd/v1/my/collection/page/collectList}, {@code qzd/v1/resource/page/browseList},
 *   {@code likeList}: the logged-in user's favourites, browse history and likes (M16), paged by
 *   {@code current}/{@code pageSize}; {@code qzd/v1/resource/browse/clear} empties the history;
 *   {@code qzd/v1/collect/new/collect} adds ({@code collectFlag} 1) or removes (0) the content
 *   {@code businessId} (M17, and the short videos' favourite), titled by {@code word}, or removes the
 *   favourites or the followed companies (HomeRoutes) {@code collectIds}; {@code qzd/v1/collect/new/isCollect} answers 1 when {@code businessId} is one of them.</li>
 * </ul>
 */
final class MeWebRoutes {
    private final BackendServer s;
    private final JsonObject meweb;
    private static final byte[] READER_PLUGIN = Pngs.zip(Map.of("AndroidManifest.xml", new byte[]{0}));
    private final Map<String, AtomicInteger> notifyShows = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> retained = new ConcurrentHashMap<>();
    private final Map<String, byte[]> templateZips = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> feedbacks = new ConcurrentHashMap<>();
    private final AtomicInteger feedbackIds = new AtomicInteger(1000);
    /** The recommendation switches (M11) by user id, starting from "privacy" of the data file. */
    private final Map<String, JsonObject> privacy = new ConcurrentHashMap<>();
    /** The user's favourites, browse history and likes (M16, M17) by user id, starting from "collected", "browsed", "liked" of the data file. */
    private final Map<String, JsonArray> collected = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> browsed = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> liked = new ConcurrentHashMap<>();
    /** Account removals handed in, by user id: the reason given. */
    final Map<String, String> removals = new ConcurrentHashMap<>();

    private final HomeRoutes home;

    MeWebRoutes(BackendServer s, HomeRoutes home) {
        this.s = s;
        this.home = home;
        this.meweb = s.data.object("meweb");
    }

    void register() {
        s.route("qzd/v1/home/appNotifyInfo", this::notifyInfo);
        s.route("stub/web/*", this::page);
        s.route("stub/files/*", this::file);
        s.route("qzd/v1/home/appTencentFile", this::readerPlugin);
        s.route("stub/plugins/reader.apk", c -> new BackendServer.Raw("application/vnd.android.package-archive", READER_PLUGIN));
        s.route("qzd/sso/retainCapitalApp", this::retainCapital);
        s.route("qzd/v1/account/retainCapitalUserInfo", this::capitalUserInfo);
        s.route("qzd/v1/company/qcc/companyList", this::companyList);
        s.route("qzd/v1/template/findTemplateNew", this::templates);
        s.route("stub/templates/*", this::templateZip);
        s.route("qzd/v1/my/feedback/searchProblemScenario", c -> meweb.getAsJsonArray("feedbackScenes"));
        s.route("qzd/v1/my/feedback/save", this::saveFeedback);
        s.route("qzd/v1/my/getHistoryFeedback", this::feedbackHistory);
        s.route("qzd/v1/my/getFeedbackDetail", this::feedbackDetail);
        s.route("qzd/v1/app/version/findAllData", this::allVersions);
        s.route("qzd/v1/app/version/findLast2MonthList", this::recentVersions);
        s.route("qzd/v1/app/version/findDescByVersion", this::versionDescs);
        s.route("qzd/v1/my/feedback/checkDestroyUser", c -> removals.containsKey(s.session(c).userId) ? "1" : "0");
        s.route("qzd/v1/my/feedback/destroyUser", this::destroyUser);
        s.route("qzd/v1/userinfo/update", this::updateInfo);
        s.route("qzd/v1/sso/user/updateSsoPhoneByUser", this::updatePhone);
        s.route("cms/privacy/findPrivacyInfo", c -> privacy(s.session(c).userId));
        s.route("cms/privacy/saveOrUpdatePrivacyInfo", this::savePrivacy);
        s.route("qzd/v1/my/collection/findCollectionTab", this::collectionTabs);
        s.route("qzd/v1/my/collection/page/collectList", c -> recordsPage(c, contents(collected, "collected", s.session(c).userId)));
        s.route("qzd/v1/resource/page/browseList", c -> recordsPage(c, contents(browsed, "browsed", s.session(c).userId)));
        s.route("qzd/v1/resource/page/likeList", c -> recordsPage(c, contents(liked, "liked", s.session(c).userId)));
        s.route("qzd/v1/resource/browse/clear", c -> {
            browsed.put(s.session(c).userId, new JsonArray());
            return true;
        });
        s.route("qzd/v1/collect/new/collect", this::collect);
        s.route("qzd/v1/collect/new/isCollect", this::isCollected);
        // The Me tab (M1): its tools, services, common tools, calendar, policies, experts and entrance
        s.route("qzd/v1/my/tool", c -> myTools(c, "myTools"));
        s.route("qzd/v1/my/service", c -> myTools(c, "myServices"));
        s.route("qzd/v1/userinfo/userType", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("userTypeCode", isInner(c) ? "inner" : "ordinary");
            return o;
        });
        s.route("qzd/v1/userinfo/getUserSetting", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("hasInner", isInner(c) ? 1 : 0);
            Auth.Session session = s.auth.session(c.token());
            o.addProperty("identifier", session == null ? "" : session.userId);
            o.addProperty("gtCaptchaAndroidId", "");
            return o;
        });
        s.route("qzd/v1/user/invite/getCurrentUserVirtualId", c -> s.auth.session(c.token()) == null ? null : "v" + s.session(c).userId);
        s.route("qzd/v1/userinfo/findRecordsForBindPopupBox", this::completeProfilePrompt);
        // What the user has read ({readeCode, readeName}), e.g. the complete-profile prompt "bind_popup_box_app"
        s.route("qzd/v1/userinfo/saveUserCommonRecords", c -> {
            readRecords.computeIfAbsent(s.session(c).userId, k -> ConcurrentHashMap.newKeySet()).add(c.need("readeCode"));
            return "success";
        });
        s.route("qzd/v1/app/application/getCompanyApplicationInfo", this::companyTools);
        s.route("qzd/v1/enterprise/todo/message", c -> {
            JsonObject todo = meweb.getAsJsonObject("todoMessages");
            Auth.Session session = s.auth.session(c.token());
            return session == null ? null : todo.get(session.userId);
        });
        s.route("v3/project/calendar/queryRecommend", c -> {
            JsonObject page = recordsPage(c, meweb.getAsJsonArray("policyCalendar"));
            page.addProperty("expansion", page.getAsJsonArray("records").isEmpty() ? "1" : "0");
            return page;
        });
        s.route("v2/recommend/appApply", c -> recordsPage(c, meweb.getAsJsonArray("recommendPolicies")));
        s.route("search/queryHighQualityExpertList", c -> recordsPage(c, meweb.getAsJsonArray("experts")));
        s.route("qzd/v1/my/getMyEntrance", c -> absolute(meweb.getAsJsonObject("entrance").deepCopy(), c, "icon", "labelIcon"));
    }

    // ------------------------------------------------------------------ the Me tab

    /** An inner user is one the data file lists under "meweb"."innerUsers"; a guest is none. */
    private boolean isInner(Call c) {
        Auth.Session session = s.auth.session(c.token());
        return session != null && meweb.getAsJsonArray("innerUsers").contains(new com.google.gson.JsonPrimitive(session.userId));
    }

    /** "meweb".key's items (MeHomeToolItemBean), their pictures on this server; those that need a login only for a logged-in user. */
    private JsonArray items(Call c, String key) {
        boolean loggedIn = s.auth.session(c.token()) != null;
        JsonArray out = new JsonArray();
        for (JsonElement e : meweb.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (loggedIn || !o.has("isNeedLogin") || o.get("isNeedLogin").getAsInt() != 1) out.add(absolute(o.deepCopy(), c, "pigUrl"));
        }
        return out;
    }

    /** The tools or services; one that names a list ("countOf": collected, browsed, liked, or followed: the companies followed, HomeRoutes) counts the user's entries in it. */
    private JsonArray myTools(Call c, String key) {
        Auth.Session session = s.auth.session(c.token());
        JsonArray out = items(c, key);
        for (JsonElement e : out) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("countOf")) continue;
            String kind = o.remove("countOf").getAsString();
            if (kind.equals("followed")) {
                o.addProperty("count", session == null ? 0 : home.followed(c).size());
                continue;
            }
            Map<String, JsonArray> lists = kind.equals("collected") ? collected : kind.equals("browsed") ? browsed : liked;
            o.addProperty("count", session == null ? 0 : contents(lists, kind, session.userId).size());
        }
        return out;
    }

    /** User id -> the record codes the user has read (saveUserCommonRecords). */
    private final Map<String, java.util.Set<String>> readRecords = new ConcurrentHashMap<>();

    /** 1 (the app asks to complete the profile) when the logged-in user has no name or no company yet and has not read the prompt; 0 for a guest. */
    private int completeProfilePrompt(Call c) {
        Auth.Session session = s.auth.session(c.token());
        if (session == null) return 0;
        DataStore.User u = s.data.userById(session.userId);
        if (readRecords.getOrDefault(session.userId, java.util.Set.of()).contains("bind_popup_box_app")) return 0;
        return u == null || u.name == null || u.name.isEmpty() || u.companies.isEmpty() ? 1 : 0;
    }

    /** The common tools of the user's current company ("meweb"."companyTools" by company id, else "default"). */
    private JsonArray companyTools(Call c) {
        Auth.Session session = s.auth.session(c.token());
        JsonObject all = meweb.getAsJsonObject("companyTools");
        String key = session != null && session.companyId != null && all.has(session.companyId) ? session.companyId : "default";
        JsonArray groups = all.getAsJsonArray(key).deepCopy();
        for (JsonElement g : groups) {
            for (JsonElement app : g.getAsJsonObject().getAsJsonArray("applicationJsonModels")) absolute(app.getAsJsonObject(), c, "logo");
        }
        return groups;
    }

    /** The object with the named fields, where they are paths on this server, made absolute. */
    private static JsonObject absolute(JsonObject o, Call c, String... fields) {
        for (String f : fields) {
            if (o.has(f) && o.get(f).isJsonPrimitive()) o.addProperty(f, c.absolute(o.get(f).getAsString()));
        }
        return o;
    }

    /** A version row of the what's-new pages; hasDesc 1 when the version has descriptions. */
    private static JsonObject versionRow(JsonObject v) {
        JsonObject r = new JsonObject();
        r.addProperty("version", v.get("version").getAsString());
        r.addProperty("title", v.get("title").getAsString());
        r.addProperty("createDate", millis(v.get("createTime").getAsString()));
        r.addProperty("hasDesc", v.getAsJsonArray("descs").size() > 0 ? 1 : 2);
        return r;
    }

    private static long millis(String time) {
        return java.time.LocalDateTime.parse(time.replace(' ', 'T'))
                .atZone(java.time.ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    /** All versions, newest first, paged by current/pageSize. */
    private Object allVersions(Call c) {
        JsonArray versions = meweb.getAsJsonArray("versions");
        int page = Math.max(1, c.intOr("current", 1));
        int pageSize = Math.max(1, c.intOr("pageSize", 20));
        JsonArray rows = new JsonArray();
        for (JsonElement v : versions) rows.add(versionRow(v.getAsJsonObject()));
        return BackendServer.page(rows.asList(), page, pageSize);
    }

    /** The versions published within two months before the newest one. */
    private Object recentVersions(Call c) {
        JsonArray versions = meweb.getAsJsonArray("versions");
        JsonArray out = new JsonArray();
        if (versions.size() == 0) return out;
        long newest = millis(versions.get(0).getAsJsonObject().get("createTime").getAsString());
        long from = java.time.Instant.ofEpochMilli(newest).atZone(java.time.ZoneId.of("Asia/Shanghai"))
                .minusMonths(2).toInstant().toEpochMilli();
        for (JsonElement e : versions) {
            JsonObject v = e.getAsJsonObject();
            if (millis(v.get("createTime").getAsString()) >= from) out.add(versionRow(v));
        }
        return out;
    }

    /** One version (the newest when none is named) with its descriptions. */
    private Object versionDescs(Call c) {
        String wanted = c.str("version");
        JsonObject found = null;
        for (JsonElement e : meweb.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (wanted.isEmpty() || wanted.equals(v.get("version").getAsString())) {
                found = v;
                break;
            }
        }
        if (found == null) throw new Call.ApiError(404, "没有版本 " + wanted);
        JsonObject o = new JsonObject();
        o.addProperty("version", found.get("version").getAsString());
        o.addProperty("createTime", found.get("createTime").getAsString());
        o.addProperty("hasDesc", found.getAsJsonArray("descs").size() > 0 ? 1 : 2);
        o.addProperty("platform", 2);
        JsonArray descs = new JsonArray();
        int id = 1;
        for (JsonElement e : found.getAsJsonArray("descs")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("id", id++);
            d.addProperty("createTime", found.get("createTime").getAsString());
            descs.add(d);
        }
        o.add("versionDescList", descs);
        return o;
    }

    /** The feedback's owner: the logged-in user, else the caller's token. */
    private String feedbackOwner(Call c) {
        Auth.Session session = c.token().isEmpty() ? null : s.auth.session(c.token());
        return session != null ? "user:" + session.userId : "token:" + c.token();
    }

    private Object saveFeedback(Call c) {
        String content = c.need("feedbackContent");
        String scenario = c.need("scenario");
        JsonObject f = new JsonObject();
        f.addProperty("feedbackId", String.valueOf(feedbackIds.incrementAndGet()));
        f.addProperty("feedbackContent", content);
        f.addProperty("scenario", scenario);
        f.addProperty("scenarioName", sceneName(scenario));
        f.addProperty("scenarioTypeName", sceneName(c.str("scenarioType")));
        JsonArray images = new JsonArray();
        for (String url : c.str("imgUrl").split(",")) if (!url.isBlank()) images.add(url);
        f.add("images", images);
        f.addProperty("clientType", 1);
        f.addProperty("status", 0);
        f.addProperty("createTime", System.currentTimeMillis());
        f.addProperty("updateTime", System.currentTimeMillis());
        feedbacks.computeIfAbsent(feedbackOwner(c), k -> new JsonArray()).add(f);
        return "提交成功";
    }

    private String sceneName(String code) {
        for (JsonElement e : meweb.getAsJsonArray("feedbackScenes")) {
            JsonObject scene = e.getAsJsonObject();
            if (scene.get("code").getAsString().equals(code)) return scene.get("name").getAsString();
            if (scene.has("listType")) {
                for (JsonElement t : scene.getAsJsonArray("listType")) {
                    if (t.getAsJsonObject().get("code").getAsString().equals(code)) return t.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    private Object feedbackHistory(Call c) {
        s.session(c);
        JsonArray mine = feedbacks.getOrDefault(feedbackOwner(c), new JsonArray());
        JsonArray newestFirst = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) newestFirst.add(mine.get(i));
        return SearchRoutes.page(c, newestFirst);
    }

    private Object feedbackDetail(Call c) {
        s.session(c);
        String id = c.need("feedbackId");
        for (JsonElement e : feedbacks.getOrDefault(feedbackOwner(c), new JsonArray())) {
            if (e.getAsJsonObject().get("feedbackId").getAsString().equals(id)) return e;
        }
        throw new Call.ApiError(404, "反馈不存在");
    }

    private Object templates(Call c) {
        String code = c.str("templateCode");
        JsonArray list = new JsonArray();
        for (JsonElement e : meweb.getAsJsonArray("templates")) {
            JsonObject t = e.getAsJsonObject();
            if (!code.isEmpty() && !code.equals(t.get("templateCode").getAsString())) continue;
            String name = t.get("templateCode").getAsString() + "_" + t.get("serialNum").getAsString();
            JsonObject o = new JsonObject();
            for (String key : new String[]{"domain", "templateCode", "templateName", "location", "baseExp", "serialNum", "effectiveDays"}) {
                if (t.has(key)) o.add(key, t.get(key));
            }
            o.addProperty("userType", 0);
            o.addProperty("packagePath", c.absolute("/stub/templates/" + name + ".zip"));
            o.addProperty("packageMd5", md5(zipOf(name)));
            list.add(o);
        }
        JsonObject pack = new JsonObject();
        pack.add("data", list);
        return pack;
    }

    private Object templateZip(Call c) {
        String name = c.route.substring(c.route.lastIndexOf('/') + 1).replaceAll("\\.zip$", "");
        byte[] zip = zipOf(name);
        if (zip == null) throw new Call.ApiError(BackendServer.NOT_SERVED, "没有这个模板包: " + name);
        return new BackendServer.Raw("application/zip", zip);
    }

    /** The template's files zipped, built once per template (so the MD5 handed out stays valid). */
    private byte[] zipOf(String name) {
        return templateZips.computeIfAbsent(name, n -> {
            for (JsonElement e : meweb.getAsJsonArray("templates")) {
                JsonObject t = e.getAsJsonObject();
                if (!n.equals(t.get("templateCode").getAsString() + "_" + t.get("serialNum").getAsString())) continue;
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                        for (Map.Entry<String, JsonElement> f : t.getAsJsonObject("files").entrySet()) {
                            zip.putNextEntry(new ZipEntry(f.getKey()));
                            zip.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                            zip.closeEntry();
                        }
                    }
                    return bytes.toByteArray();
                } catch (IOException ex) {
                    throw new UncheckedIOException(ex);
                }
            }
            return null;
        });
    }

    private static String md5(byte[] bytes) {
        if (bytes == null) return "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
        return BackendServer.page(matches.asList(), page, pageSize);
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

    /** A document of "files" (W4), served with the type its extension names. */
    private Object file(Call c) {
        String name = c.route.substring(c.route.lastIndexOf('/') + 1);
        JsonElement f = meweb.getAsJsonObject("files").get(name);
        // A file host answers a missing file with HTTP 404, not with an envelope.
        if (f == null) return new BackendServer.Raw("text/plain; charset=utf-8", ("没有这个文件: " + name).getBytes(StandardCharsets.UTF_8), 404);
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        return new BackendServer.Raw(type, f.getAsString().getBytes(StandardCharsets.UTF_8));
    }

    /** The reader plugin (PluginBean) "readerPlugins" lists for the installed versionCode, or null. */
    private JsonObject readerPlugin(Call c) {
        JsonElement url = meweb.getAsJsonObject("readerPlugins").get(c.need("versionCode"));
        if (url == null) return null;
        JsonObject plugin = new JsonObject();
        plugin.addProperty("md5", Pngs.md5(READER_PLUGIN));
        plugin.addProperty("fileUrl", c.absolute(url.getAsString()));
        return plugin;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A removal request: the SMS check's id and the reason are required; one per user. */
    private Object destroyUser(Call c) {
        String userId = s.session(c).userId;
        c.need("codeId");
        String reason = c.need("feedbackContent");
        if (removals.putIfAbsent(userId, reason) != null) throw new Call.ApiError(500, "注销申请已提交，请勿重复提交");
        s.data.remove(s.data.userById(userId));
        s.auth.revoke(c.token());
        return "注销申请已提交";
    }

    private DataStore.User user(Call c) {
        DataStore.User u = s.data.userById(s.session(c).userId);
        if (u == null) throw new Call.ApiError(BackendServer.LOGIN_EXPIRED, "账号不存在");
        return u;
    }

    private Object updateInfo(Call c) {
        DataStore.User u = user(c);
        String nickname = c.str("nickname");
        if (!nickname.isEmpty()) u.name = nickname;
        Integer gender = c.intOrNull("gender");
        if (gender != null) u.gender = gender;
        return "";
    }

    private Object updatePhone(Call c) {
        DataStore.User u = user(c);
        String phone = c.need("phone");
        if (!s.auth.useCode(phone, c.need("smsCode"))) throw new Call.ApiError(-122, "验证码错误或已过期");
        if (s.data.user(phone) != null) throw new Call.ApiError(-123, "该手机号已注册");
        s.data.changePhone(u, phone);
        return "";
    }

    private JsonObject privacy(String userId) {
        return privacy.computeIfAbsent(userId, id -> meweb.getAsJsonObject("privacy").deepCopy());
    }

    private Object savePrivacy(Call c) {
        JsonObject p = privacy(s.session(c).userId);
        for (String k : new String[]{"currentCityPower", "historyDataPower", "individualizationPower"}) {
            Integer v = c.intOrNull(k);
            if (v != null) p.addProperty(k, v);
        }
        return "";
    }

    // ------------------------------------------------------------------ favourites, history, likes

    /** The user's list of this kind, a copy of the data file's ("meweb".kind.userId) on first use. */
    private JsonArray contents(Map<String, JsonArray> lists, String kind, String userId) {
        return lists.computeIfAbsent(userId, u -> {
            JsonObject all = meweb.has(kind) ? meweb.getAsJsonObject(kind) : new JsonObject();
            return all.has(u) ? all.getAsJsonArray(u).deepCopy() : new JsonArray();
        });
    }

    private JsonObject recordsPage(Call c, JsonArray all) {
        int current = Math.max(1, c.intOr("current", 1));
        int size = Math.max(1, c.intOr("pageSize", 10));
        return BackendServer.page(all.asList(), current, size);
    }

    private JsonArray collectionTabs(Call c) {
        JsonObject tab = new JsonObject();
        tab.addProperty("count", contents(collected, "collected", s.session(c).userId).size());
        tab.addProperty("dataType", "CONTENT");
        tab.addProperty("name", "内容");
        tab.addProperty("type", 5);
        JsonArray tabs = new JsonArray();
        tabs.add(tab);
        return tabs;
    }

    /** 1 when the content businessId is among the logged-in user's favourites, else 0 (a guest has none). */
    private int isCollected(Call c) {
        String id = c.need("businessId");
        Auth.Session session = c.token().isEmpty() ? null : s.auth.session(c.token());
        if (session == null) return 0;
        for (JsonElement e : contents(collected, "collected", session.userId)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return 1;
        }
        return 0;
    }

    private boolean collect(Call c) {
        JsonArray mine = contents(collected, "collected", s.session(c).userId);
        if (c.params.has("collectIds")) { // the favourites list's cancel: {"collectFlag":0,"collectIds":[...]}
            JsonArray ids = c.params.getAsJsonArray("collectIds");
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (ids.contains(mine.get(i).getAsJsonObject().get("collectId"))) mine.remove(i);
            }
            home.unfollow(c, ids);
            return true;
        }
        String id = c.need("businessId");
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (id.equals(mine.get(i).getAsJsonObject().get("id").getAsString())) mine.remove(i);
        }
        if (c.intOr("collectFlag", 0) == 1) {
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("title", c.str("word"));
            item.addProperty("layout", "2");
            item.addProperty("collectId", "col-" + id);
            mine.add(item);
        }
        return true;
    }
}
