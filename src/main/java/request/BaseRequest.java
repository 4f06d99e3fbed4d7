/*
 * Base for request objects that hold a CompositeDisposable and get results through overridable
 * onData and onError2 hooks, both empty by default; WeakResultCallback adapts ResponseCallback to
 * those hooks.
 */
package request;

import com.rallato.library.http.ResponseCallback;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public abstract class BaseRequest {
    protected CompositeDisposable disposables;

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public void setDisposables(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    /**
     * Holds the request only weakly, so a pending callback does not keep it reachable; once it is
     * collected, results and errors are dropped.
     */
    public static class WeakResultCallback implements ResponseCallback {
        /**
         * Passed back with every result, so one request can tell its calls apart, e.g. calls made
         * with codes 1 and 2 reach onData with 1 or 2.
         */
        int code;
        public WeakResultCallback(BaseRequest request, int code) {
            this.code = code;
            target = new WeakReference<>(request);
        }

        private WeakReference<BaseRequest> target;

        @Override
        public void onError(String error) {
            BaseRequest targetObj = target.get();
            if (targetObj != null) {
                targetObj.onError2(error, code);
            }
        }

        @Override
        public void onNext(Object data) {
            BaseRequest targetObj = target.get();
            if (targetObj != null) {
                targetObj.onData(data, code);
            }
        }
    }

    public void onError2(String error, int code) {

    }

    public void onData(Object data, int code) {

    }
}
