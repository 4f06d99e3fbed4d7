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
 * positionName, departmentIds, status), admins (user ids), the member form's fields
 * ("memberOptions") and the permissions a sub-admin may be given ("permissionOptions",
 * "permissionHint"); "lookupItems" are the data dictionary's entries by type; "frequentContacts" maps a user id to
 * the member identifiers the user contacts often; "extLabels" are the labels an external contact may
 * carry. Edits stay in memory for the run.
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
        s.route("qzd/v1/unite/virtual/org/getOneLevelDepartment", this::oneLevelDepartment);
        s.route("qzd/v1/unite/org/getUserDepartmentOrg", this::userDepartmentOrg);
        s.route("qzd/v1/unite/org/getOneLevelDepartment", this::oneLevelDepartment);
        s.route("qzd/v1/account/getUserCompanyInfo", this::userCompanyInfo);
        s.route("qzd/v1/company/invite/queryGarlaDexUser", this::joinRequest);
        s.route("qzd/v1/company/invite/reviewNewInviteUser", this::reviewJoinRequest);
        s.route("qzd/v1/company/invite/getNewCompanyInviteUserList", this::joinRequests);
        s.route("qzd/v1/unite/org/search/searchUser", this::searchUser);
        s.route("qzd/v1/unite/userinfo/getNewAllUserDetail", this::userDetail);
        s.route("qzd/v1/unite/userinfo/getUserDetailType", this::userDetailType);
        s.route("qzd/v1/userinfo/staffDetail", this::staffDetail);
        s.route("qzd/v1/contacts/addContacts", c -> setContact(c, true));
        s.route("qzd/v1/contacts/deleteContact", c -> setContact(c, false));
        s.route("qzd/v1/app/admin/getAppCompanyAdminList", this::subAdmins);
        s.route("qzd/v1/app/admin/deleteAppPermission", this::deleteSubAdmin);
        s.route("qzd/v1/app/admin/updateAdmin", this::updateSubAdmin);
        s.route("qzd/v1/app/admin/addAdmin", this::addSubAdmin);
        s.route("qzd/v1/app/admin/getAppCompanyPermission", this::permissionOptions);
        s.route("qzd/v1/space/admin/spaceAdminAppPermissionMsg", this::permissionHint);
        s.route("qzd/v1/crm/clueOnline/getLookupItemList", this::lookupItems);
        s.route("qzd/v1/web/admin/getSuperAdmin", this::superAdmin);
        s.route("qzd/v1/app/department/create", this::createDepartment);
        s.route("qzd/v1/extperson/addOrUpdate", this::saveExtContact);
        s.route("qzd/v1/extperson/getLabelList", this::extLabels);
        s.route("qzd/v1/company/getCompanyOption", this::companyOption);
        s.route("qzd/v1/company/addNewMemberListByApp", this::addMembers);
        s.route("qzd/v1/company/getAppCompanyUserInfo", this::memberInfo);
        s.route("qzd/v1/company/updateNewMemberByApp", this::updateMember);
        s.route("qzd/v1/company/quitCompanyByAdminFormApp", this::removeMembers);
    }

    /** The organisation of the session's company; 400 when the data holds none for it. */
    private JsonObject sessionOrg(Auth.Session session) {
        JsonObject org = company(session.companyId);
        if (org == null) throw new Call.ApiError(400, "当前企业没有组织架构");
        return org;
    }

    /** One page (params current or currentPage, pageSize) of the given records, as ListBean reads it. */
    private static JsonObject page(Call c, List<JsonObject> all) {
        String cur = c.str("current").isEmpty() ? c.str("currentPage") : c.str("current");
        int current = cur.isEmpty() ? 1 : Math.max(1, Integer.parseInt(cur));
        int size = c.str("pageSize").isEmpty() ? 20 : Math.max(1, Integer.parseInt(c.str("pageSize")));
        return BackendServer.page(all, current, size);
    }

    /** Names of the departments a member is in, each as its path from the top joined with ';'. */
    private static JsonArray memberDepartments(JsonArray departments, JsonObject m, String companyId) {
        JsonArray out = new JsonArray();
        for (JsonElement id : arr(m, "departmentIds")) {
            StringBuilder names = new StringBuilder();
            StringBuilder ids = new StringBuilder();
            for (JsonObject d : path(departments, id.getAsString())) {
                if (names.length() > 0) {
                    names.append(';');
                    ids.append(';');
                }
                names.append(str(d, "name"));
                ids.append(str(d, "id"));
            }
            JsonObject dep = new JsonObject();
            dep.addProperty("companyId", companyId);
            dep.addProperty("departmentId", id.getAsString());
            dep.addProperty("departmentNames", names.toString());
            dep.addProperty("departmentParentIds", ids.toString());
            out.add(dep);
        }
        return out;
    }

    /**
     * Colleague search in a company: members whose name, phone or position contains searchKey, as
     * UserInfoModel rows, paged.
     */
    private Object searchUser(Call c) {
        s.session(c);
        String companyId = c.need("companyId");
        String key = c.str("searchKey");
        JsonObject org = company(companyId);
        if (org == null) throw new Call.ApiError(400, "企业不存在: " + companyId);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : arr(org, "members")) {
            JsonObject m = e.getAsJsonObject();
            boolean match = false;
            for (String f : new String[]{"name", "phone", "positionName"}) {
                if (str(m, f) != null && str(m, f).contains(key)) match = true;
            }
            if (!match) continue;
            hits.add(contact(m));
        }
        return page(c, hits);
    }

    /**
     * A person's profile in every company the person belongs to (ImUserDetailModel): name, phone,
     * departments, position, whether it is the caller ("visible") and whether the caller keeps the
     * person as a frequent contact. Answers 400 for an unknown identifier.
     */
    private Object userDetail(Call c) {
        Auth.Session session = s.session(c);
        String identifier = c.need("identifier");
        JsonArray details = new JsonArray();
        JsonObject companies = org().getAsJsonObject("companies");
        for (String companyId : companies.keySet()) {
            JsonObject org = companies.getAsJsonObject(companyId);
            JsonObject m = byField(arr(org, "members"), "identifier", identifier);
            if (m == null) continue;
            DataStore.Company co = data.company(companyId);
            JsonObject d = new JsonObject();
            d.addProperty("companyId", companyId);
            d.addProperty("companyName", co == null ? "" : co.name);
            d.addProperty("identifier", identifier);
            d.addProperty("username", str(m, "name"));
            d.addProperty("phone", str(m, "phone"));
            d.addProperty("positionName", str(m, "positionName"));
            d.addProperty("status", m.has("status") ? m.get("status").getAsInt() : 0);
            d.addProperty("quitStatus", 0);
            d.addProperty("visible", session.userId.equals(str(m, "userId")));
            d.addProperty("contact", frequent(session.userId).contains(new com.google.gson.JsonPrimitive(identifier)));
            d.add("departments", memberDepartments(arr(org, "departments"), m, companyId));
            details.add(d);
        }
        if (details.size() == 0) throw new Call.ApiError(400, "用户不存在: " + identifier);
        JsonObject out = new JsonObject();
        out.addProperty("hasOrg", true);
        out.add("userCompanyDetailModels", details);
        return out;
    }

    /** A person's profile (identifier) in the company given, else in the first that holds the person, as userDetail gives it; 400 for an unknown identifier. */
    private JsonObject staffDetail(Call c) {
        String companyId = c.str("companyId");
        for (JsonElement d : ((JsonObject) userDetail(c)).getAsJsonArray("userCompanyDetailModels")) {
            if (companyId.isEmpty() || companyId.equals(str(d.getAsJsonObject(), "companyId"))) return d.getAsJsonObject();
        }
        throw new Call.ApiError(400, "用户不存在: " + c.need("identifier"));
    }

    /**
     * How a person's profile opens (UserDetailTypeModel): detailType 0 (the app's own page) for a
     * member (identifier) of the company given, or of any company when none is; 400 otherwise.
     */
    private JsonObject userDetailType(Call c) {
        String identifier = c.need("identifier");
        String companyId = c.str("companyId");
        JsonObject companies = org().getAsJsonObject("companies");
        for (String id : companies.keySet()) {
            if (!companyId.isEmpty() && !companyId.equals(id)) continue;
            if (byField(arr(companies.getAsJsonObject(id), "members"), "identifier", identifier) == null) continue;
            JsonObject out = new JsonObject();
            out.addProperty("detailType", 0);
            return out;
        }
        throw new Call.ApiError(400, "用户不存在: " + identifier);
    }

    /** The member identifiers the user keeps as frequent contacts (the stored list itself). */
    private JsonArray frequent(String userId) {
        JsonObject all = org().getAsJsonObject("frequentContacts");
        if (all == null) {
            all = new JsonObject();
            org().add("frequentContacts", all);
        }
        if (!all.has(userId)) all.add(userId, new JsonArray());
        return all.getAsJsonArray(userId);
    }

    /** Adds or removes contactId from the caller's frequent contacts. */
    private synchronized Object setContact(Call c, boolean add) {
        Auth.Session session = s.session(c);
        String contactId = c.need("contactId");
        JsonArray list = frequent(session.userId);
        JsonElement id = new com.google.gson.JsonPrimitive(contactId);
        if (add && !list.contains(id)) list.add(id);
        if (!add) list.remove(id);
        return contactId;
    }

    /**
     * The join requests of a company (companyId), newest first, optionally only those with the given
     * status; only the company's admins may list them.
     */
    private Object joinRequests(Call c) {
        Auth.Session session = s.session(c);
        String companyId = c.need("companyId");
        JsonObject org = company(companyId);
        if (org == null) throw new Call.ApiError(400, "企业不存在: " + companyId);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有审核权限");
        String status = c.str("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr(org, "joinRequests")) {
            JsonObject r = e.getAsJsonObject();
            if (!status.isEmpty() && !status.equals(r.get("status").getAsString())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("inviteId", str(r, "inviteId"));
            o.addProperty("companyId", companyId);
            o.addProperty("username", str(r, "name"));
            o.addProperty("phone", str(r, "phone"));
            o.addProperty("inviteName", str(r, "inviterName"));
            o.addProperty("status", r.get("status").getAsInt());
            o.addProperty("reviewerType", c.str("reviewerType"));
            o.addProperty("reviewerId", str(r, "reviewerId"));
            rows.add(0, o);
        }
        return page(c, rows);
    }

    /** The sub-admins of the session's company with their permissions (AdminCreateModel rows), paged. */
    private Object subAdmins(Call c) {
        Auth.Session session = s.session(c);
        JsonObject org = sessionOrg(session);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有权限");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr(org, "subAdmins")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("companyId", session.companyId);
            rows.add(a);
        }
        return page(c, rows);
    }

    /** Removes a sub-admin's permission (permissionId) from the session's company. */
    private synchronized Object deleteSubAdmin(Call c) {
        Auth.Session session = s.session(c);
        JsonObject org = sessionOrg(session);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有权限");
        JsonObject a = byField(arr(org, "subAdmins"), "permissionId", c.need("permissionId"));
        if (a == null) throw new Call.ApiError(400, "权限不存在");
        org.getAsJsonArray("subAdmins").remove(a);
        return "";
    }

    /**
     * Changes a sub-admin's permissions (permissionId, and the AdminCreateModel fields sent) in the
     * session's company; the permission names are those of the ids in its "permissionOptions".
     */
    private synchronized Object updateSubAdmin(Call c) {
        Auth.Session session = s.session(c);
        JsonObject org = sessionOrg(session);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有权限");
        JsonObject a = byField(arr(org, "subAdmins"), "permissionId", c.need("permissionId"));
        if (a == null) throw new Call.ApiError(400, "权限不存在");
        return setPermissions(c, org, a);
    }

    /**
     * Makes the members adminIds (';'-joined identifiers) sub-admins of the session's company with
     * the AdminCreateModel fields sent, as a new permission listed after the others.
     */
    private synchronized Object addSubAdmin(Call c) {
        Auth.Session session = s.session(c);
        JsonObject org = sessionOrg(session);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有权限");
        JsonArray subAdmins = arr(org, "subAdmins");
        JsonObject a = new JsonObject();
        int n = subAdmins.size();
        while (byField(subAdmins, "permissionId", "p" + (7001 + n)) != null) n++;
        a.addProperty("permissionId", "p" + (7001 + n));
        a.addProperty("adminIds", c.need("adminIds"));
        a.addProperty("adminNames", names(arr(org, "members"), "identifier", "name", c.need("adminIds")));
        for (String f : new String[]{"manageAll", "permissionAll", "applicationIds", "functionIds", "departmentIds", "departmentNames"}) a.addProperty(f, "");
        if (!org.has("subAdmins")) org.add("subAdmins", subAdmins);
        subAdmins.add(a);
        return setPermissions(c, org, a);
    }

    /** Sets a sub-admin's permission fields from the AdminCreateModel fields sent; the names are those of the ids in "permissionOptions". */
    private static Object setPermissions(Call c, JsonObject org, JsonObject a) {
        for (String f : new String[]{"manageAll", "permissionAll", "applicationIds", "functionIds", "departmentIds", "departmentNames"}) {
            if (str(c.params, f) != null) a.addProperty(f, str(c.params, f));
        }
        JsonObject options = org.has("permissionOptions") ? org.getAsJsonObject("permissionOptions") : new JsonObject();
        JsonArray apps = new JsonArray();
        for (JsonElement e : arr(options, "applicationJsons")) apps.addAll(arr(e.getAsJsonObject(), "applicationJsonModels"));
        a.addProperty("applicationNames", names(apps, "applicationId", "applicationName", str(a, "applicationIds")));
        a.addProperty("functionNames", names(arr(options, "functionJsons"), "functionId", "functionName", str(a, "functionIds")));
        return "";
    }

    /** The names (nameField) of the rows whose idField is among ids (';' or ','-joined), joined with '、'. */
    private static String names(JsonArray rows, String idField, String nameField, String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split("[,;]")) {
            JsonObject row = byField(rows, idField, id);
            if (row != null) out.add(str(row, nameField));
        }
        return String.join("、", out);
    }

    /** The permissions a sub-admin of the session's company may be given (NewPermissionListModel); admins only. */
    private Object permissionOptions(Call c) {
        Auth.Session session = s.session(c);
        JsonObject org = sessionOrg(session);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有权限");
        return org.has("permissionOptions") ? org.getAsJsonObject("permissionOptions") : new JsonObject();
    }

    /** The hint above the permission page of the session's company ("" when it has none). */
    private Object permissionHint(Call c) {
        String hint = str(sessionOrg(s.session(c)), "permissionHint");
        return hint == null ? "" : hint;
    }

    /** The data dictionary's entries (DataDictionary) of the given type, in their itemIndex order. */
    private Object lookupItems(Call c) {
        s.session(c);
        String type = c.need("type");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : arr(org(), "lookupItems")) {
            if (type.equals(str(e.getAsJsonObject(), "type"))) items.add(e.getAsJsonObject());
        }
        items.sort(java.util.Comparator.comparingInt(o -> Integer.parseInt(str(o, "itemIndex"))));
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    /**
     * Adds a department (departmentName) below departmentParentId ("0": the top department) in the
     * session's company and answers its id. Names are unique among siblings.
     */
    private synchronized Object createDepartment(Call c) {
        Auth.Session session = s.session(c);
        JsonObject org = sessionOrg(session);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有权限");
        String name = c.need("departmentName").trim();
        String parent = c.str("departmentParentId");
        JsonArray departments = org.getAsJsonArray("departments");
        if (parent.isEmpty() || parent.equals("0")) {
            for (JsonElement e : departments) {
                if (str(e.getAsJsonObject(), "parentId") == null) parent = str(e.getAsJsonObject(), "id");
            }
        }
        if (byField(departments, "id", parent) == null) throw new Call.ApiError(400, "上级部门不存在");
        for (JsonElement e : departments) {
            JsonObject d = e.getAsJsonObject();
            if (parent.equals(str(d, "parentId")) && name.equals(str(d, "name"))) throw new Call.ApiError(400, "部门名称已存在");
        }
        String id = parent + "_" + departments.size();
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("name", name);
        d.addProperty("parentId", parent);
        d.add("groupId", com.google.gson.JsonNull.INSTANCE);
        departments.add(d);
        return id;
    }

    /** The member fields a company (companyId) keeps (CompanyOptionModel): its "memberOptions" custom and default fields. */
    private Object companyOption(Call c) {
        s.session(c);
        String companyId = c.need("companyId");
        JsonObject org = company(companyId);
        if (org == null) throw new Call.ApiError(400, "企业不存在: " + companyId);
        JsonObject options = org.has("memberOptions") ? org.getAsJsonObject("memberOptions").deepCopy() : new JsonObject();
        options.addProperty("companyId", companyId);
        return options;
    }

    /**
     * Adds members (a JSON array of WebUserCompanyInfoParams: username, phone, departmentIds
     * ';'-joined, position, ...) to the session's company; admins only. A member without a department
     * is placed in the top one; an app user's phone gives that user's IM identifier.
     */
    private synchronized Object addMembers(Call c) {
        Auth.Session session = s.session(c);
        JsonObject org = sessionOrg(session);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有权限");
        JsonArray members = org.getAsJsonArray("members");
        for (JsonElement e : com.google.gson.JsonParser.parseString(c.body).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String phone = str(p, "phone");
            if (phone == null || str(p, "username") == null) throw new Call.ApiError(400, "请填写姓名和手机号");
            if (byField(members, "phone", phone) != null) throw new Call.ApiError(400, "该手机号已是企业成员: " + phone);
            DataStore.User user = data.user(phone);
            JsonObject m = new JsonObject();
            m.addProperty("identifier", user != null ? "im_" + user.id : "im_p" + phone);
            m.addProperty("userId", user == null ? null : user.id);
            m.addProperty("phone", phone);
            m.addProperty("status", user == null ? 1 : 0);
            setMemberFields(org, m, p);
            members.add(m);
        }
        return "";
    }

    /** One member (identifier) of a company (companyId) as the member form reads it (WebUserCompanyInfoParams). */
    private Object memberInfo(Call c) {
        s.session(c);
        String companyId = c.need("companyId");
        JsonObject org = company(companyId);
        if (org == null) throw new Call.ApiError(400, "企业不存在: " + companyId);
        JsonObject m = byField(arr(org, "members"), "identifier", c.need("identifier"));
        if (m == null) throw new Call.ApiError(400, "成员不存在");
        JsonObject out = new JsonObject();
        out.addProperty("companyId", companyId);
        out.addProperty("identifier", str(m, "identifier"));
        out.addProperty("username", str(m, "name"));
        out.addProperty("phone", str(m, "phone"));
        out.addProperty("status", str(m, "status"));
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement id : arr(m, "departmentIds")) {
            JsonObject d = byField(arr(org, "departments"), "id", id.getAsString());
            if (d == null) continue;
            ids.add(str(d, "id"));
            names.add(str(d, "name"));
        }
        out.addProperty("departmentIds", String.join(";", ids));
        out.addProperty("departmentNames", String.join(";", names));
        for (String f : new String[]{"positionName", "positionCode", "jobNumber", "workEmail", "entryDate", "securityLevel", "inviteCase"}) {
            out.addProperty(f, str(m, f));
        }
        if (m.has("userOptions")) out.add("userOptions", m.get("userOptions"));
        out.addProperty("superAdmin", String.valueOf(str(m, "userId") != null && isAdmin(org, str(m, "userId"))));
        return out;
    }

    /** Changes a member (identifier) of the session's company from the member form (its phone stays); admins only. */
    private synchronized Object updateMember(Call c) {
        Auth.Session session = s.session(c);
        JsonObject org = sessionOrg(session);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有权限");
        JsonObject m = byField(arr(org, "members"), "identifier", c.need("identifier"));
        if (m == null) throw new Call.ApiError(400, "成员不存在");
        setMemberFields(org, m, c.params);
        return "";
    }

    /** Removes members (identifiers, ';'-joined) from the session's company; admins only, and not an admin. */
    private synchronized Object removeMembers(Call c) {
        Auth.Session session = s.session(c);
        JsonObject org = sessionOrg(session);
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有权限");
        JsonArray members = org.getAsJsonArray("members");
        for (String id : c.need("identifiers").split(";")) {
            JsonObject m = byField(members, "identifier", id);
            if (m == null) throw new Call.ApiError(400, "成员不存在: " + id);
            if (str(m, "userId") != null && isAdmin(org, str(m, "userId"))) throw new Call.ApiError(400, "不能移除管理员: " + str(m, "name"));
        }
        for (String id : c.need("identifiers").split(";")) members.remove(byField(members, "identifier", id));
        return "";
    }

    /** The member form's fields (WebUserCompanyInfoParams) onto a member; no department means the top one. */
    private static void setMemberFields(JsonObject org, JsonObject m, JsonObject p) {
        m.addProperty("name", str(p, "username"));
        JsonArray deps = new JsonArray();
        String ids = str(p, "departmentIds");
        if (ids != null) for (String id : ids.split(";")) if (!id.isEmpty()) deps.add(id);
        if (deps.isEmpty()) {
            for (JsonElement e : arr(org, "departments")) {
                if (str(e.getAsJsonObject(), "parentId") == null) deps.add(str(e.getAsJsonObject(), "id"));
            }
        }
        m.add("departmentIds", deps);
        for (String f : new String[]{"positionName", "positionCode", "jobNumber", "workEmail", "entryDate", "securityLevel", "inviteCase"}) {
            m.addProperty(f, str(p, f));
        }
        if (p.has("userOptions")) m.add("userOptions", p.get("userOptions"));
    }

    /**
     * Adds an external contact (ExtContactRequest: name, phone, companyName, position, email, ...) to
     * the "extContacts" of "org", with the user who saved it.
     */
    private synchronized Object saveExtContact(Call c) {
        Auth.Session session = s.session(c);
        c.need("name");
        c.need("phone");
        JsonObject contact = c.params.deepCopy();
        contact.addProperty("ownerUserId", session.userId);
        JsonArray all = arr(org(), "extContacts");
        org().add("extContacts", all);
        contact.addProperty("extPersonId", all.size() + 1);
        all.add(contact);
        return "添加成功";
    }

    /** The labels an external contact may carry ("extLabels" of "org"), as LabelList: {parentLabelVoList}. */
    private Object extLabels(Call c) {
        s.session(c);
        JsonObject out = new JsonObject();
        out.add("parentLabelVoList", arr(org(), "extLabels"));
        return out;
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
        o.addProperty("nickname", str(m, "name"));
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
            for (JsonElement id : frequent(session.userId)) {
                JsonObject m = byField(members, "identifier", id.getAsString());
                if (m != null) contacts.add(contact(m));
            }
            item.add("contacts", contacts);
            out.add(item);
        }
        return out;
    }

    /**
     * One level of a company's structure: the departments directly below departmentId (below the
     * top department when it is empty or "0") with their member counts, and the members placed directly in
     * it. Answers 400 when the company has no organisation in the data.
     */
    private Object oneLevelDepartment(Call c) {
        s.session(c);
        String companyId = c.need("companyId");
        JsonObject org = company(companyId);
        if (org == null) throw new Call.ApiError(400, "企业不存在: " + companyId);
        JsonArray departments = arr(org, "departments");
        JsonArray members = arr(org, "members");
        String parent = c.str("departmentId");
        // The app names the company level itself "0".
        if (parent.isEmpty() || parent.equals("0")) {
            for (JsonElement e : departments) {
                if (str(e.getAsJsonObject(), "parentId") == null) parent = str(e.getAsJsonObject(), "id");
            }
        }
        JsonArray deps = new JsonArray();
        for (JsonElement e : departments) {
            JsonObject d = e.getAsJsonObject();
            if (!parent.equals(str(d, "parentId"))) continue;
            JsonObject dep = new JsonObject();
            dep.addProperty("companyId", companyId);
            dep.addProperty("departmentId", str(d, "id"));
            dep.addProperty("departmentName", str(d, "name"));
            dep.addProperty("members", countMembers(members, subtree(departments, str(d, "id"))));
            deps.add(dep);
        }
        JsonArray users = new JsonArray();
        for (JsonElement e : members) {
            for (JsonElement d : arr(e.getAsJsonObject(), "departmentIds")) {
                if (parent.equals(d.getAsString())) {
                    users.add(contact(e.getAsJsonObject()));
                    break;
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("departments", deps);
        out.add("users", users);
        return out;
    }

    private boolean isAdmin(JsonObject org, String userId) {
        for (JsonElement e : arr(org, "admins")) if (e.getAsString().equals(userId)) return true;
        return false;
    }

    /**
     * The logged-in user's current company and the user's permissions in it (see permissions).
     */
    private Object userCompanyInfo(Call c) {
        Auth.Session session = s.session(c);
        DataStore.Company co = data.company(session.companyId);
        JsonObject out = new JsonObject();
        out.addProperty("hasCompany", co != null);
        out.addProperty("identifier", session.userId);
        out.addProperty("companyName", co == null ? "" : co.name);
        out.addProperty("companySimpleName", co == null ? "" : co.simpleName);
        out.addProperty("companyLogo", co == null ? "" : c.absolute(co.logo));
        out.addProperty("hasAuthentication", 0);
        out.add("userPermissionModel", permissions(data, session.companyId, session.userId));
        out.add("roles", new JsonArray());
        return out;
    }

    /**
     * The user's permissions in a company (UserPermissionBean): an admin of the company's
     * organisation is its super admin (every application); a sub-admin has the applicationIds and
     * functionIds of the "subAdmins" rows that name its member identifier; other members have none.
     */
    static JsonObject permissions(DataStore data, String companyId, String userId) {
        JsonObject companies = data.object("org").getAsJsonObject("companies");
        JsonElement org = companies == null || companyId == null ? null : companies.get(companyId);
        JsonObject out = new JsonObject();
        out.addProperty("identifier", userId);
        JsonArray apps = new JsonArray();
        JsonArray functions = new JsonArray();
        boolean admin = false;
        if (org != null && org.isJsonObject()) {
            for (JsonElement e : arr(org.getAsJsonObject(), "admins")) admin |= e.getAsString().equals(userId);
            JsonObject me = byField(arr(org.getAsJsonObject(), "members"), "userId", userId);
            for (JsonElement e : arr(org.getAsJsonObject(), "subAdmins")) {
                JsonObject a = e.getAsJsonObject();
                if (me == null || !List.of(str(a, "adminIds").split("[,;]")).contains(str(me, "identifier"))) continue;
                for (String id : str(a, "applicationIds").split("[,;]")) if (!id.isEmpty()) apps.add(id);
                for (String id : str(a, "functionIds").split("[,;]")) if (!id.isEmpty()) functions.add(id);
            }
        }
        out.addProperty("superAdmin", admin);
        out.add("applicationJsons", apps);
        out.add("functionJsons", functions);
        return out;
    }

    /** The super admin of the session's company (UserInfoModel: username), the first of its admins; {} when none is known. */
    private Object superAdmin(Call c) {
        JsonObject org = company(s.session(c).companyId);
        JsonObject out = new JsonObject();
        for (JsonElement e : org == null ? new JsonArray() : arr(org, "admins")) {
            JsonObject m = byField(arr(org, "members"), "userId", e.getAsString());
            if (m != null) {
                out.addProperty("username", str(m, "name"));
                break;
            }
        }
        return out;
    }

    /** The join request with the given inviteId in any company, with its company id; null if none. */
    private JsonObject[] findJoinRequest(String inviteId) {
        JsonObject companies = org().getAsJsonObject("companies");
        if (companies == null) return null;
        for (String companyId : companies.keySet()) {
            JsonObject org = companies.getAsJsonObject(companyId);
            JsonObject r = byField(arr(org, "joinRequests"), "inviteId", inviteId);
            if (r != null) {
                JsonObject id = new JsonObject();
                id.addProperty("companyId", companyId);
                return new JsonObject[]{r, org, id};
            }
        }
        return null;
    }

    /** One join request as the approval page reads it (WaitingCompanyApprovalModel). */
    private Object joinRequest(Call c) {
        s.session(c);
        String inviteId = c.need("inviteId");
        JsonObject[] found = findJoinRequest(inviteId);
        if (found == null) throw new Call.ApiError(400, "申请不存在: " + inviteId);
        JsonObject r = found[0];
        String companyId = str(found[2], "companyId");
        DataStore.Company co = data.company(companyId);
        JsonObject out = new JsonObject();
        out.addProperty("inviteId", inviteId);
        out.addProperty("status", r.get("status").getAsInt());
        out.addProperty("companyId", companyId);
        out.addProperty("companyName", co == null ? "" : co.name);
        out.addProperty("inviteCase", str(r, "inviteCase") == null ? "" : str(r, "inviteCase"));
        out.addProperty("inviteTime", str(r, "inviteTime"));
        out.addProperty("inviteePhone", str(r, "phone"));
        out.addProperty("inviteeUserName", str(r, "name"));
        out.addProperty("inviterUserName", str(r, "inviterName") == null ? "" : str(r, "inviterName"));
        out.addProperty("identityId", str(r, "identifier") == null ? "" : str(r, "identifier"));
        return out;
    }

    /**
     * Agrees (status 1) or refuses (status 2) a pending join request. Only an admin of the request's
     * company may review it, and only once. Agreeing adds the applicant to the company's members (at
     * the top department) and answers the new member's identifier.
     */
    private Object reviewJoinRequest(Call c) {
        Auth.Session session = s.session(c);
        String inviteId = c.need("inviteId");
        String status = c.need("status");
        JsonObject[] found = findJoinRequest(inviteId);
        if (found == null) throw new Call.ApiError(400, "申请不存在: " + inviteId);
        JsonObject r = found[0];
        JsonObject org = found[1];
        if (!isAdmin(org, session.userId)) throw new Call.ApiError(403, "没有审核权限");
        if (r.get("status").getAsInt() != 0) throw new Call.ApiError(400, "该申请已处理");
        if (!status.equals("1") && !status.equals("2")) throw new Call.ApiError(400, "审核状态不正确: " + status);
        synchronized (this) {
            r.addProperty("status", Integer.parseInt(status));
            r.addProperty("reviewerId", session.userId);
            if (!status.equals("1")) return "";
            String identifier = "im_" + inviteId;
            JsonObject member = new JsonObject();
            member.addProperty("identifier", identifier);
            member.addProperty("userId", (String) null);
            member.addProperty("name", str(r, "name"));
            member.addProperty("phone", str(r, "phone"));
            member.addProperty("positionName", "");
            JsonArray deps = new JsonArray();
            for (JsonElement e : arr(org, "departments")) {
                if (str(e.getAsJsonObject(), "parentId") == null) deps.add(str(e.getAsJsonObject(), "id"));
            }
            member.add("departmentIds", deps);
            member.addProperty("status", 0);
            org.getAsJsonArray("members").add(member);
            r.addProperty("identifier", identifier);
            return identifier;
        }
    }
}
