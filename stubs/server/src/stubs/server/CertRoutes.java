// Stand-in for the app's backend, which can't be had: file upload, licence OCR and company binding.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Certification paths (cert part).
 *
 * <p>Upload: unite/common/getUploadParams hands out an OSS-style form for one file, whose host is
 * this server's stub/oss/upload; the multipart post stores the bytes and answers the stored file
 * (downloadLocation under stub/oss/files/). OCR (tencent/ocr/generalFastOCR) reads the stored
 * photo: the lines are the text chunks (tEXt / iTXt) the PNG carries, so a photo without text
 * gives no lines. Binding (company/bind/*): bindApply files an application for the signed-in user;
 * it is approved at once when the proof photo's text names the company, refused as "already
 * bound" when the user already belongs to it, and marked as an already certified company when the
 * platform knows it; bindApplyDetail and bindCompanyPeer read the application back.
 */
final class CertRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private final BackendServer s;
    private final DataStore data;
    private final AtomicInteger ids = new AtomicInteger(3000);
    /** Upload key -> the file's bytes. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Upload keys handed out by getUploadParams and not used yet. */
    private final Set<String> pendingKeys = ConcurrentHashMap.newKeySet();
    /** Bind application id -> the application. */
    private final Map<String, JsonObject> applications = new ConcurrentHashMap<>();

    CertRoutes(BackendServer s) {
        this.s = s;
        this.data = s.data;
    }

    void register() {
        s.route("qzd/v1/unite/common/getUploadParams", this::uploadParams);
        // The same form where network2.HttpClient.uploadFile asks for it (photo select, U8).
        s.route("demo/v1/unite/common/getUploadParams", this::uploadParams);
        s.route("stub/oss/upload", this::upload);
        s.route("stub/oss/files/*", c -> {
            byte[] b = files.get(c.route.substring("stub/oss/files/".length()));
            if (b == null) throw new Call.ApiError(404, "没有这个文件: " + c.route);
            return new BackendServer.Raw("application/octet-stream", b);
        });
        s.route("qzd/v1/tencent/ocr/generalFastOCR", c -> {
            JsonArray lines = new JsonArray();
            for (String line : ocr(photo(c.need("imageUrl")))) lines.add(line);
            return lines;
        });
        s.route("qzd/v1/tencent/real/getfaceid", this::faceId);
        s.route("qzd/v1/company/bind/bindApply", this::bindApply);
        s.route("qzd/v1/company/bind/bindApplyDetail", c -> application(c.need("id")));
        s.route("qzd/v1/company/bind/bindCompanyPeer", c -> peers(application(c.need("id"))));
        s.route("qzd/v1/tencent/ocr/recognizeBusinessLicense", c -> licence(ocr(photo(c.need("imageUrl")))));
        s.route("qzd/v1/tencent/ocr/recognizeIdCard", c -> idCard(ocr(photo(c.need("imageUrl")))));
        s.route("qzd/v1/tencent/ocr/recognizeCertificate", c -> certificate(ocr(photo(c.need("imageUrl"))), c.str("certificateType")));
        s.route("qzd/v1/company/authentication/companyInfo", this::companyInfo);
        s.route("qzd/v1/company/authentication/companyAuth", this::companyAuth);
        s.route("qzd/v1/company/authentication/companyAuthDetail", c -> companyAuthDetail(c.need("id")));
        s.route("qzd/v1/company/authentication/getLastCompanyAuthOrBind", this::lastAuthOrBind);
        s.route("qzd/v1/archives/checkPermissionAndFill", this::archivesFill);
        s.route("qzd/v1/company/authentication/getNewCompanyAuth", this::newCompanyAuth);
        s.route("qzd/v1/company/authentication/getAuthQrCode", c ->
                c.absolute("/stub/auth/qr/" + companyAuthDetail(c.need("authId")).get("id").getAsString()));
        s.route("stub/auth/qr/*", c -> {
            String id = companyAuthDetail(c.route.substring(c.route.lastIndexOf('/') + 1)).get("id").getAsString();
            return new BackendServer.Raw("image/png", Pngs.png(240, 240, Pngs.colorFor("qr-" + id), false));
        });
        s.route("qzd/v1/company/authentication/lastAuthInfo", this::lastAuthInfo);
        s.route("qzd/v1/company/authentication/sendAdminMsg", this::sendAdminMsg);
        s.route("qzd/v1/company/identityAuth/addIdentityAuth", this::addIdentityAuth);
        // The letter of authorization's template: the address of "cert"."authorizationTemplate" on this server
        s.route("qzd/v1/company/identityAuth/downloadAuthorization", c -> c.absolute(data.object("cert").get("authorizationTemplate").getAsString()));
        s.route("qzd/v1/company/authentication/queryMyCompanyAuth", c -> page(c, certifications.values()));
        s.route("qzd/v1/company/bind/myBindApply", c -> page(c, applications.values()));
        s.route("qzd/v1/company/empower/findCompanyEmpower", this::findEmpower);
        s.route("qzd/v1/company/empower/saveUserCompanyEmpower", this::saveEmpower);
        s.route("qzd/v1/signature/validateUserSignatureInfo", this::validateSignature);
        s.route("qzd/v1/company/identityAuth/signatureApplication", this::signatureApplication);
        s.route("qzd/v1/signature/querySignatureUseInfo", this::signatureUseInfo);
        s.route("qzd/v1/signature/querySignatureUserList", this::signatureUserList);
        s.route("qzd/v1/signature/deleteSignatureUser", this::deleteSignatureUser);
        s.route("qzd/v1/signature/addSignatureUser", this::addSignatureUser);
        s.route("qzd/v1/signature/fadada/findAuth", this::faDaDaAuth);
        s.route("qzd/v1/signature/fadada/getAuthUrl", this::faDaDaAuthUrl);
        s.route("qzd/v1/signature/fadada/getAuthorizeResult", this::faDaDaResult);
        s.route("stub/fadada/authorize/*", this::faDaDaVendorPage);
        s.route("qzd/v1/my/certifiedInnovationFund", c -> {
            companyAuthDetail(c.need("id"));
            return new JsonObject();
        });
    }

    // ------------------------------------------------------------------ upload

    private JsonObject uploadParams(Call c) {
        String name = c.need("originalFilename");
        String key = "cert/" + ids.incrementAndGet() + "_" + name;
        pendingKeys.add(key);
        JsonObject o = new JsonObject();
        o.addProperty("accessid", "stub");
        o.addProperty("policy", "stub");
        o.addProperty("signature", "stub");
        o.addProperty("dir", "cert/" + key.substring(5, key.indexOf('_') + 1));
        o.addProperty("name", name);
        o.addProperty("host", c.absolute("/stub/oss/upload"));
        o.addProperty("expire", String.valueOf(System.currentTimeMillis() / 1000 + 600));
        o.addProperty("callback", "");
        return o;
    }

    private JsonObject upload(Call c) {
        Map<String, byte[]> parts = multipart(c);
        String key = new String(parts.getOrDefault("key", new byte[0]), StandardCharsets.UTF_8);
        if (!pendingKeys.remove(key)) throw new Call.ApiError(403, "上传参数无效或已用过: " + key);
        byte[] file = parts.get("file");
        if (file == null) throw new Call.ApiError(400, "缺少文件");
        files.put(key, file);
        String name = key.substring(key.lastIndexOf('/') + 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", key);
        String now = LocalDateTime.now().format(TIME);
        o.addProperty("createdDate", now);
        o.addProperty("updatedDate", now);
        o.addProperty("name", name);
        o.addProperty("extension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        o.addProperty("size", file.length);
        o.addProperty("downloadLocation", c.absolute("/stub/oss/files/" + key));
        return o;
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, byte[]> multipart(Call c) {
        String type = c.header("Content-Type");
        int at = type.indexOf("boundary=");
        if (at < 0) throw new Call.ApiError(400, "不是 multipart 请求");
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        byte[] b = c.raw;
        int pos = indexOf(b, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, boundary, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(b, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int end = next - 2; // the CRLF before the boundary
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(b, headerEnd + 4, Math.max(0, end - headerEnd - 4));
                parts.put(name, out.toByteArray());
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ OCR

    /** The stored photo behind a download URL this server handed out. */
    private byte[] photo(String url) {
        int at = url.indexOf("/stub/oss/files/");
        byte[] b = at < 0 ? null : files.get(url.substring(at + "/stub/oss/files/".length()));
        if (b == null) throw new Call.ApiError(400, "识别失败：图片不存在");
        return b;
    }

    /** The text lines a PNG carries in its tEXt / iTXt chunks; none for other images. */
    static List<String> ocr(byte[] b) {
        List<String> lines = new ArrayList<>();
        if (b.length < 8 || indexOf(b, PNG, 0) != 0) return lines;
        int pos = 8;
        while (pos + 8 <= b.length) {
            int len = ((b[pos] & 0xff) << 24) | ((b[pos + 1] & 0xff) << 16) | ((b[pos + 2] & 0xff) << 8) | (b[pos + 3] & 0xff);
            String type = new String(b, pos + 4, 4, StandardCharsets.ISO_8859_1);
            int dataStart = pos + 8;
            if (len < 0 || dataStart + len > b.length) break;
            if (type.equals("tEXt") || type.equals("iTXt")) {
                String chunk = new String(b, dataStart, len, StandardCharsets.UTF_8);
                // keyword \0 [iTXt: flags, method, language \0 translated keyword \0] text
                int z = chunk.indexOf('\0');
                String text = z < 0 ? chunk : chunk.substring(z + 1);
                if (type.equals("iTXt")) {
                    int z2 = text.indexOf('\0', 2);
                    int z3 = z2 < 0 ? -1 : text.indexOf('\0', z2 + 1);
                    text = z3 < 0 ? text : text.substring(z3 + 1);
                }
                for (String line : text.split("\\r?\\n")) if (!line.isBlank()) lines.add(line.trim());
            }
            pos = dataStart + len + 4; // data + CRC
        }
        return lines;
    }

    // ------------------------------------------------------------------ face id

    /**
     * The data a face verification starts with, for the signed-in user and the identity in the
     * request: the ID number must be a well-formed 18-character one and the name and the front
     * photo must be given. The face id is derived from the identity; each call is a new order.
     */
    private JsonObject faceId(Call c) {
        Auth.Session session = s.session(c);
        String idNo = c.str("idNo").trim();
        String name = c.str("name").trim();
        if (!idNo.matches("\\d{17}[\\dXx]")) throw new Call.ApiError(400, "身份证号格式不正确");
        if (name.isEmpty()) throw new Call.ApiError(400, "请填写姓名");
        if (c.str("frontImg").isEmpty()) throw new Call.ApiError(400, "请上传证件照片");
        String nonce = sha1(idNo + ids.incrementAndGet() + System.nanoTime()).substring(0, 32);
        String faceId = "face" + sha1(idNo + "|" + name).substring(0, 28);
        String orderNo = "order" + ids.incrementAndGet();
        JsonObject o = new JsonObject();
        o.addProperty("faceId", faceId);
        o.addProperty("orderNo", orderNo);
        o.addProperty("nonceStr", nonce);
        o.addProperty("userId", session.userId);
        o.addProperty("sign", sha1(faceId + orderNo + nonce + session.userId));
        return o;
    }

    private static String sha1(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ binding

    private JsonObject bindApply(Call c) {
        Auth.Session session = s.session(c);
        String companyName = c.need("companyName");
        // The rights dialog's bind sends no proof images (the bind page checks its own): filed for review.
        String proveImgs = c.str("proveImgs");
        DataStore.Company known = null;
        for (com.google.gson.JsonElement e : data.array("companies")) {
            DataStore.Company co = data.company(e.getAsJsonObject().get("id").getAsString());
            if (co != null && (co.name.equals(companyName) || (!c.str("creditCode").isEmpty() && c.str("creditCode").equals(co.creditCode)))) {
                known = co;
            }
        }
        DataStore.User user = data.userById(session.userId);
        boolean member = known != null && user != null && user.companies.contains(known.id);
        boolean approved = !member && known == null && !proveImgs.isEmpty() && String.join("\n", ocr(photo(proveImgs))).contains(companyName);

        String id = "b" + ids.incrementAndGet();
        JsonObject app = new JsonObject();
        app.addProperty("id", id);
        app.addProperty("userId", session.userId);
        app.addProperty("companyName", companyName);
        app.addProperty("unifiedCreditCode", known != null ? known.creditCode : c.str("creditCode"));
        app.addProperty("companyShortName", c.str("companyShortName"));
        app.addProperty("companyLogo", c.str("companyLogo"));
        app.addProperty("proveImgs", proveImgs);
        app.addProperty("authPersonName", c.str("username"));
        app.addProperty("status", approved ? 1 : 0);
        app.addProperty("isBindType", true);
        app.addProperty("createdDate", LocalDateTime.now().format(TIME));
        applications.put(id, app);

        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("autoFlag", approved ? 1 : 0);
        o.addProperty("bindFlag", member ? 1 : 0);
        o.addProperty("companyAuthFlag", known != null ? 1 : 0);
        o.addProperty("companyJoinFlag", known != null ? 1 : 0);
        o.addProperty("companyId", known != null ? known.id : "");
        return o;
    }

    private JsonObject application(String id) {
        JsonObject app = applications.get(id);
        if (app == null) throw new Call.ApiError(404, "绑定申请不存在");
        return app;
    }

    /** Other companies of the platform, as peers of the bound one (none are monitored yet). */
    private JsonArray peers(JsonObject app) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement e : data.array("companies")) {
            DataStore.Company co = data.company(e.getAsJsonObject().get("id").getAsString());
            if (co == null || co.name.equals(app.get("companyName").getAsString())) continue;
            JsonObject p = new JsonObject();
            p.addProperty("eid", co.id);
            p.addProperty("name", co.name);
            p.addProperty("name_short", co.simpleName);
            p.addProperty("credit_no", co.creditCode);
            p.addProperty("logo_url", co.logo);
            p.addProperty("isMonitor", 0);
            out.add(p);
        }
        return out;
    }

    // ------------------------------------------------------------------ company certification

    /** Company certifications filed here: id -> the record (CompanyAuthInfoBean fields). */
    private final Map<String, JsonObject> certifications = new ConcurrentHashMap<>();
    /** Messages sent to company administrators: user id -> how many that user sent. */
    final Map<String, Integer> adminMessages = new ConcurrentHashMap<>();

    /** The value after "label：" (or "label:") on one of the photo's text lines; "" when none. */
    private static String field(List<String> lines, String label) {
        for (String line : lines) {
            String l = line.trim();
            if (l.startsWith(label)) {
                String rest = l.substring(label.length()).trim();
                if (rest.startsWith("：") || rest.startsWith(":")) return rest.substring(1).trim();
            }
        }
        return "";
    }

    /** A licence photo read as a BusinessLicenseModel; null when the photo names no company. */
    private static JsonObject licence(List<String> lines) {
        String name = field(lines, "名称");
        if (name.isEmpty()) return null;
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("regNum", field(lines, "统一社会信用代码"));
        o.addProperty("person", field(lines, "法定代表人"));
        o.addProperty("address", field(lines, "住所"));
        o.addProperty("type", field(lines, "类型"));
        return o;
    }

    /** An identity-card photo read as an IDCardModel; null when it shows neither name nor number. */
    private static JsonObject idCard(List<String> lines) {
        String name = field(lines, "姓名");
        String idNum = field(lines, "公民身份号码");
        if (name.isEmpty() && idNum.isEmpty()) return null;
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("idNum", idNum);
        o.addProperty("sex", field(lines, "性别"));
        o.addProperty("address", field(lines, "住址"));
        if (idNum.matches("\\d{17}[\\dXx]")) {
            int born = Integer.parseInt(idNum.substring(6, 14));
            int today = Integer.parseInt(java.time.LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
            if (today - born < 140000) o.addProperty("errorType", 1);
            o.addProperty("birth", idNum.substring(6, 14));
        }
        return o;
    }

    /** A certificate photo (a pass of the type asked for) read as an IDCardModel; null when it shows neither name nor number. */
    private static JsonObject certificate(List<String> lines, String type) {
        String name = field(lines, "姓名");
        String no = field(lines, "证件号码");
        if (name.isEmpty() && no.isEmpty()) return null;
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("certificateNo", no);
        o.addProperty("certificateType", type);
        return o;
    }

    /** The company already on the platform (or certified here) under a credit code; null when none. */
    private JsonObject companyInfo(Call c) {
        Auth.Session session = s.session(c);
        String code = c.need("unifiedCreditCode");
        DataStore.User user = data.userById(session.userId);
        for (com.google.gson.JsonElement e : data.array("companies")) {
            DataStore.Company co = data.company(e.getAsJsonObject().get("id").getAsString());
            if (co != null && code.equals(co.creditCode)) {
                JsonObject o = new JsonObject();
                o.addProperty("companyId", co.id);
                o.addProperty("companyName", co.name);
                o.addProperty("unifiedCreditCode", co.creditCode);
                o.addProperty("companyLogo", c.absolute(co.logo));
                o.addProperty("joinFlag", user != null && user.companies.contains(co.id) ? 1 : 0);
                return o;
            }
        }
        return null;
    }

    /**
     * Files a company certification for the signed-in user. The credit code must be a well-formed
     * 18-character one and the licence photo must be given; a company whose certification already
     * waits for review ("cert"."awaitingReview") is refused with 20223; the certification passes at
     * once when the licence photo names the company and its credit code, else it waits for review.
     */
    private String companyAuth(Call c) {
        Auth.Session session = s.session(c);
        String companyName = c.need("companyName");
        String code = c.need("unifiedCreditCode");
        String licenceUrl = c.str("businessLicenseUrl");
        if (!code.matches("[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}")) {
            throw new Call.ApiError(400, "统一社会信用代码格式不正确");
        }
        if (licenceUrl.isEmpty()) throw new Call.ApiError(400, "请上传营业执照");
        for (com.google.gson.JsonElement e : data.object("cert").getAsJsonObject("awaitingReview").getAsJsonArray("codes")) {
            if (code.equals(e.getAsString())) throw new Call.ApiError(20223, "该企业已提交认证申请");
        }
        JsonObject read = licence(ocr(photo(licenceUrl)));
        boolean matches = read != null && companyName.equals(read.get("name").getAsString())
                && code.equals(read.get("regNum").getAsString());
        DataStore.User user = data.userById(session.userId);
        String id = "a" + ids.incrementAndGet();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("userId", session.userId);
        o.addProperty("companyName", companyName);
        o.addProperty("unifiedCreditCode", code);
        o.addProperty("creditCode", code);
        o.addProperty("legalRepresentative", c.str("legalRepresentative"));
        o.addProperty("businessLicenseUrl", licenceUrl);
        for (String k : new String[] {"provinceCode", "provinceName", "cityCode", "cityName", "countyCode", "countyName"}) {
            o.addProperty(k, c.str(k));
        }
        o.addProperty("companyType", c.intOrNull("companyType") == null ? 1 : c.intOrNull("companyType"));
        o.addProperty("operationType", c.intOrNull("operationType") == null ? 1 : c.intOrNull("operationType"));
        o.addProperty("status", matches ? 1 : 0);
        o.addProperty("autoFlag", matches ? 1 : 0);
        o.addProperty("authPerson", user != null ? user.name : "");
        o.addProperty("authPersonPhone", user != null ? user.phone : "");
        o.addProperty("permissionFlag", 1);
        String now = LocalDateTime.now().format(TIME);
        o.addProperty("createTime", now);
        o.addProperty("certTime", matches ? now : "");
        certifications.put(id, o);
        return id;
    }

    private JsonObject companyAuthDetail(String id) {
        JsonObject o = certifications.get(id);
        if (o == null) throw new Call.ApiError(404, "认证记录不存在");
        return o;
    }

    /** The user's latest certification filed here; null when there is none. */
    private JsonObject lastAuth(Call c) {
        Auth.Session session = s.session(c);
        JsonObject last = null;
        for (JsonObject o : certifications.values()) {
            if (session.userId.equals(o.get("userId").getAsString())
                    && (last == null || o.get("createTime").getAsString().compareTo(last.get("createTime").getAsString()) >= 0)) {
                last = o;
            }
        }
        return last;
    }

    /**
     * The user's latest certification filed here; without one, the session's company of the platform,
     * which the user is bound to and which is certified (as newCompanyAuth counts it); null with neither.
     */
    private JsonObject lastAuthOrBind(Call c) {
        JsonObject last = lastAuth(c);
        Auth.Session session = s.session(c);
        DataStore.Company co = session.companyId == null ? null : data.company(session.companyId);
        if (last != null || co == null) return last;
        JsonObject o = new JsonObject();
        o.addProperty("companyId", co.id);
        o.addProperty("companyName", co.name);
        o.addProperty("unifiedCreditCode", co.creditCode);
        o.addProperty("creditCode", co.creditCode);
        o.addProperty("status", 1);
        o.addProperty("isBindType", true);
        return o;
    }

    /** Whether the session's company has filled in its enterprise archives (cert.archives.filled): isFill 1 or 0. */
    private JsonObject archivesFill(Call c) {
        Auth.Session session = s.session(c);
        boolean filled = false;
        for (com.google.gson.JsonElement id : data.object("cert").getAsJsonObject("archives").getAsJsonArray("filled")) {
            filled |= id.getAsString().equals(session.companyId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("isFill", filled ? 1 : 0);
        return o;
    }

    /**
     * The certification of the session's company (CompanyNewAuthModel): a company of the platform is
     * certified (6); without one, the user's latest certification filed here, passed (6) or under
     * review (1); with neither, an empty model (0).
     */
    private JsonObject newCompanyAuth(Call c) {
        Auth.Session session = s.session(c);
        DataStore.Company co = session.companyId == null ? null : data.company(session.companyId);
        JsonObject o = new JsonObject();
        o.addProperty("customerId", session.userId);
        o.addProperty("hasProtocol", 1);
        if (co != null) {
            o.addProperty("companyId", co.id);
            o.addProperty("companyName", co.name);
            o.addProperty("unifiedCreditCode", co.creditCode);
            o.addProperty("hasAuthentication", 6);
            return o;
        }
        JsonObject last = lastAuthInfo(c);
        if (last != null) {
            return last;
        }
        o.addProperty("hasAuthentication", 0);
        return o;
    }

    /** The user's latest certification as CompanyNewAuthModel (hasAuthentication 6 certified, 1 in review); null when none or for a guest. */
    private JsonObject lastAuthInfo(Call c) {
        JsonObject last = s.auth.session(c.token()) == null ? null : lastAuth(c);
        if (last == null) return null;
        JsonObject m = new JsonObject();
        m.addProperty("id", last.get("id").getAsString());
        m.addProperty("customerId", last.get("userId").getAsString());
        for (String k : new String[] {"companyName", "unifiedCreditCode", "provinceCode", "provinceName", "cityCode", "cityName", "countyCode", "countyName"}) {
            m.add(k, last.get(k));
        }
        m.addProperty("hasAuthentication", last.get("status").getAsInt() == 1 ? 6 : 1);
        m.addProperty("hasProtocol", 1);
        return m;
    }

    /** Invites the administrator of the user's pending certification to review it. */
    private String sendAdminMsg(Call c) {
        Auth.Session session = s.session(c);
        JsonObject last = lastAuth(c);
        if (last == null) throw new Call.ApiError(400, "没有待审核的企业认证");
        adminMessages.merge(session.userId, 1, Integer::sum);
        return "";
    }

    // ------------------------------------------------------------------ personal verification

    /** Verified identities: ID number -> the user who verified it. */
    private final Map<String, String> identities = new ConcurrentHashMap<>();

    /**
     * Verifies the signed-in user's identity. With the ID card (certificateType IdCard) the face id
     * must be the one this backend issued for that name and ID number (getfaceid); another
     * certificate has no face check: its photo (frontImg, uploaded here) must show the name and
     * number given. A number verified by another user is refused with code 20225. Answers the
     * verification's id.
     */
    private String addIdentityAuth(Call c) {
        Auth.Session session = s.session(c);
        String idNo = c.need("idNumber");
        String name = c.need("name");
        if (!"IdCard".equals(c.str("certificateType"))) {
            if (c.str("frontImg").isEmpty()) throw new Call.ApiError(400, "请上传证件照片");
            String words = String.join("\n", ocr(photo(c.str("frontImg"))));
            if (!words.contains(name) || !words.contains(idNo)) throw new Call.ApiError(400, "证件照片与填写的信息不一致");
        } else if (!idNo.matches("\\d{17}[\\dXx]")) {
            throw new Call.ApiError(400, "身份证号格式不正确");
        } else if (!c.str("faceId").equals("face" + sha1(idNo + "|" + name).substring(0, 28))) {
            throw new Call.ApiError(400, "人脸核身未通过");
        }
        String owner = identities.putIfAbsent(idNo, session.userId);
        if (owner != null && !owner.equals(session.userId)) {
            throw new Call.ApiError(20225, "该身份证已被其他手机号认证");
        }
        verifiedNames.put(session.userId, name);
        return "p" + ids.incrementAndGet();
    }

    // ------------------------------------------------------------------ my companies

    /** The signed-in user's records, newest first, one page of them (current, pageSize). */
    private JsonObject page(Call c, java.util.Collection<JsonObject> all) {
        Auth.Session session = s.session(c);
        int current = Math.max(1, c.intOrNull("current") == null ? 1 : c.intOrNull("current"));
        int size = Math.max(1, c.intOrNull("pageSize") == null ? 10 : c.intOrNull("pageSize"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : all) {
            if (session.userId.equals(o.get("userId").getAsString())) mine.add(o);
        }
        mine.sort((a, b) -> Integer.compare(Integer.parseInt(b.get("id").getAsString().substring(1)),
                Integer.parseInt(a.get("id").getAsString().substring(1))));
        return BackendServer.page(mine, current, size);
    }

    // ------------------------------------------------------------------ company data authorization

    /** Authorizations filed here: id -> the record (CompanyEmpowerBean fields plus userId). */
    private final Map<String, JsonObject> empowers = new ConcurrentHashMap<>();

    /**
     * With paging parameters: a page of the user's authorizations. Without: the user's latest
     * authorization (with empowerRes, the latest with that result), or an empty one to fill in.
     */
    private JsonObject findEmpower(Call c) {
        if (!c.str("current").isEmpty()) return page(c, empowers.values());
        Auth.Session session = s.session(c);
        JsonObject last = null;
        for (JsonObject o : empowers.values()) {
            if (!session.userId.equals(o.get("userId").getAsString())) continue;
            if (!c.str("empowerRes").isEmpty() && !c.str("empowerRes").equals(o.get("empowerRes").getAsString())) continue;
            if (last == null || Integer.parseInt(o.get("id").getAsString().substring(1))
                    > Integer.parseInt(last.get("id").getAsString().substring(1))) last = o;
        }
        return last != null ? last : new JsonObject();
    }

    /**
     * Files an authorization: company name, the authorizing person, an 11-digit mobile number and
     * the uploaded authorization file are required; it waits for review (empowerRes 0).
     */
    private JsonObject saveEmpower(Call c) {
        Auth.Session session = s.session(c);
        String companyName = c.need("companyName");
        String person = c.need("empowerPerson");
        String phone = c.need("empowerPhone");
        if (!phone.matches("1\\d{10}")) throw new Call.ApiError(400, "请输入正确的手机号");
        String file = c.need("empowerFile");
        photo(file);
        String id = "e" + ids.incrementAndGet();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("empowerId", id);
        o.addProperty("userId", session.userId);
        o.addProperty("companyName", companyName);
        o.addProperty("companyEid", c.str("companyEid"));
        o.addProperty("empowerPerson", person);
        o.addProperty("empowerPhone", phone);
        o.addProperty("empowerFile", file);
        o.addProperty("empowerRes", 0);
        o.addProperty("createTime", LocalDateTime.now().format(TIME));
        empowers.put(id, o);
        return o;
    }

    // ------------------------------------------------------------------ electronic seal and FaDaDa

    /** FaDaDa authorization states (the app's AuthStatus values). */
    private static final int INVALID = -1, NO_APPLY = 0, UNDER_REVIEW = 1, AUTH_FAIL = 2, AUTH_SUCCESS = 3;

    /** Users whose identity is verified: user id -> verified name (seeded by cert.signature.verified). */
    private final Map<String, String> verifiedNames = new ConcurrentHashMap<>();
    /** Seal authorizations: "person:userId" or "company:companyId" -> the record (FaDaDaAuthResult fields plus status). */
    private final Map<String, JsonObject> seals = new ConcurrentHashMap<>();
    /** Authorization pages handed out: order id -> the seal key it completes. */
    private final Map<String, String> sealOrders = new ConcurrentHashMap<>();
    /** Who may sign for a company: company id -> (signature id -> user id), seeded by cert.signature.companies. */
    private final Map<String, Map<String, String>> signers = new ConcurrentHashMap<>();
    private boolean signatureSeeded;

    /** cert.signature.companies[companyId]: legalRepresentative, admin, memberManagement, signers. */
    private JsonObject sealCompany(String companyId) {
        JsonObject sig = data.object("cert").getAsJsonObject("signature");
        JsonObject cos = sig == null ? null : sig.getAsJsonObject("companies");
        return cos != null && cos.has(companyId) ? cos.getAsJsonObject(companyId) : new JsonObject();
    }

    private synchronized void seedSignature() {
        if (signatureSeeded) return;
        signatureSeeded = true;
        JsonObject sig = data.object("cert").getAsJsonObject("signature");
        if (sig == null) return;
        if (sig.has("verified")) sig.getAsJsonObject("verified").entrySet().forEach(e -> verifiedNames.put(e.getKey(), e.getValue().getAsString()));
        if (sig.has("companies")) {
            sig.getAsJsonObject("companies").entrySet().forEach(e -> {
                Map<String, String> list = signersOf(e.getKey());
                if (e.getValue().getAsJsonObject().has("signers")) {
                    for (com.google.gson.JsonElement u : e.getValue().getAsJsonObject().getAsJsonArray("signers")) {
                        list.put("s" + ids.incrementAndGet(), u.getAsString());
                    }
                }
            });
        }
    }

    private Map<String, String> signersOf(String companyId) {
        return signers.computeIfAbsent(companyId, k -> java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>()));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private boolean isAdmin(Auth.Session session) {
        return session.userId.equals(str(sealCompany(session.companyId), "admin"));
    }

    private int sealStatus(String key) {
        JsonObject o = seals.get(key);
        return o == null ? NO_APPLY : o.get("authorizeResult").getAsInt();
    }

    /**
     * The signed-in user's seal state in the current company (ValidateSignatureVO): real-name status
     * (1 verified, 2 not), the company seal's status (1 applied, 2 not applied, 3 under review,
     * 4 rejected, 0 invalid), admin, authorized to sign, and whether the company's certification
     * filed by this user is still under review (enterpriseStatus 2).
     */
    private JsonObject validateSignature(Call c) {
        Auth.Session session = s.session(c);
        seedSignature();
        JsonObject conf = sealCompany(session.companyId);
        DataStore.Company co = data.company(session.companyId);
        String verified = verifiedNames.get(session.userId);
        int enterprise = co != null ? 1 : 0;
        for (JsonObject a : certifications.values()) {
            if (session.userId.equals(str(a, "userId")) && a.get("status").getAsInt() == 0
                    && (co == null || co.creditCode.equals(str(a, "unifiedCreditCode")))) enterprise = 2;
        }
        String key = "company:" + session.companyId;
        int seal = sealStatus(key);
        JsonObject o = new JsonObject();
        o.addProperty("authorizationStatus", signersOf(session.companyId).containsValue(session.userId) ? 1 : 0);
        o.addProperty("enterpriseStatus", enterprise);
        o.addProperty("signatureStatus", seal == NO_APPLY ? 2 : seal == UNDER_REVIEW ? 3 : seal == AUTH_SUCCESS ? 1 : seal == AUTH_FAIL ? 4 : 0);
        o.addProperty("isAdmin", isAdmin(session) ? 1 : 0);
        o.addProperty("isMemberManagement", conf.has("memberManagement") ? conf.get("memberManagement").getAsInt() : 0);
        o.addProperty("realStatus", verified != null ? 1 : 2);
        if (verified != null) o.addProperty("realAuthId", "r" + session.userId);
        if (seals.containsKey(key)) o.addProperty("signatureAuthId", str(seals.get(key), "id"));
        o.addProperty("legalRepresentative", str(conf, "legalRepresentative"));
        o.addProperty("name", verified);
        return o;
    }

    /** A new seal authorization under review for the key, answered as its record. */
    private JsonObject newSeal(Auth.Session session, String key, int accountType) {
        DataStore.User user = data.userById(session.userId);
        DataStore.Company co = data.company(session.companyId);
        JsonObject o = new JsonObject();
        o.addProperty("id", "g" + ids.incrementAndGet());
        o.addProperty("accountType", accountType);
        o.addProperty("applyDate", String.valueOf(System.currentTimeMillis()));
        o.addProperty("authorizeResult", UNDER_REVIEW);
        o.addProperty("userName", verifiedNames.getOrDefault(session.userId, user != null ? user.name : ""));
        o.addProperty("phone", user != null ? user.phone : "");
        o.addProperty("corpName", co != null ? co.name : "");
        o.addProperty("creditCode", co != null ? co.creditCode : "");
        seals.put(key, o);
        return o;
    }

    /**
     * Applies for the current company's electronic seal. As legal representative (authType 1) the
     * user's verified name must be the company's legal representative; as agent (authType 2) the
     * uploaded letter of authorization must be given. A pending or granted seal is not applied for
     * twice. The application waits for the vendor's authorization; answers the vendor's page for it.
     */
    private String signatureApplication(Call c) {
        Auth.Session session = s.session(c);
        seedSignature();
        String authType = c.need("authType");
        String key = "company:" + session.companyId;
        int current = sealStatus(key);
        if (current == UNDER_REVIEW || current == AUTH_SUCCESS) throw new Call.ApiError(400, "企业电子签章已申请");
        if (authType.equals("1")) {
            String name = verifiedNames.get(session.userId);
            if (name == null) throw new Call.ApiError(400, "请先完成实名认证");
            if (!name.equals(str(sealCompany(session.companyId), "legalRepresentative"))) {
                throw new Call.ApiError(400, "您不是该企业的法定代表人");
            }
        } else if (authType.equals("2")) {
            photo(c.need("certificateAuthUrl"));
        } else {
            throw new Call.ApiError(400, "授权类型无效: " + authType);
        }
        JsonObject o = newSeal(session, key, 2);
        o.addProperty("authType", authType);
        String order = "f" + ids.incrementAndGet();
        sealOrders.put(order, key);
        return c.absolute("/stub/fadada/authorize/" + order);
    }

    /** The names of those who may sign for the current company. */
    private String signatureUseInfo(Call c) {
        Auth.Session session = s.session(c);
        seedSignature();
        List<String> names = new ArrayList<>();
        for (String userId : new ArrayList<>(signersOf(session.companyId).values())) {
            DataStore.User u = data.userById(userId);
            if (u != null) names.add(u.name);
        }
        return String.join("、", names);
    }

    /** Who may sign for the current company (SignatureManagerResultVO); for the company's members only. */
    private JsonObject signatureUserList(Call c) {
        Auth.Session session = s.session(c);
        seedSignature();
        DataStore.User me = data.userById(session.userId);
        if (me == null || !me.companies.contains(session.companyId)) throw new Call.ApiError(403, "您不是该企业成员");
        DataStore.Company co = data.company(session.companyId);
        String admin = str(sealCompany(session.companyId), "admin");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : new ArrayList<>(signersOf(session.companyId).entrySet())) {
            DataStore.User u = data.userById(e.getValue());
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("signatureId", e.getKey());
            o.addProperty("userName", u.name);
            o.addProperty("phone", u.phone);
            o.addProperty("identifier", u.id);
            o.addProperty("isAdmin", u.id.equals(admin) ? 1 : 0);
            o.addProperty("authenticationStatus", verifiedNames.containsKey(u.id) ? 1 : 0);
            o.addProperty("companyId", session.companyId);
            o.addProperty("companyName", co != null ? co.name : "");
            o.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("signatureManagerModels", list);
        o.addProperty("number", list.size());
        return o;
    }

    /** The company's administrator withdraws someone's right to sign (not the administrator's own). */
    private String deleteSignatureUser(Call c) {
        Auth.Session session = s.session(c);
        seedSignature();
        String id = c.need("signatureId");
        if (!isAdmin(session)) throw new Call.ApiError(403, "仅企业管理员可取消授权");
        Map<String, String> list = signersOf(session.companyId);
        String userId = list.get(id);
        if (userId == null) throw new Call.ApiError(404, "授权不存在: " + id);
        if (userId.equals(session.userId)) throw new Call.ApiError(400, "不能取消管理员的签章授权");
        list.remove(id);
        return id;
    }

    /** The company's administrator lets members of the company sign (body: a JSON array of user ids). */
    private String addSignatureUser(Call c) {
        Auth.Session session = s.session(c);
        seedSignature();
        if (!isAdmin(session)) throw new Call.ApiError(403, "仅企业管理员可添加签章授权");
        JsonArray users;
        try {
            users = com.google.gson.JsonParser.parseString(c.body).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Call.ApiError(400, "请选择成员");
        }
        Map<String, String> list = signersOf(session.companyId);
        for (com.google.gson.JsonElement e : users) {
            DataStore.User u = data.userById(e.getAsString());
            if (u == null || !u.companies.contains(session.companyId)) throw new Call.ApiError(400, "不是该企业成员: " + e.getAsString());
            if (!list.containsValue(u.id)) list.put("s" + ids.incrementAndGet(), u.id);
        }
        return "";
    }

    /** The user's FaDaDa authorizations (FaDaDaAuthInfo): personal, and the current company's seal. */
    private JsonObject faDaDaAuth(Call c) {
        Auth.Session session = s.session(c);
        JsonObject person = seals.get("person:" + session.userId);
        JsonObject company = seals.get("company:" + session.companyId);
        JsonObject o = new JsonObject();
        o.addProperty("personAuth", sealStatus("person:" + session.userId));
        if (person != null) o.addProperty("userId", str(person, "id"));
        boolean companyDone = company != null && company.get("authorizeResult").getAsInt() == AUTH_SUCCESS;
        o.addProperty("companyAuth", companyDone ? 1 : 0);
        o.addProperty("companyAuthId", companyDone ? str(company, "id") : "");
        o.addProperty("companyId", session.companyId);
        o.addProperty("signatureStatus", sealStatus("company:" + session.companyId));
        return o;
    }

    /**
     * The vendor's authorization page for the user (accountType 1) or the current company (2; for
     * its administrator or those who may sign). Starts an authorization under review when none is
     * pending or granted; answers {authUrl} on this server.
     */
    private JsonObject faDaDaAuthUrl(Call c) {
        Auth.Session session = s.session(c);
        seedSignature();
        int type = c.intOr("accountType", 0);
        String key;
        if (type == 1) {
            key = "person:" + session.userId;
        } else if (type == 2) {
            if (!isAdmin(session) && !signersOf(session.companyId).containsValue(session.userId)) {
                throw new Call.ApiError(403, "无权限申请企业电子签章");
            }
            key = "company:" + session.companyId;
        } else {
            throw new Call.ApiError(400, "认证类型无效: " + c.str("accountType"));
        }
        int current = sealStatus(key);
        if (current != UNDER_REVIEW && current != AUTH_SUCCESS) newSeal(session, key, type);
        String order = "f" + ids.incrementAndGet();
        sealOrders.put(order, key);
        JsonObject o = new JsonObject();
        o.addProperty("authUrl", c.absolute("/stub/fadada/authorize/" + order));
        return o;
    }

    /** The vendor's page: opening it completes the authorization it was handed out for (once). */
    private BackendServer.Raw faDaDaVendorPage(Call c) {
        String key = sealOrders.remove(c.route.substring("stub/fadada/authorize/".length()));
        if (key == null) throw new Call.ApiError(404, "授权链接无效或已使用");
        JsonObject o = seals.get(key);
        o.addProperty("authorizeResult", AUTH_SUCCESS);
        o.addProperty("identSuccessTime", String.valueOf(System.currentTimeMillis()));
        return new BackendServer.Raw("text/html; charset=utf-8",
                ("<html><body>授权完成: " + str(o, "corpName") + " " + str(o, "userName") + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The result of the user's (accountType 1) or the current company's (2) authorization; for the user's own phone. */
    private JsonObject faDaDaResult(Call c) {
        Auth.Session session = s.session(c);
        DataStore.User user = data.userById(session.userId);
        if (!c.str("phone").isEmpty() && user != null && !c.str("phone").equals(user.phone)) {
            throw new Call.ApiError(403, "只能查询本人的认证结果");
        }
        int type = c.intOr("accountType", 0);
        if (type != 1 && type != 2) throw new Call.ApiError(400, "认证类型无效: " + c.str("accountType"));
        JsonObject o = seals.get(type == 1 ? "person:" + session.userId : "company:" + session.companyId);
        if (o != null) return o;
        JsonObject none = new JsonObject();
        none.addProperty("accountType", type);
        none.addProperty("authorizeResult", NO_APPLY);
        return none;
    }
}
