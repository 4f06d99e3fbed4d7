package router;

import android.content.Intent;

import io.reactivex.Observable;

/**
 * The Java half of RouterResponse: public fields, so that Java callers read them directly
 * (response.result, response.observable). data, result, target and uri all hold the handler's
 * result; observable and intent hold it when it is one of those.
 */
public abstract class AbsRouterResponse {
    public final int code;
    public final Object data;
    public final Object result;
    public final Object target;
    public final Object uri;
    public final Observable observable;
    public final Intent intent;
    public final Throwable error;

    protected AbsRouterResponse(int code, Object data, Throwable error) {
        this.code = code;
        this.data = data;
        this.result = data;
        this.target = data;
        this.uri = data;
        this.observable = data instanceof Observable ? (Observable) data : null;
        this.intent = data instanceof Intent ? (Intent) data : null;
        this.error = error;
    }

    public boolean isSuccess() {
        return code == app.router3.ResultCode.SUCCESS;
    }

    public String getMessage() {
        return error == null ? null : error.getMessage();
    }
}
