// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// Groups of the store for the logged-in user: joined groups, group profiles (result 10010 for a group
// that does not exist or was dismissed), profile changes by a member (each change is a group tip that
// every member receives), the member list and chosen members, a member's name card (own, or anyone's
// for an owner/admin) and kicking members (owner/admin; the others get a "removed" tip). Groups are made
// and joined through the app's backend, which tests play with V2TIMStandIn's hooks. Answers come on the
// main thread.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method holds V2TIMStandIn.LOCK for its whole body and first fails with
 * ERR_SDK_NOT_LOGGED_IN when no user is logged in. Methods that act on a single group then call
 * V2TIMStandIn.access and stop on a non-zero error before reading groups.get, so that lookup is
 * never null afterwards. Answers go through V2TIMStandIn.ok or fail.
 */
public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            List<V2TIMGroupInfo> out = new ArrayList<>();
            for (V2TIMStandIn.Group g : V2TIMStandIn.groups.values()) {
                if (!g.dismissed && g.members.containsKey(me)) out.add(V2TIMStandIn.info(g));
            }
            V2TIMStandIn.ok(cb, out);
        }
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> cb) {
        synchronized (V2TIMStandIn.LOCK) {
            if (V2TIMStandIn.loginUser == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            if (groupIDList == null || groupIDList.isEmpty()) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_INVALID_PARAMETERS); return; }
            List<V2TIMGroupInfoResult> out = new ArrayList<>();
            for (String id : groupIDList) {
                V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
                V2TIMStandIn.Group g = V2TIMStandIn.group(id);
                if (g != null) {
                    r.setGroupInfo(V2TIMStandIn.info(g));
                } else {
                    V2TIMGroupInfo info = new V2TIMGroupInfo();
                    info.setGroupID(id);
                    r.setGroupInfo(info);
                    r.setResultCode(V2TIMStandIn.ERR_GROUP_NOT_FOUND);
                    r.setResultMessage(V2TIMStandIn.describe(V2TIMStandIn.ERR_GROUP_NOT_FOUND));
                }
                out.add(r);
            }
            V2TIMStandIn.ok(cb, out);
        }
    }

    /** Sets the fields of info that are not null (name, face, introduction, notification, custom). */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            if (info == null || info.getGroupID() == null || info.getGroupID().isEmpty()) {
                V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_INVALID_PARAMETERS);
                return;
            }
            int error = V2TIMStandIn.access(info.getGroupID(), me);
            if (error != 0) { V2TIMStandIn.fail(cb, error); return; }
            V2TIMStandIn.Group g = V2TIMStandIn.groups.get(info.getGroupID());
            List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
            if (info.getGroupName() != null) {
                g.info.setGroupName(info.getGroupName());
                changes.add(V2TIMStandIn.change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, info.getGroupName()));
            }
            if (info.getIntroduction() != null) {
                g.info.setIntroduction(info.getIntroduction());
                changes.add(V2TIMStandIn.change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION, info.getIntroduction()));
            }
            if (info.getNotification() != null) {
                g.info.setNotification(info.getNotification());
                changes.add(V2TIMStandIn.change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION, info.getNotification()));
            }
            if (info.getFaceUrl() != null) {
                g.info.setFaceUrl(info.getFaceUrl());
                changes.add(V2TIMStandIn.change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL, info.getFaceUrl()));
            }
            if (info.getCustomInfo() != null) g.info.getCustomInfo().putAll(info.getCustomInfo());
            if (!changes.isEmpty()) {
                V2TIMStandIn.tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, me, new ArrayList<>(), changes);
            }
            V2TIMStandIn.ok(cb);
        }
    }

    /** filter 0 gives every member, else the roles whose bit is set (1 owner, 2 admin, 4 member); one page. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> cb) {
        // The nextSeq argument is ignored in this stub, and every matching member comes in one
        // page whose nextSeq is 0, so a caller's paging loop ends after one call. The real SDK
        // returns large member lists over several pages.
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            int error = V2TIMStandIn.access(groupID, me);
            if (error != 0) { V2TIMStandIn.fail(cb, error); return; }
            V2TIMStandIn.Group g = V2TIMStandIn.groups.get(groupID);
            List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
            for (String id : g.members.keySet()) {
                int role = V2TIMStandIn.role(g, id);
                int bit = role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER ? 1
                        : role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN ? 2 : 4;
                if (filter == 0 || (filter & bit) != 0) list.add(V2TIMStandIn.member(g, id));
            }
            V2TIMGroupMemberInfoResult r = new V2TIMGroupMemberInfoResult();
            r.setMemberInfoList(list);
            r.setNextSeq(0);
            V2TIMStandIn.ok(cb, r);
        }
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            int error = V2TIMStandIn.access(groupID, me);
            if (error != 0) { V2TIMStandIn.fail(cb, error); return; }
            V2TIMStandIn.Group g = V2TIMStandIn.groups.get(groupID);
            List<V2TIMGroupMemberFullInfo> out = new ArrayList<>();
            if (memberList != null) {
                for (String id : memberList) if (g.members.containsKey(id)) out.add(V2TIMStandIn.member(g, id));
            }
            V2TIMStandIn.ok(cb, out);
        }
    }

    /** Sets the member's name card when it is not null. */
    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            int error = V2TIMStandIn.access(groupID, me);
            if (error != 0) { V2TIMStandIn.fail(cb, error); return; }
            V2TIMStandIn.Group g = V2TIMStandIn.groups.get(groupID);
            V2TIMGroupMemberFullInfo target = info == null ? null : g.members.get(info.getUserID());
            if (target == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_INVALID_PARAMETERS); return; }
            if (!me.equals(info.getUserID()) && V2TIMStandIn.role(g, me) < V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_NO_PERMISSION);
                return;
            }
            if (info.getNameCard() != null) target.setNameCard(info.getNameCard());
            V2TIMStandIn.ok(cb);
        }
    }

    /** Owner/admin only; the owner and non-members can't be kicked (their result is 0, the others' 1). */
    public void kickGroupMember(String groupID, List<String> memberList, String reason,
                                V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            int error = V2TIMStandIn.access(groupID, me);
            if (error != 0) { V2TIMStandIn.fail(cb, error); return; }
            V2TIMStandIn.Group g = V2TIMStandIn.groups.get(groupID);
            if (V2TIMStandIn.role(g, me) < V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_NO_PERMISSION);
                return;
            }
            List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
            List<String> kicked = new ArrayList<>();
            for (String id : memberList == null ? new ArrayList<String>() : memberList) {
                boolean can = g.members.containsKey(id) && !id.equals(g.info.getOwner()) && !id.equals(me);
                if (can) {
                    g.members.remove(id);
                    kicked.add(id);
                }
                V2TIMGroupMemberOperationResult r = new V2TIMGroupMemberOperationResult();
                r.setMemberID(id);
                r.setResult(can ? V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC : V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL);
                results.add(r);
            }
            if (!kicked.isEmpty()) V2TIMStandIn.tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED, me, kicked, null);
            V2TIMStandIn.ok(cb, results);
        }
    }
}
