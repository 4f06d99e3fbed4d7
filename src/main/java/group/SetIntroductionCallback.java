/*
 * Turns a successful setGroupInfo call from GroupApi.setGroupIntroductionRaw, which writes the
 * group notification, into one true and completion; failures go through ObservableTimCallback.
 */
package group;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;

import io.reactivex.ObservableEmitter;

class SetIntroductionCallback extends ObservableTimCallback<Boolean> {
    final ObservableEmitter<Boolean> replyEmitter;
    final GroupApi groupApi;

    SetIntroductionCallback(GroupApi groupApi, ObservableEmitter<Boolean> emitter, ObservableEmitter<Boolean> replyEmitter) {
        super(emitter);
        this.groupApi = groupApi;
        this.replyEmitter = replyEmitter;
    }

    @Override
    protected void onSucceeded() {
        replyEmitter.onNext(true);
        replyEmitter.onComplete();
    }
}
