/*
 * A lazily created singleton dispatcher that publishes user-info change events and hands out
 * observables filtered by a string key and an event type. dispatchUserInfoChange wraps a
 * TimUserInfo in a UserInfoChangeEvent of type UserInfoChange and dispatches it under a
 * "<userId>_<companyId>" key. observeUserChanges subscribes with a key built the same way, so the
 * two must stay in step.
 */
package app.user2;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;

import dispatcher.BaseDispatcher;

import app.userinfo.TimUserInfo;

import app.userinfo.UserInfoChangeEvent;

//  分发用户信息
public class UserInfoNotifier extends BaseDispatcher<UserInfoChangeEvent> {
    private static final String TAG = "QIM.QListenerUser";

    /**
     * Volatile so another thread that sees a non-null value also sees a fully constructed object
     * under double-checked locking.
     */
    private static volatile UserInfoNotifier instance;

    public static UserInfoNotifier getInstance() {
        if (instance == null) {
            synchronized (UserInfoNotifier.class) {
                // Checked again inside the lock because two threads may both pass the first check
                // before either creates the instance.
                if (instance == null) {
                    instance = new UserInfoNotifier();
                }
            }
        }
        return instance;
    }

    void dispatchUserInfoChange(@NonNull TimUserInfo userInfo) {
        UserInfoChangeEvent.EventType type = UserInfoChangeEvent.EventType.UserInfoChange;
        UserInfoChangeEvent event = new UserInfoChangeEvent(type);
        event.setUserInfo(userInfo);
        // The dispatch key is "<userId>_<companyId>". It must match the
        // "<userId>_<companyId>" key built in observeUserChanges.
        dispatch(userInfo.getUserId() + "_" + userInfo.getCompanyId(), event);
        Log.i(TAG, "manualDispatchUserInfoChange ,QUserChangeInfoType:%s,QUserInfo:%s", type, userInfo);
    }

    public Observable<UserInfoChangeEvent> observeAllChanges(@NonNull UserInfoChangeEvent.EventType type) {
        // Subscribes under the literal key all233 rather than a per-user key.
        return observe(createSubscription("all233", new UserInfoChangeEvent.EventType[]{type}));
    }

    public Observable<UserInfoChangeEvent> observeUserChanges(@NonNull QUserIdPart userIdPart, @NonNull UserInfoChangeEvent.EventType type) {
        return observe(createSubscription(userIdPart.getUserId() + "_" + userIdPart.getCompanyId(), new UserInfoChangeEvent.EventType[]{type}));
    }
}
