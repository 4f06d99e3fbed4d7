// Stand-in for the app's IM backend (qim ApiClient, paths "im/..."): the IM account of the logged-in
// app user. Its answers use the IM backend's own envelope {errorCode, errorMsg, content}. The IM
// groups the backend already holds (data "im.groups") are put into the IM store at the first login,
// as are the assistant accounts' messages (data "im.assistantMessages"), which the assistant paths
// (qzd/v1/assistant/msg/...) serve as records.
// Also the customer-service paths of the app backend (qzd/v1/customer/...): the Qiyu service account
// of a business code (data "im.customerServices") and the consultations the app records.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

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

    /** The consultations recorded through qzd/v1/customer/submitMsg, in order. */
    private final JsonArray consultations = new JsonArray();

    void register() {
        s.route("im/account/login", this::accountLogin);
        s.route("qzd/v1/customer/getAppCustomerImInfo", this::customerImInfo);
        s.route("qzd/v1/customer/submitMsg", this::submitMsg);
        s.route("qzd/v1/push/app/getUserPushTaskForChannelId", this::pushHistory);
        s.route("qzd/v1/push/app/getUserPushChannelList", this::pushChannels);
        s.route("qzd/v1/assistant/msg/getUserMsgList", this::assistantMsgList);
        s.route("qzd/v1/assistant/msg/getOneMsgInfo", this::assistantMsg);
        s.route("qzd/groupchat/qrcode/getGroupQRCodeUrl", this::groupQrCode);
        s.route("qzd/groupchat/transferOwner", this::transferOwner);
        s.route("qzd/groupchat/createChatGroup", this::createChatGroup);
        s.route("qzd/groupchat/addGroupMember", this::addGroupMember);
        s.route("qzd/groupchat/qrcode/getGroupInfoByCodeId", this::groupOfCode);
        s.route("stub/im/groupqr/*", this::groupQrImage);
        s.route("stub/im/files/*", this::chatFile);
        s.route("im/filehub/genUploadId", this::genUploadId);
        s.route("im/filehub/uploadPatch", this::uploadPatch);
        s.route("im/filehub/complete", this::completeUpload);
        s.route("stub/im/uploads", this::uploadedFile);
        // A one-to-one chat's phone button: the number (telX) of the app user behind the IM identifier "im_" + user id
        s.route("qzd/v1/userinfo/getUserBindPhone", c -> {
            JsonElement id = c.params.get("identifier");
            DataStore.User user = id == null ? null : data.userById(id.getAsString().replaceFirst("^im_", ""));
            JsonObject o = new JsonObject();
            if (user != null) o.addProperty("telX", user.phone);
            return o;
        });
        s.route("im/face/getGroupList", c -> imContent(data.object("im").getAsJsonArray("faceGroups")));
        s.route("im/face/getFaceList/*", this::faces);
        s.route("im/face/delCustomFace/*", this::deleteFaces);
        s.route("im/face/collectCustomFace/*", this::collectFace);
        s.route("stub/im/faces/*", c -> new BackendServer.Raw("image/gif", Pngs.gif(Pngs.png(120, 120, 0x3e59cc, true))));
    }

    /** The stickers each user ("userId") deleted, by face id. */
    private final java.util.Map<String, java.util.Set<String>> deletedFaces = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The stickers of the group named last in the path (data "im.faces", and those the logged-in
     * user collected) but those the user deleted, their images as full addresses.
     */
    private BackendServer.Raw faces(Call c) {
        String groupId = c.route.substring("im/face/getFaceList/".length());
        java.util.Set<String> deleted = deletedFaces.getOrDefault(s.session(c).userId, java.util.Set.of());
        JsonArray out = new JsonArray();
        JsonArray all = data.object("im").getAsJsonArray("faces").deepCopy();
        all.addAll(collectedFaces.getOrDefault(s.session(c).userId, new JsonArray()));
        for (JsonElement e : all) {
            JsonObject face = e.getAsJsonObject().deepCopy();
            if (!face.get("faceGroupId").getAsString().equals(groupId) || deleted.contains(face.get("faceId").getAsString())) continue;
            face.addProperty("url", c.absolute(face.get("url").getAsString()));
            out.add(face);
        }
        return imContent(out);
    }

    /**
     * Body [faceId, ...]: the logged-in user's stickers of the group named last in the path (data
     * "im.faces") with those ids are deleted for that user; answers how many were.
     */
    private BackendServer.Raw deleteFaces(Call c) {
        String groupId = c.route.substring("im/face/delCustomFace/".length());
        JsonArray ids = com.google.gson.JsonParser.parseString(c.body).getAsJsonArray();
        java.util.Set<String> deleted = deletedFaces.computeIfAbsent(s.session(c).userId, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        int count = 0;
        for (JsonElement e : data.object("im").getAsJsonArray("faces")) {
            JsonObject face = e.getAsJsonObject();
            if (face.get("faceGroupId").getAsString().equals(groupId) && ids.contains(face.get("faceId")) && deleted.add(face.get("faceId").getAsString())) count++;
        }
        return imContent(new com.google.gson.JsonPrimitive(String.valueOf(count)));
    }

    /** The stickers each user ("userId") collected from chats (im/face/collectCustomFace), in order. */
    private final java.util.Map<String, JsonArray> collectedFaces = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Path ".../{faceGroupId}/{faceId}": the sticker with that id, its image under stub/im/faces,
     * is added to the logged-in user's group of that id; answers the sticker.
     */
    private BackendServer.Raw collectFace(Call c) {
        String[] ids = c.route.substring("im/face/collectCustomFace/".length()).split("/");
        JsonObject face = new JsonObject();
        face.addProperty("faceId", ids[1]);
        face.addProperty("faceGroupId", ids[0]);
        face.addProperty("name", "");
        face.addProperty("url", "/stub/im/faces/" + ids[1] + ".gif");
        face.addProperty("sort", 0);
        face.addProperty("width", 120);
        face.addProperty("height", 120);
        collectedFaces.computeIfAbsent(s.session(c).userId, k -> new JsonArray()).add(face);
        JsonObject out = face.deepCopy();
        out.addProperty("url", c.absolute(face.get("url").getAsString()));
        return imContent(out);
    }

    /** An answer in the IM backend's envelope: errorCode 0 and the content. */
    private BackendServer.Raw imContent(JsonElement content) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.addProperty("errorMsg", "");
        out.add("content", content);
        return raw(out);
    }

    /** A file sent in a chat (its address in the file message): the text "file " + its name. */
    private BackendServer.Raw chatFile(Call c) {
        String name = c.route.substring("stub/im/files/".length());
        return new BackendServer.Raw("application/octet-stream", ("file " + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A file being sent in a chat (im/filehub): its name as sent, total size, md5 and the parts received so far, by number. */
    private record Upload(String fileName, long totalSize, String md5, java.util.Map<Integer, byte[]> parts) {
    }

    /** The uploads begun, by upload id ("up1", "up2", ...). */
    private final java.util.Map<String, Upload> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger uploadIds = new java.util.concurrent.atomic.AtomicInteger();
    /** The completed uploads' bytes, by upload id. */
    private final java.util.Map<String, byte[]> uploaded = new java.util.concurrent.ConcurrentHashMap<>();

    /** Begins the upload of "fileName" of "totalSize" bytes (md5 "md5"); answers its upload id. */
    private BackendServer.Raw genUploadId(Call c) {
        String id = "up" + uploadIds.incrementAndGet();
        uploads.put(id, new Upload(c.need("fileName"), Long.parseLong(c.need("totalSize")), c.str("md5"), new java.util.concurrent.ConcurrentHashMap<>()));
        return imContent(new com.google.gson.JsonPrimitive(id));
    }

    /** Part "num" of the upload "uploadId": the multipart body's "file", of "length" bytes. */
    private BackendServer.Raw uploadPatch(Call c) {
        Upload upload = uploads.get(c.need("uploadId"));
        byte[] part = CertRoutes.multipart(c).get("file");
        if (upload == null || part == null || part.length != c.intOr("length", -1)) return imError(400, "上传分片无效");
        upload.parts().put(c.intOr("num", 0), part);
        return imContent(null);
    }

    /** Joins the parts of "uploadId" in their order; when they make the announced size and md5, answers the file's address (to which the app adds "&type=..."). */
    private BackendServer.Raw completeUpload(Call c) {
        String id = c.need("uploadId");
        Upload upload = uploads.get(id);
        if (upload == null) return imError(400, "上传不存在: " + id);
        java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        new java.util.TreeMap<>(upload.parts()).values().forEach(file::writeBytes);
        byte[] bytes = file.toByteArray();
        if (bytes.length != upload.totalSize() || !(upload.md5().isEmpty() || upload.md5().equalsIgnoreCase(Pngs.md5(bytes)))) return imError(400, "文件不完整");
        uploaded.put(id, bytes);
        return imContent(new com.google.gson.JsonPrimitive(c.absolute("/stub/im/uploads?uploadId=" + id)));
    }

    /** A completed upload (stub/im/uploads?uploadId=...): its bytes, typed by its file name; an image's each size ("type") is the image as sent. */
    private BackendServer.Raw uploadedFile(Call c) {
        String id = c.need("uploadId");
        byte[] bytes = uploaded.get(id);
        if (bytes == null) return new BackendServer.Raw("text/plain", new byte[0], 404);
        String type = java.net.URLConnection.guessContentTypeFromName(uploads.get(id).fileName());
        return new BackendServer.Raw(type == null ? "application/octet-stream" : type, bytes);
    }

    /** A failure in the IM backend's envelope. */
    private BackendServer.Raw imError(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("errorMsg", msg);
        return raw(out);
    }

    /** The group a join code names (code "GQR-" + group id, as groupQrCode makes it); another code is 10010. */
    private JsonObject groupOfCode(Call c) {
        String groupId = c.need("codeId").replaceFirst("^GQR-", "");
        try {
            com.tencent.imsdk.v2.V2TIMStandIn.groupOwner(groupId);
        } catch (IllegalArgumentException unknown) {
            throw new Call.ApiError(10010, "该群聊二维码已失效");
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("internalFlag", 1);
        return group;
    }

    /** A group's join code (its image address, /stub/im/groupqr/GQR-<groupId>, made now, valid 7 days as the app says). */
    private JsonObject groupQrCode(Call c) {
        String groupId = c.need("groupId");
        JsonObject code = new JsonObject();
        code.addProperty("codeUrl", c.absolute("/stub/im/groupqr/GQR-" + groupId));
        code.addProperty("created", String.valueOf(System.currentTimeMillis()));
        code.addProperty("groupId", groupId);
        code.addProperty("internalFlag", "1");
        return code;
    }

    /**
     * A join code's image (the code, "GQR-" + group id, is the path's last part): the QR code of the
     * text the app's scan reads to join (type 0 and the code), so that the saved card can be scanned.
     */
    private BackendServer.Raw groupQrImage(Call c) {
        String text = c.absolute("/qzd/scan?type=0&codeId=" + c.route.substring("stub/im/groupqr/".length()));
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) img.setRGB(x, y, m.get(x, y) ? 0x202020 : 0xffffff);
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return new BackendServer.Raw("image/png", out.toByteArray());
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes "newOwner" the owner of "groupId" in the IM store (the IM backend's own call). */
    private boolean transferOwner(Call c) {
        com.tencent.imsdk.v2.V2TIMStandIn.transferGroupOwner(c.need("groupId"), c.need("newOwner"));
        return true;
    }

    /** Groups made through createChatGroup, for their ids ("g_new1", "g_new2", ...). */
    private final java.util.concurrent.atomic.AtomicInteger madeGroups = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Creates a group in the IM store (the IM backend's own call): "groupName", owned by
     * "ownerAccount", with "userIds" (the owner among them): IM ids, or app user ids, whose IM
     * account ("im_" + id) joins; the members' IM accounts carry their names; answers the new group.
     */
    private JsonObject createChatGroup(Call c) {
        String name = c.need("groupName");
        String owner = c.need("ownerAccount");
        java.util.List<String> members = new java.util.ArrayList<>();
        JsonElement ids = c.params.get("userIds");
        if (ids == null || !ids.isJsonArray()) throw new Call.ApiError(400, "缺少参数 userIds");
        for (JsonElement e : ids.getAsJsonArray()) {
            String id = e.getAsString();
            members.add(data.userById(id) != null ? "im_" + id : id);
        }
        String groupId = "g_new" + madeGroups.incrementAndGet();
        importOrgMembers();
        com.tencent.imsdk.v2.V2TIMStandIn.createGroup(groupId, name, owner, members.toArray(new String[0]));
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", name);
        group.addProperty("internalFlag", c.intOr("internalFlag", 1));
        group.addProperty("members", com.tencent.imsdk.v2.V2TIMStandIn.groupMembers(groupId).size());
        return group;
    }

    /** Adds "userIds" (IM ids) to the group "groupId" in the IM store (the IM backend's own call); answers the group id. */
    private String addGroupMember(Call c) {
        String groupId = c.need("groupId");
        JsonElement ids = c.params.get("userIds");
        if (ids == null || !ids.isJsonArray()) throw new Call.ApiError(400, "缺少参数 userIds");
        java.util.List<String> members = new java.util.ArrayList<>();
        for (JsonElement e : ids.getAsJsonArray()) members.add(e.getAsString());
        com.tencent.imsdk.v2.V2TIMStandIn.addGroupMembers(groupId, members.toArray(new String[0]));
        return groupId;
    }

    /** The customer-service account of "businessCode"; an unknown code is error 404. */
    private JsonObject customerImInfo(Call c) {
        String code = c.need("businessCode");
        for (JsonElement e : data.object("im").getAsJsonArray("customerServices")) {
            JsonObject service = e.getAsJsonObject();
            if (service.get("businessCode").getAsString().equals(code)) {
                JsonObject info = service.deepCopy();
                info.remove("businessCode");
                return info;
            }
        }
        throw new Call.ApiError(404, "没有该业务的客服: " + code);
    }

    /** Records a consultation (its sessionId, businessCode and groupId must be given). */
    private Object submitMsg(Call c) {
        JsonObject record = new JsonObject();
        for (String key : new String[] {"sessionId", "businessCode", "groupId"}) {
            record.addProperty(key, c.need(key));
        }
        synchronized (consultations) {
            consultations.add(record);
        }
        return null;
    }

    /**
     * The IM account behind the app token given in the body: identifier "im_" + the user id (as the
     * app's login answer names it), the company the session is in; no token gives errorCode 1001.
     * The IM profile of the account gets the user's name as its nick, as do the organisation members',
     * and an app user's account the platform 1 (app).
     */
    private Object accountLogin(Call c) {
        Auth.Session session = s.auth.session(c.str("token"));
        if (session == null) return imError(1001, "IM账号为空");
        DataStore.Company co = data.company(session.companyId);
        DataStore.User user = data.userById(session.userId);
        com.tencent.imsdk.v2.V2TIMStandIn.importAccount("im_" + session.userId, user == null ? "" : user.name);
        com.tencent.imsdk.v2.V2TIMStandIn.setUserCustomInfo("im_" + session.userId, "platform", "1");
        importOrgMembers();
        importGroups();
        importChats();
        importAssistantMessages();
        JsonObject account = new JsonObject();
        account.addProperty("identifier", "im_" + session.userId);
        account.addProperty("token", c.str("token"));
        account.addProperty("timUserSign", "sig_" + session.userId);
        account.addProperty("companyId", session.companyId);
        account.addProperty("companyName", co == null ? "" : co.name);
        return imContent(account);
    }

    /** Each organisation member's IM account (its identifier, data "org") gets the member's name as its nick, and an app user's (a userId) the platform 1. */
    private void importOrgMembers() {
        JsonObject companies = data.object("org").getAsJsonObject("companies");
        if (companies == null) return;
        for (String companyId : companies.keySet()) {
            for (JsonElement e : companies.getAsJsonObject(companyId).getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject();
                com.tencent.imsdk.v2.V2TIMStandIn.importAccount(m.get("identifier").getAsString(), m.get("name").getAsString());
                if (m.has("userId") && !m.get("userId").isJsonNull()) com.tencent.imsdk.v2.V2TIMStandIn.setUserCustomInfo(m.get("identifier").getAsString(), "platform", "1");
            }
        }
    }

    private final java.util.concurrent.atomic.AtomicBoolean groupsImported = new java.util.concurrent.atomic.AtomicBoolean();

    /**
     * The IM groups the backend already holds (data "im.groups"), put into the IM store once: each
     * with its owner, members and custom info (e.g. a staff group's InternalFlag 4), and its text
     * messages (qimmsg) as sent by "from" and read by "readBy".
     */
    private void importGroups() {
        JsonArray groups = data.object("im").getAsJsonArray("groups");
        if (groups == null || groupsImported.getAndSet(true)) return;
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            String groupId = g.get("groupId").getAsString();
            java.util.List<String> members = new java.util.ArrayList<>();
            for (JsonElement m : g.getAsJsonArray("members")) members.add(m.getAsString());
            com.tencent.imsdk.v2.V2TIMStandIn.createGroup(groupId, g.get("groupName").getAsString(), g.get("owner").getAsString(), members.toArray(new String[0]));
            for (String key : g.getAsJsonObject("customInfo").keySet()) {
                com.tencent.imsdk.v2.V2TIMStandIn.setGroupCustomInfo(groupId, key, g.getAsJsonObject("customInfo").get(key).getAsString());
            }
            for (JsonElement me : g.getAsJsonArray("messages")) {
                JsonObject msg = me.getAsJsonObject();
                sendQimmsg(msg.get("from").getAsString(), "group_" + groupId, "text/plain", msg.get("text").getAsString());
                for (JsonElement r : msg.getAsJsonArray("readBy")) com.tencent.imsdk.v2.V2TIMStandIn.readGroup(r.getAsString(), groupId);
            }
        }
    }

    /** Sends into the IM store, from [from] to [conversation], a qimmsg holding [content] of [contentType]. */
    private static void sendQimmsg(String from, String conversation, String contentType, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        body.addProperty("contentType", contentType);
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", "qimmsg");
        wrapper.addProperty("data", body.toString());
        com.tencent.imsdk.v2.V2TIMStandIn.send(from, conversation, wrapper.toString());
    }

    /**
     * The one-to-one chats the backend already holds (data "im.chats"), put into an IM store that
     * has none of a chat yet: each message (qimmsg) of the chat sent by "from" to the other of its
     * two users, with its contentType and content (an object goes as its JSON text), and read by
     * the other when "read".
     */
    private void importChats() {
        JsonArray chats = data.object("im").getAsJsonArray("chats");
        if (chats == null) return;
        for (JsonElement e : chats) {
            JsonObject chat = e.getAsJsonObject();
            String a = chat.getAsJsonArray("between").get(0).getAsString(), b = chat.getAsJsonArray("between").get(1).getAsString();
            if (!com.tencent.imsdk.v2.V2TIMStandIn.messages(a, "c2c_" + b).isEmpty()) continue;
            for (JsonElement me : chat.getAsJsonArray("messages")) {
                JsonObject msg = me.getAsJsonObject();
                String from = msg.get("from").getAsString(), to = from.equals(a) ? b : a;
                JsonElement body = msg.get("content");
                sendQimmsg(from, "c2c_" + to, msg.get("contentType").getAsString(), body.isJsonObject() ? body.toString() : body.getAsString());
                if (msg.has("read") && msg.get("read").getAsBoolean()) com.tencent.imsdk.v2.V2TIMStandIn.readC2C(to, from);
            }
        }
    }

    /**
     * The assistant accounts' messages (data "im.assistantMessages"), sent into the IM store as the
     * backend sends them, while the receiver's store has no chat with that assistant yet: a text
     * (qimmsg) from the assistant account (its nick "fromName") to the receiver's account, which
     * the receiver has read when "read".
     */
    private void importAssistantMessages() {
        JsonArray messages = data.object("im").getAsJsonArray("assistantMessages");
        if (messages == null) return;
        java.util.Set<String> had = new java.util.HashSet<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            String to = m.get("toAccount").getAsString(), chat = "c2c_" + m.get("fromAccount").getAsString();
            if (!com.tencent.imsdk.v2.V2TIMStandIn.messages(to, chat).isEmpty()) had.add(to + "/" + chat);
        }
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (had.contains(m.get("toAccount").getAsString() + "/c2c_" + m.get("fromAccount").getAsString())) continue;
            com.tencent.imsdk.v2.V2TIMStandIn.importAccount(m.get("fromAccount").getAsString(), m.get("fromName").getAsString());
            sendQimmsg(m.get("fromAccount").getAsString(), "c2c_" + m.get("toAccount").getAsString(), m.get("contentType").getAsString(), m.get("content").getAsString());
            if (m.has("read") && m.get("read").getAsBoolean()) com.tencent.imsdk.v2.V2TIMStandIn.readC2C(m.get("toAccount").getAsString(), m.get("fromAccount").getAsString());
        }
    }

    /** The logged-in user's messages from one assistant account (data "im.assistantMessages"), oldest first. */
    private java.util.List<JsonObject> assistantMessages(Call c, String fromAccount) {
        String me = "im_" + s.session(c).userId;
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : data.object("im").getAsJsonArray("assistantMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("toAccount").getAsString().equals(me) && (fromAccount == null || m.get("fromAccount").getAsString().equals(fromAccount))) out.add(m);
        }
        return out;
    }

    /**
     * A page of an assistant's messages to the user (QSelfCustomMsgListWrapper), newest first: without
     * "type" the newest, type 1 those older than the message "dataId", type 0 those newer than it.
     */
    private JsonObject assistantMsgList(Call c) {
        java.util.List<JsonObject> all = assistantMessages(c, c.need("fromAccount"));
        int size = c.intOr("pageSize", 10);
        String anchor = c.str("dataId");
        String type = c.str("type");
        int at = -1;
        for (int i = 0; i < all.size(); i++) if (all.get(i).get("dataId").getAsString().equals(anchor)) at = i;
        java.util.List<JsonObject> part = all;
        if (at >= 0 && type.equals("1")) part = all.subList(0, at);
        else if (at >= 0 && type.equals("0")) part = all.subList(at + 1, Math.min(all.size(), at + 1 + size));
        JsonArray records = new JsonArray();
        for (int i = part.size() - 1; i >= Math.max(0, part.size() - size); i--) records.add(part.get(i).deepCopy());
        return BackendServer.pageOf(records, 1, size, part.size());
    }

    /** One of the user's assistant messages by its "dataId" (as a silent push names it). */
    private JsonObject assistantMsg(Call c) {
        String dataId = c.need("dataId");
        for (JsonObject m : assistantMessages(c, null)) {
            if (m.get("dataId").getAsString().equals(dataId)) return m.deepCopy();
        }
        throw new Call.ApiError(404, "消息不存在: " + dataId);
    }

    private BackendServer.Raw raw(JsonObject o) {
        return new BackendServer.Raw("application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** When each user ("userId/channelId") last opened a channel's pushes. */
    private final java.util.Map<String, Long> pushesRead = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The logged-in user's push channels (data "im.pushChannels", CvsListPushBean rows): each with
     * its newest push (data "im.pushHistory") as summary and time, and the count of its pushes
     * since the user last opened the channel.
     */
    private JsonArray pushChannels(Call c) {
        String userId = s.session(c).userId;
        JsonArray out = new JsonArray();
        for (JsonElement e : data.object("im").getAsJsonArray("pushChannels")) {
            JsonObject channel = e.getAsJsonObject().deepCopy();
            String channelId = channel.get("channelId").getAsString();
            long read = pushesRead.getOrDefault(userId + "/" + channelId, 0L);
            JsonObject newest = null;
            int unread = 0;
            for (JsonElement p : data.object("im").getAsJsonArray("pushHistory")) {
                JsonObject push = p.getAsJsonObject();
                if (!push.get("identifier").getAsString().equals(channelId)) continue;
                if (newest == null) newest = push;
                if (push.get("createTime").getAsLong() > read) unread++;
            }
            if (newest != null) {
                channel.addProperty("summary", newest.get("title").getAsString());
                channel.addProperty("msgId", newest.get("msgId").getAsString());
                channel.addProperty("createTime", newest.get("createTime").getAsLong());
            }
            channel.addProperty("unReadTotal", unread);
            out.add(channel);
        }
        return out;
    }

    /**
     * The pushes of one channel (data "im.pushHistory", newest first), ten a page: the first page
     * without "msgId", each next page after the record whose msgId is given. A logged-in user has
     * then read the channel.
     */
    private JsonObject pushHistory(Call c) {
        String channelId = c.need("channelId");
        String after = c.str("msgId");
        Auth.Session session = s.auth.session(c.token());
        if (session != null) pushesRead.put(session.userId + "/" + channelId, System.currentTimeMillis());
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement e : data.object("im").getAsJsonArray("pushHistory")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("identifier").getAsString().equals(channelId)) all.add(o);
        }
        int from = 0;
        if (!after.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).get("msgId").getAsString().equals(after)) from = i + 1;
            }
        }
        int size = 10;
        JsonArray records = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) records.add(all.get(i).deepCopy());
        return BackendServer.pageOf(records, from / size + 1, size, all.size());
    }
}
