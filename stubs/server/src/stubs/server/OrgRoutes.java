// Stand-in for the app's backend, which can't be had: paths of the organisation area (address
// book, departments, members, admins).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Organisation area. Data under the "org" key of data.json: one company per id ("companies"), each
 * with its departments (id, name, parentId, groupId), members (identifier, userId, name, phone,
 * positionName, departmentIds, status) and admins (user ids); "frequentContacts" maps a user id to
 * the member identifiers the user contacts often. Edits stay in memory for the run.
 */
final class OrgRoutes {
    private final BackendServer s;
    private final DataStore data;

    OrgRoutes(BackendServer s) {
        this.s = s;
        this.data = s.data;
    }

    void register() {
        s.route("qzd/v1/unite/virtual/org/getUserDepartmentOrg", this::userDepartmentOrg);
    }

    private JsonObject org() {
        return data.object("org");
    }

    /** The organisation of a company, or null when the data holds none for it. */
    private JsonObject company(String companyId) {
        JsonElement e = org().getAsJsonObject("companies") == null ? null : org().getAsJsonObject("companies").get(companyId);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject byField(JsonArray a, String field, String value) {
        for (JsonElement e : a) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The chain of departments from the top one down to the given one. */
    private static List<JsonObject> path(JsonArray departments, String departmentId) {
        List<JsonObject> chain = new ArrayList<>();
        JsonObject d = byField(departments, "id", departmentId);
        while (d != null && !chain.contains(d)) {
            chain.add(0, d);
            d = byField(departments, "id", str(d, "parentId"));
        }
        return chain;
    }

    private static int countMembers(JsonArray members, List<String> ids) {
        int n = 0;
        for (JsonElement e : members) {
            for (JsonElement d : arr(e.getAsJsonObject(), "departmentIds")) {
                if (ids.contains(d.getAsString())) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** A department and all below it. */
    private static List<String> subtree(JsonArray departments, String id) {
        List<String> out = new ArrayList<>();
        out.add(id);
        for (int i = 0; i < out.size(); i++) {
            for (JsonElement e : departments) {
                JsonObject d = e.getAsJsonObject();
                if (out.get(i).equals(str(d, "parentId")) && !out.contains(str(d, "id"))) out.add(str(d, "id"));
            }
        }
        return out;
    }

    /** A member as the app's contact bean (FrequentContactBean) reads it. */
    private static JsonObject contact(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("identifier", str(m, "identifier"));
        o.addProperty("username", str(m, "name"));
        o.addProperty("phone", str(m, "phone"));
        o.addProperty("positionName", str(m, "positionName"));
        o.addProperty("headPortrait", str(m, "headPortrait"));
        o.addProperty("status", m.has("status") ? m.get("status").getAsInt() : 0);
        return o;
    }

    /**
     * The companies of the logged-in user (the session's company first) with the departments the
     * user belongs to (names and ids as ';'-separated paths from the top, member counts) and the
     * user's frequent contacts.
     */
    private Object userDepartmentOrg(Call c) {
        Auth.Session session = s.session(c);
        DataStore.User user = data.userById(session.userId);
        List<String> companyIds = new ArrayList<>();
        if (session.companyId != null && !session.companyId.isEmpty()) companyIds.add(session.companyId);
        if (user != null) for (String id : user.companies) if (!companyIds.contains(id)) companyIds.add(id);
        JsonArray out = new JsonArray();
        for (String companyId : companyIds) {
            JsonObject org = company(companyId);
            DataStore.Company co = data.company(companyId);
            if (org == null || co == null) continue;
            JsonArray departments = arr(org, "departments");
            JsonArray members = arr(org, "members");
            JsonObject me = byField(members, "userId", session.userId);
            JsonObject item = new JsonObject();
            item.addProperty("companyId", companyId);
            item.addProperty("companyName", co.name);
            item.addProperty("companyLogo", c.absolute(co.logo));
            item.addProperty("groupId", str(org, "groupId"));
            item.addProperty("otherCompanyNumber", companyIds.size() - 1);
            JsonArray deps = new JsonArray();
            if (me != null) {
                for (JsonElement id : arr(me, "departmentIds")) {
                    List<JsonObject> chain = path(departments, id.getAsString());
                    if (chain.isEmpty()) continue;
                    StringBuilder names = new StringBuilder();
                    StringBuilder ids = new StringBuilder();
                    for (JsonObject d : chain) {
                        if (names.length() > 0) {
                            names.append(';');
                            ids.append(';');
                        }
                        names.append(str(d, "name"));
                        ids.append(str(d, "id"));
                    }
                    JsonObject dep = new JsonObject();
                    dep.addProperty("companyId", companyId);
                    dep.addProperty("companyName", co.name);
                    dep.addProperty("departmentId", id.getAsString());
                    dep.addProperty("departmentNames", names.toString());
                    dep.addProperty("departmentParentIds", ids.toString());
                    dep.addProperty("groupId", str(chain.get(chain.size() - 1), "groupId"));
                    dep.addProperty("members", countMembers(members, subtree(departments, id.getAsString())));
                    deps.add(dep);
                }
            }
            item.add("departments", deps);
            JsonArray contacts = new JsonArray();
            JsonObject frequent = org.getAsJsonObject("frequentContacts");
            if (frequent != null) {
                for (JsonElement id : arr(frequent, session.userId)) {
                    JsonObject m = byField(members, "identifier", id.getAsString());
                    if (m != null) contacts.add(contact(m));
                }
            }
            item.add("contacts", contacts);
            out.add(item);
        }
        return out;
    }
}
