/*
 * Builds RxJava transformers that turn backend responses and failures into ApiException.
 * handleGlobalErrors checks each emitted status bean: an expired-login code triggers the
 * login-expired notification and a LoginExpiredException, and any other nonzero code becomes an
 * ApiException. It then maps every error to an ApiException with a code and message, and
 * resubscribes after growing sleeps when that code is 1001009. mapUnknownError does only the final
 * wrapping. handleResponse and checkStatus return handleGlobalErrors, and handleError returns
 * mapUnknownError.
 */
package app.net3;

import android.os.SystemClock;

import com.google.gson.JsonParseException;
import com.rallato.clientapp.qim.http.bean.QQzdServerStatusBean;
import com.rallato.clientapp.qim.http.bean.QServerStatusBean;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

import api.QimSdk;

public class RxTransformers {
    private static final String TAG = "QIM.HttpGlobalHelper";

    /** Checks the status of an IM backend response (the same check as handleGlobalErrors). */
    public static <T> ObservableTransformer<T, T> handleResponse() {
        return handleGlobalErrors();
    }

    /**
     * Same as handleResponse; each call builds a new transformer with its own retry counter.
     */
    public static <T> ObservableTransformer<T, T> checkStatus() {
        return handleGlobalErrors();
    }

    /** Maps what is left of the errors after the payload was taken out. */
    public static <T> ObservableTransformer<T, T> handleError() {
        return mapUnknownError();
    }

    public static <T> ObservableTransformer<T, T> mapUnknownError() {
        // An ApiException passes through untouched; anything else is logged and replaced by code
        // 1000.
        return upstream -> upstream.onErrorResumeNext(throwable -> {
            if (throwable instanceof ApiException) {
                return Observable.error(throwable);
            } else {
                Log.e(TAG, "未知错误 - ${" + throwable.toString() + "}");
                return Observable.error(new ApiException(1000,"未知错误"));
            }
        });
    }

    public static <T> ObservableTransformer<T, T> handleGlobalErrors() {
        // shared by all retries of this transformer instance
        int[] retryCounter = {0};
        return upstream -> upstream
            .doOnNext(it -> {
                // Only the two status bean types are checked; any other item passes through
                // unchanged.
                if(it instanceof QServerStatusBean){
                    QServerStatusBean serverStatusBean = ((QServerStatusBean<?>) it);
                    if(serverStatusBean.errorCode == 1001007 ||serverStatusBean.errorCode == 1001004){//1001007 (用户登录过期)
                        try {
                            // The try stops a null content, whose getClass would throw, from
                            // cutting off the expiry handling below.
                            Log.e(TAG, "globalHandleResult,LOGIN_DATE"+String.valueOf(((QServerStatusBean<?>) it).content.getClass()));
                        }catch (Exception e){};
                        // Both 1001004 and 1001007 reach the caller as ApiException code 1001007,
                        // because the mapping below converts LoginExpiredException to that code.
                        QimSdk.emojiManager.onLoginExpired();
                        throw new LoginExpiredException();
                    }else if (serverStatusBean.errorCode != 0) {
                        throw new ApiException(serverStatusBean.errorCode, serverStatusBean.errorMsg);
                    }
                }else if(it instanceof QQzdServerStatusBean){
                    QQzdServerStatusBean qqZdServerStatusBean = ((QQzdServerStatusBean<?>) it);
                    if(qqZdServerStatusBean.code == 103){//用户登录过期
                        try {
                            Log.e(TAG, "globalHandleResult,LOGIN_QZD_DATE"+String.valueOf(((QQzdServerStatusBean<?>) it).data.getClass()));
                        }catch (Exception e){};
                        QimSdk.emojiManager.onLoginExpired();
                        // Code 103 also surfaces as ApiException 1001007 after the mapping below.
                        throw new LoginExpiredException();
                    }else if (qqZdServerStatusBean.code != 0) {
                        throw new ApiException(qqZdServerStatusBean.code, qqZdServerStatusBean.msg);
                    }
                }
            }).onErrorResumeNext(throwable -> {
                // Each error is converted to an ApiException, with the checks tried in order; an
                // ApiException thrown from doOnNext is returned as is, so its server code
                // survives.
                ApiException apiException;
                if (throwable instanceof LoginExpiredException) {
                    apiException = new ApiException(1001007, "登录过期");
                } else if (throwable instanceof HttpException) {
                    // The HTTP status becomes the code: the listed statuses get one message and
                    // all others a second one, e.g. 429 gives code 429 with the default message.
                    int code = ((HttpException) throwable).code();
                    switch (code) {
                        case 502:
                        case 503:
                        case 504:
                        case 500:
                        case 404:
                        case 408:
                        case 401:
                        case 403:
                            apiException = new ApiException(code, "网络错误");
                            break;
                        default:
                            apiException = new ApiException(code, "其他网络错误");
                            break;
                    }
                } else if (throwable instanceof SocketTimeoutException) {
                    apiException = new ApiException(1006, "请求超时");
                } else if (throwable instanceof JsonParseException || throwable instanceof JSONException) {
                    apiException = new ApiException(1001, "解析错误");
                } else if (throwable instanceof ConnectException) {
                    apiException = new ApiException(1002,  "连接失败");
                } else if (throwable instanceof SSLHandshakeException) {
                    apiException = new ApiException(1005, "证书验证失败");
                } else if (throwable instanceof UnknownHostException) {
                    apiException = new ApiException(1003, "操作失败， 请检查网络连接");
                } else if (throwable instanceof ApiException) {
                    return Observable.error(throwable);
                } else {
                    Log.e(TAG, "未知错误 - ${" + throwable.toString() + "}");
                    apiException = new ApiException(1000, "未知错误");
                }
                return Observable.error(apiException);
            })
            .retry((retryTime, throwable) -> {
                // This runs after the mapping, so it sees server code 1001009 thrown from
                // doOnNext. Trace: the counter is 0, passes, becomes 1 and sleeps 1500 ms; the
                // next failures sleep 3000 ms and 4500 ms; the fourth failure finds 3, returns
                // false, and the error goes downstream. The counter is never reset.
                if (throwable instanceof ApiException && ((ApiException) throwable).code == 1001009) {
                    if(retryCounter[0]++<3){
                        // SystemClock.sleep blocks whichever thread delivered the error for the
                        // whole delay.
                        SystemClock.sleep(retryCounter[0]*1500);
                        Log.e(TAG, "SERVER_THROTTLE,retryTime=%s,delay=%s",retryCounter[0],retryCounter[0]*1500);
                        return true;
                    }
                }
                return false;
            });
    }
}
