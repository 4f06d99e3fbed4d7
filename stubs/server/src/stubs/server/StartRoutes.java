// Stand-in for the app's backend, which can't be had: paths the app calls while starting up.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Config dictionary, home tabs, version check, privacy agreement and ads. */
final class StartRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$");

    private final BackendServer s;
    private final DataStore data;
    /** Who agreed to which privacy version: user id (or "device:" + device id) -> version. */
    private final Map<String, String> agreed = new ConcurrentHashMap<>();
    /** "adId:deviceId" pairs already shown, for ads with advShowRule 1 (once per device). */
    private final Set<String> shown = ConcurrentHashMap.newKeySet();
    private final Map<Integer, AtomicInteger> clicks = new ConcurrentHashMap<>();
    /** "code:type" (pop-up kind: 1 rating, 2 notifications; the button chosen) -> times chosen. */
    private final Map<String, AtomicInteger> gadgetClicks = new ConcurrentHashMap<>();
    private byte[] tabZip;
    private String tabMd5;
    /** The map plugin APK (a zip with no map inside: the plugin's MapLoader is the stand-in in stubs/map-plugin). */
    private static final byte[] MAP_PLUGIN = Pngs.zip(Map.of("AndroidManifest.xml", new byte[]{0}));

    StartRoutes(BackendServer s) {
        this.s = s;
        this.data = s.data;
    }

    void register() {
        // ---- config dictionary: {group, key} in query or JSON body ----
        s.route("dictionary/getConfig", this::dictionaryValue);
        s.route("dictionary/getConfigObject", this::dictionaryValue);
        s.route("dictionary/getStringConfig", c -> {
            JsonElement v = dictionaryValue(c);
            return v.isJsonPrimitive() ? v : new JsonPrimitive(v.toString());
        });
        s.route("dictionary/getConfigList", c -> {
            JsonElement v = dictionaryValue(c);
            if (v.isJsonArray()) return v;
            JsonArray a = new JsonArray();
            a.add(v);
            return a;
        });
        s.route("qzd/v1/version/getAppLatestVersion", this::latestVersion);
        s.route("cms/privacy/findAgreementConfigInfo", this::privacyInfo);
        s.route("cms/privacy/agreementAgree", this::privacyAgree);
        s.route("qzd/mms/adv/findAdvForTableScreen", this::tableScreenAd);
        s.route("qzd/mms/adv/findAppRegisterAdv", this::registerAd);
        s.route("qzd/mms/adv/clickAdv", this::clickAd);
        // MournState: a live ad of the "mourn" slot greys the home page (blackAndWhite 1)
        s.route("qzd/mms/adv/findAdvNew", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("blackAndWhite", liveAds("mourn").isEmpty() ? 0 : 1);
            return o;
        });
        // The app-code ads (gms advertByCode): {code: {advertExhibitDTOList: [Adv of each live ad of slot code]}}
        s.route("gms/advert/advertByCode", c -> {
            String code = c.need("advertCode");
            JsonArray list = new JsonArray();
            for (JsonObject a : liveAds(code)) {
                JsonObject adv = new JsonObject();
                adv.addProperty("id", a.get("id").getAsString());
                adv.addProperty("name", a.get("advName").getAsString());
                adv.addProperty("title", a.get("advName").getAsString());
                adv.addProperty("picImg", c.absolute(a.get("advUrl").getAsString()));
                adv.addProperty("href", c.absolute(a.get("jumpUrl").getAsString()));
                adv.addProperty("appPath", c.absolute(a.get("jumpUrl").getAsString()));
                list.add(adv);
            }
            JsonObject slot = new JsonObject();
            slot.add("advertExhibitDTOList", list);
            JsonObject o = new JsonObject();
            o.add(code, slot);
            return o;
        });
        // Analytics reports are accepted and not kept
        s.route("data/reported/submit", c -> "success");
        s.route("qzd/mms/gadget/click", this::gadgetClick);
        s.route("stub/img/*", this::image);
        s.route("stub/tabs/*", c -> {
            tabConfig(c);
            if (!c.route.equals("stub/tabs/" + tabMd5 + ".zip")) throw new Call.ApiError(404, "没有这个 tab 图标包: " + c.route);
            return new BackendServer.Raw("application/zip", tabZip);
        });
        s.route("stub/plugins/map.apk", c -> new BackendServer.Raw("application/vnd.android.package-archive", MAP_PLUGIN));
    }

    // ------------------------------------------------------------------ dictionary

    private JsonElement dictionaryValue(Call c) {
        String group = c.str("group").isEmpty() ? "app" : c.str("group");
        String key = c.need("key");
        if (group.equals("app") && key.equals(data.text("homeTabConfigKey", "app_home_tab_config_v5"))) return tabConfig(c);
        if (group.equals("app") && key.equals("app_android_patch_file_config")) {
            // PluginSet: map_file {file_md5, file_url}, the plugin MapPluginInitFragment downloads.
            JsonObject map = new JsonObject();
            map.addProperty("file_md5", Pngs.md5(MAP_PLUGIN));
            map.addProperty("file_url", c.origin() + "/stub/plugins/map.apk");
            JsonObject set = new JsonObject();
            set.add("map_file", map);
            return set;
        }
        JsonElement g = data.object("dictionary").get(group);
        JsonElement v = g != null && g.isJsonObject() ? g.getAsJsonObject().get(key) : null;
        if (v == null) throw new Call.ApiError(40401, "字典项不存在: " + group + "/" + key);
        return absolutize(v, c);
    }

    /** Copy of {@code v} where every string starting with "/stub/" becomes a URL on this server. */
    private static JsonElement absolutize(JsonElement v, Call c) {
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/stub/")) {
            return new JsonPrimitive(c.absolute(v.getAsString()));
        }
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            v.getAsJsonArray().forEach(e -> a.add(absolutize(e, c)));
            return a;
        }
        if (v.isJsonObject()) {
            JsonObject o = new JsonObject();
            v.getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), absolutize(e.getValue(), c)));
            return o;
        }
        return v;
    }

    /**
     * TabConfig as TabConfigUpdater/BossViewRenderer read it: androidZip (zip of the icons named in
     * android[].image / selectedImage), androidMd5 (md5 of that zip) and android[] {image,
     * selectedImage, title, url, code}; code 0 = home tab, 3 = me tab, others = web tabs.
     */
    private synchronized JsonObject tabConfig(Call c) {
        JsonArray tabs = data.array("homeTabs");
        JsonArray android = new JsonArray();
        if (tabZip == null) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            for (JsonElement e : tabs) {
                JsonObject t = e.getAsJsonObject();
                int color = Integer.parseInt(t.has("color") ? t.get("color").getAsString() : "1E6FFF", 16);
                files.put(t.get("image").getAsString(), Pngs.png(96, 96, 0x9E9E9E, true));
                files.put(t.get("selectedImage").getAsString(), Pngs.png(96, 96, color, true));
            }
            tabZip = Pngs.zip(files);
            tabMd5 = Pngs.md5(tabZip);
        }
        for (JsonElement e : tabs) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"image", "selectedImage", "title", "url", "code"}) o.add(k, t.get(k));
            if (t.get("url").isJsonPrimitive()) o.addProperty("url", c.absolute(t.get("url").getAsString()));
            android.add(o);
        }
        JsonObject cfg = new JsonObject();
        cfg.addProperty("androidZip", c.origin() + "/stub/tabs/" + tabMd5 + ".zip");
        cfg.addProperty("androidMd5", tabMd5);
        cfg.add("android", android);
        return cfg;
    }

    private BackendServer.Raw image(Call c) {
        String name = c.route.substring(c.route.lastIndexOf('/') + 1);
        if (!name.endsWith(".png")) throw new Call.ApiError(404, "只有 .png 图片: " + name);
        Matcher m = SIZE.matcher(name);
        boolean sized = m.find();
        int w = sized ? Math.max(1, Math.min(Integer.parseInt(m.group(1)), 1600)) : 96;
        int h = sized ? Math.max(1, Math.min(Integer.parseInt(m.group(2)), 1600)) : 96;
        return new BackendServer.Raw("image/png", Pngs.png(w, h, Pngs.colorFor(sized ? name.substring(0, m.start()) : name), false));
    }

    // ------------------------------------------------------------------ version check

    /**
     * Body {platform, compareVersion (installed versionCode)} -> ApkVersion. updateMethod: 0 when the
     * installed code is not older than the latest, 1 (forced) when it is below minVersionCode, else
     * the data file's value (2 = optional prompt).
     */
    private JsonObject latestVersion(Call c) {
        String platform = c.str("platform").isEmpty() ? "2" : c.str("platform");
        JsonObject latest = null;
        for (JsonElement e : data.array("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (platformOf(v).equals(platformOf(platform))
                    && (latest == null || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt())) latest = v;
        }
        if (latest == null) throw new Call.ApiError(40402, "没有平台 " + platform + " 的版本信息");
        JsonObject v = latest.deepCopy();
        int code = v.get("versionCode").getAsInt();
        int min = v.has("minVersionCode") ? v.remove("minVersionCode").getAsInt() : 0;
        Integer installed = c.intOrNull("compareVersion");
        if (installed != null) {
            v.addProperty("updateMethod", installed >= code ? 0 : installed < min ? 1 : v.get("updateMethod").getAsInt());
        }
        v.addProperty("downloadUrl", c.absolute(v.get("downloadUrl").getAsString()));
        return v;
    }

    /** Code the app reads as "this version may no longer use the method" (isVersionForeUpdate). */
    static final int METHOD_RETIRED = 20226;

    /**
     * Data "retiredMethods" [{route, minVersion, msg}]: a request for a listed route from an app
     * whose "version" header is below minVersion is answered with {@link #METHOD_RETIRED}.
     */
    static void refuseRetired(Call c, DataStore data) {
        String version = c.header("version");
        if (version.isEmpty()) return;
        for (JsonElement e : data.array("retiredMethods")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("route").getAsString().equals(c.route) && compareVersions(version, m.get("minVersion").getAsString()) < 0) {
                throw new Call.ApiError(METHOD_RETIRED, m.get("msg").getAsString());
            }
        }
    }

    private static String platformOf(JsonObject v) {
        return platformOf(v.has("platform") ? v.get("platform").getAsString() : "2");
    }

    private static String platformOf(String p) {
        return p.replaceAll("\\.0+$", "");
    }

    // ------------------------------------------------------------------ privacy agreement

    private List<JsonObject> agreements() {
        List<JsonObject> list = new ArrayList<>();
        data.array("privacyAgreements").forEach(e -> list.add(e.getAsJsonObject()));
        list.sort((a, b) -> compareVersions(a.get("version").getAsString(), b.get("version").getAsString()));
        if (list.isEmpty()) throw new Call.ApiError(40403, "数据文件中没有隐私协议");
        return list;
    }

    /**
     * Query "version" = the version the app last accepted (absent on first run; then the version this
     * user/device accepted here earlier is used) -> AgreementConfig of the latest version. updateMethod is 1 when any version newer than the sent one must be
     * accepted (its updateMethod is 1), else 0.
     */
    private JsonObject privacyInfo(Call c) {
        List<JsonObject> list = agreements();
        JsonObject latest = list.get(list.size() - 1).deepCopy();
        latest.addProperty("agreementUrl", c.absolute(latest.get("agreementUrl").getAsString()));
        String sent = c.str("version").isEmpty() ? agreed.getOrDefault(who(c), "") : c.str("version");
        if (!sent.isEmpty() && compareVersions(sent, latest.get("version").getAsString()) < 0) {
            boolean forced = list.stream().anyMatch(a -> compareVersions(a.get("version").getAsString(), sent) > 0
                    && a.get("updateMethod").getAsInt() == 1);
            latest.addProperty("updateMethod", forced ? 1 : 0);
        }
        return latest;
    }

    /** Body {agreementName, id, platform, version}: records who accepted which version. */
    private String privacyAgree(Call c) {
        int id = c.intOr("id", -1);
        String version = c.need("version");
        JsonObject a = agreements().stream().filter(x -> x.get("id").getAsInt() == id).findFirst()
                .orElseThrow(() -> new Call.ApiError(40404, "隐私协议不存在: id=" + id));
        if (!a.get("version").getAsString().equals(version)) {
            throw new Call.ApiError(40405, "协议 id=" + id + " 的版本是 " + a.get("version").getAsString() + "，不是 " + version);
        }
        agreed.put(who(c), version);
        return version;
    }

    /** The logged-in user's id, else "device:" + the device-id header. */
    private String who(Call c) {
        Auth.Session session = s.auth.session(c.token());
        return session != null ? session.userId : "device:" + c.header("device-id");
    }

    /** Numeric-aware comparison of "1.10.0"-style versions. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ------------------------------------------------------------------ ads

    private List<JsonObject> liveAds(String slot) {
        String now = LocalDateTime.now().format(TIME);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.array("ads")) {
            JsonObject a = e.getAsJsonObject();
            if (slot.equals(a.get("slot").getAsString())
                    && now.compareTo(a.get("startTime").getAsString()) >= 0
                    && now.compareTo(a.get("endTime").getAsString()) <= 0) list.add(a);
        }
        return list;
    }

    private static JsonObject advModel(JsonObject ad, Call c) {
        JsonObject m = ad.deepCopy();
        m.addProperty("advUrl", c.absolute(m.get("advUrl").getAsString()));
        m.addProperty("jumpUrl", c.absolute(m.get("jumpUrl").getAsString()));
        m.addProperty("advStatus", 1);
        m.addProperty("creationTime", m.get("startTime").getAsString());
        return m;
    }

    private static JsonObject wrapAdv(JsonObject model) {
        JsonObject d = new JsonObject();
        d.add("advModel", model == null ? JsonNull.INSTANCE : model);
        return d;
    }

    /**
     * Body {advType, deviceId, userType} -> {advModel: MmsAdvInfo|null}: the first live ad of that
     * advType; ads with advShowRule 1 are shown once per device.
     */
    private JsonObject tableScreenAd(Call c) {
        int advType = c.intOr("advType", 0);
        String device = c.str("deviceId").isEmpty() ? c.header("device-id") : c.str("deviceId");
        for (JsonObject a : liveAds("tableScreen")) {
            if (a.get("advType").getAsInt() != advType) continue;
            boolean once = a.has("advShowRule") && a.get("advShowRule").getAsInt() == 1;
            if (once && !shown.add(a.get("id").getAsInt() + ":" + device)) continue;
            return wrapAdv(advModel(a, c));
        }
        return wrapAdv(null);
    }

    /** -> {advModel: LoginAdv|null}: the lead-to-login ad, only for callers that are not logged in. */
    private JsonObject registerAd(Call c) {
        if (s.auth.session(c.token()) != null) return wrapAdv(null);
        List<JsonObject> ads = liveAds("register");
        return wrapAdv(ads.isEmpty() ? null : advModel(ads.get(0), c));
    }

    /** Body {code, type, source}: counts the button chosen on a rating or notification pop-up; -> the count, as text. */
    private String gadgetClick(Call c) {
        String key = c.need("code") + ":" + c.need("type");
        return String.valueOf(gadgetClicks.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet());
    }

    /** Query {advId, deviceId} -> the ad's click count so far, as text. */
    private String clickAd(Call c) {
        int id = c.intOr("advId", -1);
        boolean known = false;
        for (JsonElement e : data.array("ads")) known |= e.getAsJsonObject().get("id").getAsInt() == id;
        if (!known) throw new Call.ApiError(40406, "广告不存在: advId=" + c.str("advId"));
        return String.valueOf(clicks.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet());
    }
}
