/*
 * Builds an Rx transformer for SDK-backed streams that retries or recovers by error code. Code
 * 9520 is resubscribed up to three times; 9524 and 6014 run a login check and one more attempt;
 * 6206, 70001 and 6208 notify the app before the error passes on. Errors that are not
 * TimApiException pass through unchanged.
 */
package com.rallato.clientapp.qim.api.common.tim;

import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.concurrent.TimeUnit;

import api.QimSdk;

public class TimApiGlobalHelper {

    public static <T> ObservableTransformer<T, T> applyTimCheck() {
        return retryTransformer();
    }

    /**
     * 最大重试次数：3
     */
    public static <T> ObservableTransformer<T, T> retryTransformer() {
        return upstream -> upstream
                .retry((integer, e) -> {
                    Log.i("QIM.TimApiGlobalHelper", "tim api err:%s, retry:%s", e, integer);
                    return integer <= 3 && e instanceof TimApiException && ((TimApiException) e).code == 9520;
                })
                .onErrorResumeNext(e -> {
                    if (!(e instanceof TimApiException)) {
                        return Observable.error(e);
                    }
                    int errCode = ((TimApiException) e).code;
                    Log.e("QIM.TimApiGlobalHelper", "tim api err:%s, code:%s", e, errCode);
                    switch (errCode) {
                        case 9524:
                        case 6014:
                            // Resubscribes the raw upstream, not the retried chain, so an error in
                            // this second attempt is neither retried nor handled here again.
                            return QimSdk.groupManager.ensureLogin()
                                    .delay(200, TimeUnit.MILLISECONDS)
                                    .flatMap(empty -> upstream);

                        // The code and message are replaced with 1001007 and the login-expired
                        // text, so subscribers see that pair instead of the SDK's values.
                        case 6206:
                        case 70001:
                            ((TimApiException) e).code = 1001007;
                            ((TimApiException) e).msg = "登录过期";
                            QimSdk.emojiManager.notifyLoginExpired();
                            return Observable.error(e);
                        case 6208:
                            QimSdk.emojiManager.notifyForceOffline();
                            return Observable.error(e);
                        default:
                            return Observable.error(e);
                    }
                });
    }
}
