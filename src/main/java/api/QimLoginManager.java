/*
 * Wraps the IM SDK's callback-based login and logout as one-shot RxJava Observables and forwards
 * two SDK account callbacks to QimSdk.emojiManager. Login skips the SDK when it is already logged
 * in as the same identifier; otherwise a success emits true, completes and then refreshes the
 * group list, and a failure becomes an ApiException. Both Observables are cold, so the SDK is
 * called once per subscription. Once the subscriber has disposed, results are dropped.
 */
package api;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.api.account.bean.QAccount;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mars.xlog.Log;

import app.net3.ApiException;
import io.reactivex.Observable;

/**
 * Logs the IM SDK in and out with an IM account, and turns the SDK's kick-off and expired
 * signature into the offline / login-expired events of QimSdk.emojiManager.
 */
public final class QimLoginManager {
    private static final String TAG = "QIM.QimLoginManager";

    public static final QimLoginManager instance = new QimLoginManager();

    private QimLoginManager() {
    }

    /** V2TIMManager.login with the account's identifier and IM signature. */
    public Observable<Boolean> login(@NonNull QAccount account) {
        // Nothing runs when login is called; the check and the SDK call happen on each subscribe.
        return Observable.create(emitter -> {
            String identifier = account.getIdentifier();
            // Only an exact identifier match with a logged-in status short-circuits; a null
            // identifier always goes on to the SDK.
            if (identifier != null && identifier.equals(V2TIMManager.getInstance().getLoginUser())
                    && V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            Log.i(TAG, "login %s", identifier);
            V2TIMManager.getInstance().login(identifier, account.getTimUserSign(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "login success %s", identifier);
                    // The SDK can call back after the subscriber disposed; without this check
                    // RxJava would route a late onError to its global error handler.
                    if (emitter.isDisposed()) return;
                    emitter.onNext(true);
                    emitter.onComplete();
                    // The group refresh comes after onComplete, so subscribers see success first;
                    // a disposed subscriber skips it through the return above.
                    QimSdk.groupManager.refreshGroupList();
                }

                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "login fail %s %s", code, desc);
                    if (emitter.isDisposed()) return;
                    // The SDK's numeric code and description are kept in the ApiException, so
                    // downstream error handling sees them.
                    emitter.onError(new ApiException(code, desc));
                }
            });
        });
    }

    public Observable<Boolean> logout() {
        // Unlike login there is no short-circuit: every subscription asks the SDK to log out.
        return Observable.create(emitter -> V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (emitter.isDisposed()) return;
                emitter.onNext(true);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String desc) {
                if (emitter.isDisposed()) return;
                emitter.onError(new ApiException(code, desc));
            }
        }));
    }

    /** Another device logged in with the account. */
    public void onKickedOffline() {
        Log.i(TAG, "onKickedOffline");
        QimSdk.emojiManager.handleOtherDeviceLogin();
    }

    /** The IM signature expired: the login has to be renewed. */
    public void onUserSigExpired() {
        Log.i(TAG, "onUserSigExpired");
        QimSdk.emojiManager.handleAccountExpired();
    }
}
