// Stand-in for the app's backend, which can't be had: SMS and password login, tickets and sessions.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SSO paths of LoginBaseApi (served at the root: "/v1/...") and the BFF login paths
 * ("/qzd-bff-app/qzd/v1/sso/user/...", "/qzd-bff-app/qzd/v1/unite/sms/...").
 *
 * <p>Flow: send code -> v1/user/phone/login/register (or v1/security/login_password) gives a ticket
 * and the user's companies -> collectInfoFlag / newUniteLogin read the ticket -> checkCompany turns
 * ticket + company into a LoginUserModel whose accessToken the app then sends in the "accessToken"
 * header.
 */
final class LoginRoutes {
    private static final String PHONE = "1\\d{10}";

    private final BackendServer s;
    private final DataStore data;
    private final Auth auth;
    private final Set<String> loggedInOnce = ConcurrentHashMap.newKeySet();
    /** WeChat nickname by user id, for the accounts bound to WeChat in this run. */
    private final java.util.Map<String, String> wxNickname = new ConcurrentHashMap<>();
    /** User id by WeChat unionId, for the WeChat accounts bound in this run. */
    private final java.util.Map<String, String> wxUser = new ConcurrentHashMap<>();
    /** WeChat unionId -> nickname, for a WeChat account that tried to log in before being bound. */
    private final java.util.Map<String, String> wxUnbound = new ConcurrentHashMap<>();
    /** Phone -> the WeChat unionId that code login of that phone binds (sent with the code request). */
    private final java.util.Map<String, String> wxBindOnLogin = new ConcurrentHashMap<>();
    /** "userId/pageType" -> the keys the user chose on the role-info pages. */
    private final java.util.Map<String, java.util.List<String>> chosen = new ConcurrentHashMap<>();
    /** Company id -> ids of the users waiting for their join request to be reviewed. */
    private final java.util.Map<String, Set<String>> joinRequests = new ConcurrentHashMap<>();
    /** Users who have been offered the industry and topic choice. */
    private final Set<String> topicsShown = ConcurrentHashMap.newKeySet();

    LoginRoutes(BackendServer s) {
        this.s = s;
        this.data = s.data;
        this.auth = s.auth;
    }

    void register() {
        // ---- SSO (LoginBaseApi), envelope read through "status" ----
        s.route("v1/common/sms/send_register_login", c -> {
            String phone = phone(c, "phone");
            if (!c.str("unionid").isEmpty()) wxBindOnLogin.put(phone, c.str("unionid"));
            return sendCode(phone, false);
        });
        s.route("v1/common/sms/sendpassword", c -> sendCode(phone(c, "phone"), true));
        // The identity code (phone change, M4) has four digits: the app's code dialog has four boxes.
        s.route("v1/common/sms/sendidentity", c -> {
            String phone = phone(c, "phone");
            auth.issueCode(phone, 4);
            JsonObject o = new JsonObject();
            o.addProperty("phone", phone);
            return o;
        });
        s.route("v1/user/phone/login/register", this::smsLogin);
        s.route("v1/security/login_password", this::passwordLogin);
        s.route("v1/security/verify_status", this::accountStatus);
        s.route("v1/user/reset_password", this::resetPassword);
        s.route("v1/user/pwd/profile", c -> user(s.session(c)).password != null);
        // WeChat binding of the logged-in account: {wx, nickname, identifier}.
        s.route("v1/user/bind/platform", c -> {
            DataStore.User u = user(s.session(c));
            if (!"WX".equals(c.str("platformType"))) throw new Call.ApiError(40014, "不支持的平台: " + c.str("platformType"));
            wxUser.put(c.need("loginCode"), u.id);
            wxNickname.put(u.id, c.str("nickname"));
            return wxInfo(u);
        });
        // WeChat login (L3): a bound unionId gets a ticket; an unbound one answers 400, and the app
        // asks for a phone, whose code login then binds it.
        s.route("v2/platform/login", c -> {
            if (!"WX".equals(c.str("platformType"))) throw new Call.ApiError(40014, "不支持的平台: " + c.str("platformType"));
            String unionId = c.need("loginCode");
            DataStore.User u = wxUser.containsKey(unionId) ? data.userById(wxUser.get(unionId)) : null;
            if (u == null) {
                wxUnbound.put(unionId, c.str("nickname"));
                throw new Call.ApiError(400, "该微信未绑定手机号");
            }
            return ticketBean(u, auth.issueTicket(u.id), false, c);
        });
        s.route("v2/auth/check", c -> wxInfo(user(s.session(c))));
        s.route("v2/wx/unbind", c -> {
            DataStore.User u = user(s.session(c));
            if (wxNickname.remove(u.id) == null) throw new Call.ApiError(40015, "当前账号未绑定微信");
            wxUser.values().remove(u.id);
            return wxInfo(u);
        });

        // ---- BFF ----
        s.route("qzd/v1/unite/sms/sendSmsInLogin", c -> {
            String phone = phone(c, "account");
            sendCode(phone, false);
            return smsModel(phone, null);
        });
        s.route("qzd/v1/unite/sms/checkSmsCodeInLogin", c -> {
            String phone = phone(c, "account");
            if (!auth.useCode(phone, c.need("code"))) throw new Call.ApiError(40010, "验证码错误或已过期");
            return smsModel(phone, "CODE-" + auth.hex(6));
        });
        s.route("qzd/v1/sso/user/collectInfoFlag", c -> {
            DataStore.User u = ticketUser(c);
            JsonObject o = new JsonObject();
            o.addProperty("collectPop", u.name == null || u.name.isEmpty() ? 1 : 0);
            o.addProperty("ticket", c.str("ticket"));
            return o;
        });
        s.route("qzd/v1/sso/user/newUniteLogin", c -> ticketBean(ticketUser(c), c.str("ticket"), false, c));
        s.route("qzd/v1/sso/user/checkCompany", c -> {
            DataStore.User u = ticketUser(c);
            return login(u, companyOf(u, c.str("companyId")), c);
        });
        s.route("qzd/v1/sso/user/collectInfoLogin", this::completeInfo);
        s.route("qzd/v1/sso/user/switchUserLoginCompany", c -> {
            Auth.Session session = s.session(c);
            DataStore.User u = user(session);
            session.companyId = companyOf(u, c.need("companyId"));
            return loginUserModel(u, session.companyId, c.token(), c);
        });
        s.route("qzd/v1/sso/user/getUserCompanyList", c -> companies(user(s.session(c)), c, s.session(c).companyId));
        s.route("qzd/v1/sso/user/refreshAccessToken", c -> {
            Auth.Session old = s.session(c);
            auth.revoke(c.token());
            String token = auth.issueToken(old.userId, old.companyId);
            setCookie(c, token);
            return loginUserModel(user(old), old.companyId, token, c);
        });
        s.route("qzd/v1/unite/user/logout", c -> {
            s.session(c);
            auth.revoke(c.token());
            return "";
        });
        // LoginCompanyModel: the company the session is logged in with.
        s.route("qzd/v1/account/getUserCompanyInfo", c -> {
            Auth.Session session = s.session(c);
            DataStore.Company co = data.company(session.companyId);
            JsonObject o = new JsonObject();
            o.addProperty("hasCompany", co != null);
            o.addProperty("identifier", user(session).id);
            if (co != null) {
                o.addProperty("companyName", co.name);
                o.addProperty("companySimpleName", co.simpleName);
                o.addProperty("companyAuthName", co.name);
                o.addProperty("companyLogo", c.absolute(co.logo));
            }
            o.add("roles", new JsonArray());
            return o;
        });
        // ---- role, industry and topics (L11); choices from data.json "login" ----
        s.route("qzd/v1/userinfo/getRoleInfo", c -> choices("role", user(s.session(c))));
        s.route("qzd/v1/userinfo/getIndustryInfo", c -> choices("industry", user(s.session(c))));
        s.route("qzd/v1/userinfo/getInterestedTopicsList", c -> choices("topics", user(s.session(c))));
        s.route("qzd/v1/userinfo/updateIndustryRole", c -> {
            DataStore.User u = user(s.session(c));
            String type = c.need("pageType");
            JsonArray catalog = catalog(type);
            java.util.List<String> keys = new java.util.ArrayList<>();
            com.google.gson.JsonElement list = c.params.get("list");
            if (list != null && list.isJsonArray()) {
                for (com.google.gson.JsonElement e : list.getAsJsonArray()) {
                    String key = e.getAsJsonObject().has("key") ? e.getAsJsonObject().get("key").getAsString() : "";
                    boolean known = false;
                    for (com.google.gson.JsonElement ch : catalog) known |= key.equals(ch.getAsJsonObject().get("key").getAsString());
                    if (!known) throw new Call.ApiError(40016, "未知的" + type + "选项: " + key);
                    keys.add(key);
                }
            }
            if (keys.isEmpty()) throw new Call.ApiError(40017, "请至少选择一项");
            chosen.put(u.id + "/" + type, keys);
            return "";
        });
        // isShow 0: the user has not chosen industries and topics yet, so the app offers them once;
        // industry and topics hold the user's own picks, which the page ticks.
        s.route("qzd/v1/userinfo/findUserIndustryTopics", c -> {
            DataStore.User u = user(s.session(c));
            JsonObject o = new JsonObject();
            o.addProperty("isShow", chosen.containsKey(u.id + "/industry") || topicsShown.contains(u.id) ? 1 : 0);
            o.add("industry", picks("industry", u));
            o.add("topics", picks("topics", u));
            return o;
        });
        s.route("qzd/v1/userinfo/saveUserIndustryTopicsInfo", c -> {
            topicsShown.add(user(s.session(c)).id);
            return "";
        });
        // ---- find and join a company (L7) ----
        s.route("qzd/v1/company/qcc/companyAuthList", c -> {
            DataStore.User u = user(s.session(c));
            String keyword = c.str("content").trim();
            int page = Math.max(1, parseInt(c.str("current"), 1));
            int size = Math.max(1, parseInt(c.str("pageSize"), 10));
            java.util.List<DataStore.Company> hits = new java.util.ArrayList<>();
            for (com.google.gson.JsonElement e : data.array("companies")) {
                DataStore.Company co = data.company(e.getAsJsonObject().get("id").getAsString());
                if (co != null && !keyword.isEmpty() && (co.name.contains(keyword) || co.simpleName.contains(keyword))) hits.add(co);
            }
            // Companies of the national registry that are not on the platform yet (cert data).
            for (com.google.gson.JsonElement e : data.object("cert").getAsJsonArray("registry") == null
                    ? new JsonArray() : data.object("cert").getAsJsonArray("registry")) {
                JsonObject r = e.getAsJsonObject();
                DataStore.Company co = new DataStore.Company();
                co.id = r.get("eid").getAsString();
                co.name = r.get("name").getAsString();
                co.simpleName = r.get("simpleName").getAsString();
                co.creditCode = r.get("creditCode").getAsString();
                co.logo = "/stub/img/logo-" + co.id + "_96x96.png";
                if (!keyword.isEmpty() && (co.name.contains(keyword) || co.simpleName.contains(keyword))) hits.add(co);
            }
            JsonArray records = new JsonArray();
            for (DataStore.Company co : hits) {
                boolean onPlatform = data.company(co.id) != null;
                JsonObject auth = new JsonObject();
                auth.addProperty("companyId", co.id);
                auth.addProperty("companyName", co.name);
                auth.addProperty("companySimpleName", co.simpleName);
                auth.addProperty("unifiedCreditCode", co.creditCode);
                auth.addProperty("companyLogo", c.absolute(co.logo));
                auth.addProperty("hasAuthentication", 6);
                auth.addProperty("applyStatus", u.companies.contains(co.id) ? 3
                        : joinRequests.getOrDefault(co.id, Set.of()).contains(u.id) ? 1 : 0);
                JsonObject o = new JsonObject();
                o.addProperty("eid", co.id);
                o.addProperty("companyName", co.name);
                o.addProperty("shortName", co.simpleName);
                o.addProperty("keyNo", co.creditCode);
                o.addProperty("companyLogo", c.absolute(co.logo));
                if (onPlatform) o.add("companyAuth", auth);
                records.add(o);
            }
            return BackendServer.page(records.asList(), page, size);
        });
        s.route("qzd/v1/company/invite/applyJoinCompany", c -> {
            DataStore.User u = user(s.session(c));
            DataStore.Company co = data.company(c.need("companyId"));
            if (co == null) throw new Call.ApiError(40019, "企业不存在: " + c.str("companyId"));
            if (u.companies.contains(co.id)) throw new Call.ApiError(40020, "您已加入该公司");
            if (!joinRequests.computeIfAbsent(co.id, k -> ConcurrentHashMap.newKeySet()).add(u.id)) {
                throw new Call.ApiError(40021, "已提交申请，请等待审核");
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("companyId", co.id);
            o.addProperty("companyName", co.name);
            o.addProperty("inviteePhone", u.phone);
            o.addProperty("inviteeUserName", c.str("userName").isEmpty() ? u.name : c.str("userName"));
            return o;
        });
        s.route("qzd/v1/company/invite/getHasPermissionUserListByCode", c -> {
            s.session(c);
            // The app sends the company's id or its credit code (keyNo) here.
            String id = c.str("companyId");
            for (com.google.gson.JsonElement e : data.array("companies")) {
                DataStore.Company co = data.company(e.getAsJsonObject().get("id").getAsString());
                if (co != null && id.equals(co.creditCode)) id = co.id;
            }
            JsonArray names = new JsonArray();
            for (com.google.gson.JsonElement e : data.array("users")) {
                DataStore.User m = data.userById(e.getAsJsonObject().get("id").getAsString());
                if (m != null && m.companies.contains(id)) names.add(m.name);
            }
            return names;
        });
        s.route("qzd/v1/userinfo/getUserInfo", c -> meInfo(user(s.session(c)), c));
        s.route("qzd/v1/userinfo/sendRegisterMsg", c -> {
            s.session(c);
            return "";
        });
        s.route("qzd/v1/sso/user/updatePasswordByAuth", c -> {
            DataStore.User u = user(s.session(c));
            String old = decrypt(c, "oldPassword");
            if (u.password != null && !u.password.equals(old)) throw new Call.ApiError(-125, "原密码错误");
            u.password = decrypt(c, "newPassword");
            return "";
        });
        s.route("qzd/v1/sso/user/loginVirtualToken", c -> auth.issueVisitorToken(c.header("device-id")));
        s.route("qzd/v1/sso/user/loginVirtual", c -> {
            String device = c.str("imei").isEmpty() ? c.header("device-id") : c.str("imei");
            JsonObject v = new JsonObject();
            v.addProperty("deviceUUId", device);
            v.addProperty("visitorId", "v-" + Integer.toHexString(device.hashCode()));
            v.addProperty("visitorName", "访客" + Math.abs(device.hashCode() % 10000));
            v.addProperty("identifier", "v-" + Integer.toHexString(device.hashCode()));
            v.addProperty("deviceToken", auth.issueVisitorToken(device));
            v.addProperty("imei", device);
            v.addProperty("platformType", c.str("platformType").isEmpty() ? "2" : c.str("platformType"));
            v.addProperty("provinceCode", "440000");
            v.addProperty("cityCode", "440300");
            v.addProperty("countyCode", "440305");
            return v;
        });
    }

    // ------------------------------------------------------------------ helpers

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private JsonArray catalog(String pageType) {
        String name = switch (pageType) {
            case "role" -> "roles";
            case "industry" -> "industries";
            case "topics" -> "topics";
            default -> throw new Call.ApiError(40018, "未知的 pageType: " + pageType);
        };
        JsonArray a = data.object("login").getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** The choices of one page, those the user picked marked isSelect. */
    private JsonArray choices(String pageType, DataStore.User u) {
        java.util.List<String> picked = chosen.getOrDefault(u.id + "/" + pageType, java.util.List.of());
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement e : catalog(pageType)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("isSelect", picked.contains(o.get("key").getAsString()));
            out.add(o);
        }
        return out;
    }

    /** The choices of one page that the user picked. */
    private JsonArray picks(String pageType, DataStore.User u) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement e : choices(pageType, u)) {
            if (e.getAsJsonObject().get("isSelect").getAsBoolean()) out.add(e);
        }
        return out;
    }

    private JsonObject wxInfo(DataStore.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("wx", wxNickname.containsKey(u.id));
        o.addProperty("nickname", wxNickname.get(u.id));
        o.addProperty("identifier", u.id);
        return o;
    }

    private static String phone(Call c, String param) {
        String p = c.need(param);
        if (!p.matches(PHONE)) throw new Call.ApiError(40012, "手机号格式不正确: " + p);
        return p;
    }

    private JsonObject sendCode(String phone, boolean mustExist) {
        if (mustExist && data.user(phone) == null) throw new Call.ApiError(-120, "该手机号未注册: " + phone);
        auth.issueCode(phone);
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        return o;
    }

    private JsonObject smsModel(String phone, String codeId) {
        DataStore.User u = data.user(phone);
        JsonObject o = new JsonObject();
        o.addProperty("account", phone);
        o.addProperty("codeId", codeId);
        o.addProperty("existUser", u != null);
        o.addProperty("identifier", u == null ? null : u.id);
        return o;
    }

    private DataStore.User user(Auth.Session session) {
        DataStore.User u = data.userById(session.userId);
        if (u == null) throw new Call.ApiError(BackendServer.LOGIN_EXPIRED, "用户不存在，请重新登录");
        return u;
    }

    private DataStore.User ticketUser(Call c) {
        String id = auth.ticketUser(c.need("ticket"));
        DataStore.User u = id == null ? null : data.userById(id);
        if (u == null) throw new Call.ApiError(-123, "登录票据无效或已过期，请重新登录");
        return u;
    }

    private String decrypt(Call c, String param) {
        String plain = auth.decrypt(c.need(param));
        if (plain == null) {
            System.out.println("[stub] cannot decrypt '" + param + "': the app must RSA-encrypt with the stand-in's public key "
                    + auth.publicKeyBase64());
            throw new Call.ApiError(-126, "密码无法解密：客户端需使用替身服务器的 RSA 公钥加密");
        }
        return plain;
    }

    /** The company id the user may log in with: one of theirs, or "0" (personal) for a user without companies. */
    private String companyOf(DataStore.User u, String companyId) {
        if (u.companies.isEmpty() && (companyId.isEmpty() || companyId.equals("0"))) return "0";
        if (u.companies.contains(companyId)) return companyId;
        throw new Call.ApiError(40013, "用户 " + u.phone + " 不属于企业 " + companyId);
    }

    /**
     * FirstCompanySimpleModel list; a user without companies gets a single personal identity (companyId "0").
     * hasDefault marks the session's company {@code current}, or the first company when there is no session.
     */
    private JsonArray companies(DataStore.User u, Call c, String current) {
        JsonArray list = new JsonArray();
        if (u.companies.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("companyId", "0");
            o.addProperty("companyName", "个人身份");
            o.addProperty("companySimpleName", "个人");
            o.addProperty("companyLogo", "");
            o.addProperty("unifiedCreditCode", "");
            o.addProperty("hasDefault", 1);
            list.add(o);
        }
        for (String id : u.companies) {
            DataStore.Company co = data.company(id);
            if (co == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("companyId", co.id);
            o.addProperty("companyName", co.name);
            o.addProperty("companySimpleName", co.simpleName);
            o.addProperty("companyLogo", c.absolute(co.logo));
            o.addProperty("unifiedCreditCode", co.creditCode);
            o.addProperty("hasBind", 1);
            o.addProperty("spaceFlag", 0);
            o.addProperty("hasDefault", (current == null ? list.isEmpty() : co.id.equals(current)) ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    /** SSOTicketBean: {ticket, register (1 = just registered), ssoSub, account, companys}. */
    private JsonObject ticketBean(DataStore.User u, String ticket, boolean registered, Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("ticket", ticket);
        o.addProperty("register", registered ? 1 : 0);
        o.addProperty("ssoSub", u.id);
        o.addProperty("account", u.phone);
        o.add("companys", companies(u, c, null));
        return o;
    }

    // ------------------------------------------------------------------ login

    /** Body {clientId, phone, smsCode, mode}: mode 0 = SMS; unknown numbers are registered. */
    private JsonObject smsLogin(Call c) {
        if (c.intOr("mode", 0) != 0) throw new Call.ApiError(40014, "替身服务器只支持短信登录(mode=0)，不支持 mode=" + c.str("mode"));
        String phone = phone(c, "phone");
        if (!auth.useCode(phone, c.need("smsCode"))) throw new Call.ApiError(-122, "验证码错误或已过期");
        boolean isNew = data.user(phone) == null;
        DataStore.User u = data.register(phone);
        if (isNew) System.out.println("[stub] registered new user " + u.id + " for " + phone);
        String unionId = wxBindOnLogin.remove(phone);
        if (unionId != null) {
            wxUser.put(unionId, u.id);
            wxNickname.put(u.id, wxUnbound.getOrDefault(unionId, ""));
        }
        return ticketBean(u, auth.issueTicket(u.id), isNew, c);
    }

    /** Body {clientId, username (phone), password (RSA/ECB/PKCS1, Base64)}. */
    private JsonObject passwordLogin(Call c) {
        String phone = c.need("username");
        DataStore.User u = data.user(phone);
        if (u == null) throw new Call.ApiError(-120, "该手机号未注册: " + phone);
        String password = decrypt(c, "password");
        if (u.password == null) throw new Call.ApiError(-124, "该账号未设置密码，请使用验证码登录");
        if (!u.password.equals(password)) throw new Call.ApiError(-125, "密码错误");
        return ticketBean(u, auth.issueTicket(u.id), false, c);
    }

    /**
     * Asked by LoginRepository after a failed password login: status -121 means "account is fine,
     * show the login error"; -120 means the number is not registered.
     */
    private Object accountStatus(Call c) {
        String phone = phone(c, "phone");
        if (data.user(phone) == null) throw new Call.ApiError(-120, "该手机号未注册: " + phone);
        throw new Call.ApiError(-121, "该手机号已注册");
    }

    /** Body {phone, smsCode, password (RSA)} -> SSOUserInfoBean {}. */
    private JsonObject resetPassword(Call c) {
        String phone = phone(c, "phone");
        DataStore.User u = data.user(phone);
        if (u == null) throw new Call.ApiError(-120, "该手机号未注册: " + phone);
        String password = decrypt(c, "password");
        if (!auth.useCode(phone, c.need("smsCode"))) throw new Call.ApiError(-122, "验证码错误或已过期");
        u.password = password;
        return new JsonObject();
    }

    /** Issues the access token for ticket + company and answers LoginUserModel (also as a "token" cookie). */
    private JsonObject login(DataStore.User u, String companyId, Call c) {
        String token = auth.issueToken(u.id, companyId);
        setCookie(c, token);
        System.out.println("[stub] login " + u.phone + " (" + u.id + ") company " + companyId + " token " + token);
        return loginUserModel(u, companyId, token, c);
    }

    private static void setCookie(Call c, String token) {
        c.ex.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/; HttpOnly");
    }

    /**
     * Body {ticket, type, username, companyName, ...}: completes a new user's profile. The app calls
     * it after checkCompany, so it normally carries the access token; without one a token is issued
     * (cookie only).
     */
    private JsonObject completeInfo(Call c) {
        DataStore.User u = ticketUser(c);
        u.name = c.need("username");
        String companyName = c.str("companyName");
        String companyId = "0";
        if (!companyName.isEmpty()) {
            companyId = data.companyNamed(companyName).id;
            if (!u.companies.contains(companyId)) u.companies.add(companyId);
        }
        if (auth.session(c.token()) == null) login(u, companyId, c);
        JsonObject o = new JsonObject();
        o.addProperty("account", u.phone);
        o.addProperty("collectPop", 0);
        o.addProperty("crmId", "");
        o.addProperty("identifier", u.id);
        o.addProperty("ticket", c.str("ticket"));
        o.addProperty("companyId", companyId.equals("0") ? null : companyId);
        return o;
    }

    /** LoginUserModel as com.rallato.greendao.login.LoginUserModel reads it. */
    private JsonObject loginUserModel(DataStore.User u, String companyId, String token, Call c) {
        DataStore.Company co = data.company(companyId);
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", token);
        o.addProperty("account", u.phone);
        o.addProperty("appTokenExpm", 15);
        o.addProperty("identifier", u.id);
        o.addProperty("ssoIdentifier", u.id);
        o.addProperty("imUserId", "im_" + u.id);
        o.addProperty("phone", u.phone);
        o.addProperty("qzdAccount", u.phone);
        o.addProperty("username", u.name);
        o.addProperty("nickname", u.name);
        o.addProperty("gender", u.gender);
        o.addProperty("firstLogin", loggedInOnce.add(u.id) ? 1 : 0);
        o.addProperty("loginTime", System.currentTimeMillis());
        o.addProperty("vipLevel", false);
        o.addProperty("hasCompany", co != null);
        o.addProperty("hasAuthentication", 0);
        o.addProperty("companyId", co == null ? "0" : co.id);
        o.addProperty("companyName", co == null ? "" : co.name);
        o.addProperty("companySimpleName", co == null ? "" : co.simpleName);
        o.addProperty("companyAbbreviation", co == null ? "" : co.simpleName);
        o.addProperty("companyLogo", co == null ? "" : c.absolute(co.logo));
        o.addProperty("unifiedCreditCode", co == null ? "" : co.creditCode);
        o.add("userPermissionModel", OrgRoutes.permissions(data, companyId, u.id));
        o.add("roles", new JsonArray());
        return o;
    }

    /** MeInfoBean for qzd/v1/userinfo/getUserInfo. */
    private JsonObject meInfo(DataStore.User u, Call c) {
        String id = c.str("identifier");
        if (!id.isEmpty() && !id.equals(u.id)) throw new Call.ApiError(40015, "只能查询自己的信息: " + id);
        DataStore.Company co = data.company(s.session(c).companyId);
        JsonObject o = new JsonObject();
        o.addProperty("identifier", u.id);
        o.addProperty("username", u.name);
        o.addProperty("nickname", u.name);
        o.addProperty("phone", u.phone);
        o.addProperty("gender", u.gender);
        o.addProperty("email", "");
        o.addProperty("brandWord", "");
        o.addProperty("headPortrait", c.absolute("/stub/img/avatar-" + u.id + "_96x96.png"));
        o.addProperty("companyName", co == null ? "" : co.name);
        o.addProperty("companyLogo", co == null ? "" : c.absolute(co.logo));
        o.addProperty("provinceCode", "440000");
        o.addProperty("cityCode", "440300");
        o.addProperty("countyCode", "440305");
        o.addProperty("htmlUrl", "");
        o.addProperty("shortHtmlUrl", "");
        o.addProperty("codeUrl", "");
        o.add("industry", picks("industry", u));
        o.add("role", picks("role", u));
        return o;
    }
}
