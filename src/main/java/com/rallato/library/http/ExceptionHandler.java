/*
 * Converts any Throwable from a network call into an ApiException that carries a numeric code and
 * a user-facing message. RequestObserver.onError passes errors through toApiException and forwards
 * only the message to its callback, so the message chosen here is what the user sees.
 */
package com.rallato.library.http;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    /**
     * 解析异常信息并转换为对应的 ApiException
     * @param e Throwable
     * @return ApiException
     */
    public static ApiException toApiException(Throwable e) {
        e.toString();
        // Checks run top to bottom and the first match wins. For example, an UnknownHostException
        // gets code 1003, the same as an HttpException, and anything unmatched gets code 1000.
        ApiException ex;
        //判断异常类型
        if (e instanceof HttpException) {             //HTTP错误
            ex = new ApiException(e, 1003);
            HttpException httpException = (HttpException) e;
            httpException.code();
            ex.message = "网络异常";
        }else if (e instanceof UnknownHostException) {
            //未连接网络
            ex = new ApiException(e, 1003);
            ex.message = "网络异常";
        }else if (e instanceof ServerException) { //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // Server errors keep their own code and message instead of a fixed one.
            ex = new ApiException(resultException, resultException.code);
            ex.message = resultException.message;
        } else if (e instanceof SocketTimeoutException) {    //连接超时
            ex = new ApiException(e, 1006);
            ex.message = "连接超时";
        } else if (e instanceof JsonParseException ||
                e instanceof JSONException) {
            ex = new ApiException(e, 1001);
            ex.message = "解析错误";
        } else if (e instanceof ConnectException) {
            ex = new ApiException(e, 1002);
            ex.message = "网络错误，请检查您的网络并稍后再试";
        } else if (e instanceof SSLHandshakeException) {    //证书验证失败
            ex = new ApiException(e, 1005);
            ex.message = "证书验证失败";
        } else if(e instanceof ApiException){
            // An existing ApiException is returned unchanged, so an error that was already
            // converted keeps its code and message and is not wrapped again.
            ex = (ApiException)e;
        } else {
            ex = new ApiException(e, 1000);
            ex.message = "未知错误";
        }
        return ex;
    }

    /**
     * Both fields are public and mutable, and the two-argument constructor leaves message null
     * until a caller sets it.
     */
    public static class ApiException extends Exception {
        public int code;
        public String message;

        public ApiException(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }

        public ApiException(Throwable throwable, int code, String message){
            super(throwable);
            this.code = code;
            this.message = message;
        }

        /**
         * Returns null for an instance built with the two-argument constructor whose message was
         * never set, as in RequestObserver's non-Exception branch.
         */
        public String getReponeMessage() {
            return message;
        }
    }

    //自定义异常
    class ServerException extends RuntimeException {
        /**
         * Both fields keep their defaults, 0 and null, unless set by code that creates the
         * instance.
         */
        int code;
        String message;
    }
}
