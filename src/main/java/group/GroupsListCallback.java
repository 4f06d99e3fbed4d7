/*
 * Relays the SDK's multi-group reply for GroupApi.requestGroupsInfo with TimValueCallback's own
 * behaviour, since it overrides nothing and leaves error codes as they are.
 */
package group;

import com.rallato.clientapp.qim.api.common.tim.TimValueCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;

import io.reactivex.ObservableEmitter;

import java.util.List;

class GroupsListCallback extends TimValueCallback<List<V2TIMGroupInfoResult>> {
    final GroupApi groupApi;

    GroupsListCallback(GroupApi groupApi, ObservableEmitter<List<V2TIMGroupInfoResult>> emitter) {
        super(emitter);
        this.groupApi = groupApi;
    }
}
