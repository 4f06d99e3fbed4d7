// Stand-in for the app's IM backend (qim ApiClient, paths "im/..."): the IM account of the logged-in
// app user. Its answers use the IM backend's own envelope {errorCode, errorMsg, content}.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** IM account login (qim QimAccountApi.login -> FaceGroupApi.loginAccount). */
final class ImRoutes {
    private final BackendServer s;
    private final DataStore data;
    private final Gson gson = new Gson();

    ImRoutes(BackendServer s) {
        this.s = s;
        this.data = s.data;
    }

    void register() {
        s.route("im/account/login", this::accountLogin);
    }

    /**
     * The IM account behind the app token given in the body: identifier "im_" + the user id (as the
     * app's login answer names it), the company the session is in; no token gives errorCode 1001.
     */
    private Object accountLogin(Call c) {
        Auth.Session session = s.auth.session(c.str("token"));
        JsonObject out = new JsonObject();
        if (session == null) {
            out.addProperty("errorCode", 1001);
            out.addProperty("errorMsg", "IM账号为空");
            return raw(out);
        }
        DataStore.Company co = data.company(session.companyId);
        JsonObject account = new JsonObject();
        account.addProperty("identifier", "im_" + session.userId);
        account.addProperty("token", c.str("token"));
        account.addProperty("timUserSign", "sig_" + session.userId);
        account.addProperty("companyId", session.companyId);
        account.addProperty("companyName", co == null ? "" : co.name);
        out.addProperty("errorCode", 0);
        out.addProperty("errorMsg", "");
        out.add("content", account);
        return raw(out);
    }

    private BackendServer.Raw raw(JsonObject o) {
        return new BackendServer.Raw("application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
}
