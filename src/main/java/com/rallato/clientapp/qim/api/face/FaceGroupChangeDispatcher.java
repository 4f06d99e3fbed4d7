/*
 * A singleton that broadcasts face group change events through BaseDispatcher's keyed channels.
 * Every event goes to the ALL key, and a single-group change also goes to a key equal to that
 * group's id. observeSingleFaceGroupChange listens on the ALL channel for the single-group event
 * type.
 */
package com.rallato.clientapp.qim.api.face;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.api.face.bean.QFaceGroupInfo;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;

import dispatcher.BaseDispatcher;
import event.FaceGroupChangeEvent;
import event.SingleFaceGroupChangeEvent;

public class FaceGroupChangeDispatcher extends BaseDispatcher<FaceGroupChangeEvent> {
    /**
     * Key of the channel that receives every event; a face group id with the same text would share
     * this channel.
     */
    private static final String ALL = "all233";
    private static volatile FaceGroupChangeDispatcher instance = null;

    private FaceGroupChangeDispatcher() {
        super();
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that take the unlocked fast path.
     */
    public static FaceGroupChangeDispatcher getInstance() {
        if (instance == null) {
            synchronized (FaceGroupChangeDispatcher.class) {
                if (instance == null) {
                    instance = new FaceGroupChangeDispatcher();
                }
            }

        }
        return instance;
    }

    void dispatchGlobalFaceGroupChange() {
        FaceGroupChangeEvent qFaceGroupChangeInfo = new FaceGroupChangeEvent(FaceGroupChangeEvent.ChangeType.FaceGroupChange);
        dispatch(ALL, qFaceGroupChangeInfo);
        Log.i("QIM.QListenerCommon", "manualDispatchGlobalChange ,qFaceGroupChangeInfo:%s", qFaceGroupChangeInfo);
    }

    void dispatchFaceGroupChange(@NonNull QFaceGroupInfo faceGroupInfo) {
        SingleFaceGroupChangeEvent qFaceGroupChangeInfo = new SingleFaceGroupChangeEvent(FaceGroupChangeEvent.ChangeType.SingleFaceGroupChange, faceGroupInfo);
        dispatch(ALL, qFaceGroupChangeInfo);
        // The event is sent twice so that listeners on the ALL channel and listeners on this one
        // group both receive it.
        dispatch(faceGroupInfo.getFaceGroupId(), qFaceGroupChangeInfo);
        Log.i("QIM.QListenerCommon", "manualDispatchGlobalChange ,qFaceGroupChangeInfo:%s", qFaceGroupChangeInfo);
    }

    public Observable<SingleFaceGroupChangeEvent> observeSingleFaceGroupChange() {
        return asObservable(listen(ALL, new FaceGroupChangeEvent.ChangeType[]{FaceGroupChangeEvent.ChangeType.SingleFaceGroupChange})).cast(SingleFaceGroupChangeEvent.class);
    }
}
