/*
 * Handles the SDK reply for the single-group lookup in GroupApi.requestGroupInfo and rewrites two
 * error codes before they reach the stream.
 */
package group;

import com.rallato.clientapp.qim.api.common.tim.TimValueCallback;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;

import io.reactivex.ObservableEmitter;

import java.util.List;

import bean.SessionType;

import api.QimSdk;

class GroupsInfoCallback extends TimValueCallback<List<V2TIMGroupInfoResult>> {
    final String groupId;
    final GroupApi groupApi;

    GroupsInfoCallback(GroupApi groupApi, ObservableEmitter<List<V2TIMGroupInfoResult>> emitter, String groupId) {
        super(emitter);
        this.groupApi = groupApi;
        this.groupId = groupId;
    }

    /**
     * For 10007 and 10010 the group ID goes into GroupApi's removed set, the local session is
     * removed, and the message becomes "removed from group" or "group dismissed"; any other code
     * keeps desc. The code itself is passed on unchanged.
     */
    @Override
    protected void emitError(int code, String desc) {
        QSessionIdPart item = QSessionIdPart.create(groupId, SessionType.Group);
        String message = desc;
        if (code == 10007) {
            GroupApi.getRemovedGroupIds(groupApi).add(groupId);

            // 移出群聊
            QimSdk.sessionApi.removeSessionDoSome(item);
            message = "你已被移出群聊";
        } else if (code == 10010) {
            GroupApi.getRemovedGroupIds(groupApi).add(groupId);

            // 移出群聊
            QimSdk.sessionApi.removeSessionDoSome(item);
            message = "该群聊已解散";
        }
        super.emitError(code, message);
    }
}
