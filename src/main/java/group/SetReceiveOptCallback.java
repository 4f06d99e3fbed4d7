/*
 * Signals success of GroupApi.setReceiveMessageOptRaw with one true and completion;
 * setGroupReceiveOpt then reloads the logged-in member so the bound session's members refresh.
 */
package group;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;

import io.reactivex.ObservableEmitter;

class SetReceiveOptCallback extends ObservableTimCallback<Boolean> {
    final ObservableEmitter<Boolean> replyEmitter;
    final GroupApi groupApi;

    SetReceiveOptCallback(GroupApi groupApi, ObservableEmitter<Boolean> emitter, ObservableEmitter<Boolean> replyEmitter) {
        super(emitter);
        this.groupApi = groupApi;
        this.replyEmitter = replyEmitter;
    }

    @Override
    public void onSucceeded() {
        replyEmitter.onNext(true);
        replyEmitter.onComplete();
    }
}
