/*
 * Finishes a group dismiss started by GroupApi.dismissGroupRaw: on success it removes the group's
 * local session, then emits true and completes. GroupApi passes one emitter as both emitter and
 * replyEmitter.
 */
package group;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;

import io.reactivex.ObservableEmitter;

import api.QimSdk;

class DismissGroupCallback extends ObservableTimCallback<Boolean> {
    final ObservableEmitter<Boolean> replyEmitter;
    final QSessionIdPart sessionId;
    final GroupApi groupApi;

    DismissGroupCallback(GroupApi groupApi, ObservableEmitter<Boolean> emitter, QSessionIdPart sessionId, ObservableEmitter<Boolean> replyEmitter) {
        super(emitter);
        this.groupApi = groupApi;
        this.sessionId = sessionId;
        this.replyEmitter = replyEmitter;
    }

    @Override
    public void onSucceeded() {
        // The session is removed before onNext, so subscribers see true only after the removal
        // call has run.
        QimSdk.sessionApi.removeSessionDoSome(sessionId);
        replyEmitter.onNext(true);
        replyEmitter.onComplete();
    }
}
