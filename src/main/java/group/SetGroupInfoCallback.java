/*
 * Finishes GroupApi.setGroupInfoRaw by replying with the group's entry from GroupApi's cache
 * instead of data from the SDK.
 */
package group;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;

import io.reactivex.ObservableEmitter;

class SetGroupInfoCallback extends ObservableTimCallback<QGroupInfo> {
    final String sessionId;
    final ObservableEmitter<QGroupInfo> replyEmitter;
    final GroupApi groupApi;

    SetGroupInfoCallback(GroupApi groupApi, ObservableEmitter<QGroupInfo> emitter, String sessionId, ObservableEmitter<QGroupInfo> replyEmitter) {
        super(emitter);
        this.groupApi = groupApi;
        this.sessionId = sessionId;
        this.replyEmitter = replyEmitter;
    }

    /**
     * If the group was never fetched and cached, the lookup is null and the stream fails with
     * IllegalStateException instead of emitting.
     */
    @Override
    public void onSucceeded() {
        QGroupInfo groupInfo = groupApi.getCachedGroupInfo(sessionId);
        if (groupInfo != null) {
            replyEmitter.onNext(groupInfo);
            replyEmitter.onComplete();
        } else {
            replyEmitter.onError(new IllegalStateException("error session"));
        }
    }
}
