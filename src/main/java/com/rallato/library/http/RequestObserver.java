/*
 * RxJava Observer that ties one request to a ResponseCallback, with an optional connectivity check
 * and loading dialog. onSubscribe stores the Disposable, adds it to the CompositeDisposable, and
 * then either reports a no-network error and disposes, or posts the show message. onNext, onError
 * and onComplete post the dismiss message, and onError turns the Throwable into a message string
 * through ExceptionHandler. cancel and dispose act on the Disposable, so both need onSubscribe to
 * have run first.
 */
package com.rallato.library.http;

import android.content.Context;
import android.os.Handler;

import com.rallato.clientapp.common.common.R;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util4.NetworkUtils;
import request.BaseRequest;

/****
 * RXJava的Observer，加入cancel方法，可取消请求
 * 如果showLoading==true，那么会显示一个dialog
 */
public class RequestObserver<T> implements Observer<T>, Cancelable {

    /**
     * Set only by dispose and read in onNext to drop items that arrive after disposal.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private ResponseCallback callback;
    private boolean showLoading;
    private Context context;
    private CompositeDisposable compositeDisposable;
    private Disposable disposable;
    private LoadingHandler loadingHandler;
    /**
     * The BaseRequest constructor without this flag passes false, and the first constructor keeps
     * true.
     */
    private boolean checkNetwork = true;

    public RequestObserver( Context context, ResponseCallback callback,
                            boolean showLoading, CompositeDisposable compositeDisposable){
        init(context, callback, showLoading);
        this.compositeDisposable = compositeDisposable;
    }
    public RequestObserver( Context context, BaseRequest callback,
                            boolean showLoading, int requestType){
        this(context,callback,showLoading,false, requestType);
    }
    /**
     * Wraps the BaseRequest in a WeakResultCallback tagged with requestType and tracks the
     * subscription in the request's own CompositeDisposable.
     */
    public RequestObserver(Context context, BaseRequest callback,
                           boolean showLoading,boolean checkNetwork, int requestType){
        init(context, new BaseRequest.WeakResultCallback(callback, requestType), showLoading);
        this.compositeDisposable = callback.getDisposables();
        this.checkNetwork = checkNetwork;
    }

    public RequestObserver(Context context, ResponseCallback callback, boolean showLoading, boolean checkNetwork, CompositeDisposable compositeDisposable){
        init(context, callback, showLoading);
        this.checkNetwork = checkNetwork;
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * Nulling the handler after posting dismiss makes later dismiss and show calls do nothing. A
     * show message already queued still runs before this dismiss.
     */
    private void dismissLoading() {
        if (loadingHandler != null) {
            loadingHandler.obtainMessage(2).sendToTarget();
            loadingHandler = null;
        }
    }

    private void init(Context context, ResponseCallback callback, boolean showLoading) {
        this.callback = callback;
        this.context = context;
        this.showLoading = showLoading;
        if (showLoading) {
            // The dialog is not user-cancelable, so the back key cannot close it or reach
            // cancel().
            loadingHandler = new LoadingHandler(context, this, false);
        }
    }

    private void showLoadingDialog() {
        if (loadingHandler != null && showLoading) {
            loadingHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Unlike dispose, this neither dismisses the loading dialog nor sets cancelled.
     */
    @Override
    public void cancel(){
        if (!disposable.isDisposed()){
            disposable.dispose();
        }
    }
    public void dispose(){
        dismissLoading();
        cancelled.set(true);
        if (!disposable.isDisposed()){
            disposable.dispose();
            if (disposable.isDisposed()){

            }
        }
    }
    /**
     * 获取请求的context
     */
    public Context getContext(){
        return this.context;
    }

    public Disposable getDisposable(){
        return disposable;
    }


    /**
     * In RxJava 2, CompositeDisposable.remove also disposes the removed entry, so the finished
     * subscription is released here.
     */
    @Override
    public void onComplete() {
        dismissLoading();
        if(compositeDisposable != null && disposable != null){

            compositeDisposable.remove(disposable);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        // Exceptions go through the code mapping. Other Throwables, such as Errors, get code 1000
        // with a null message.
        if (e instanceof Exception) {
            callback.onError(ExceptionHandler.toApiException(e).getReponeMessage());
        } else {
            callback.onError(new ExceptionHandler.ApiException(e, 1000).getReponeMessage());
        }
        e.getClass().toString();
        e.getMessage();
        if(compositeDisposable != null && disposable != null){

            compositeDisposable.remove(disposable);
        }
    }

    /**
     * Dismisses loading on the first item. If dispose already ran, the subscription is disposed
     * and the item is not delivered; otherwise it is passed to the callback.
     */
    @Override
    public void onNext(T t){
        dismissLoading();
        if (cancelled.get() && !disposable.isDisposed()){
            disposable.dispose();
        }
        if (disposable.isDisposed()){
        }
        if (!disposable.isDisposed()) {
            callback.onNext(t);
        }
    }

    /**
     * The Disposable is added to the composite before the network check so that disposal is
     * tracked either way. With no network, the callback gets the string resource message, the
     * subscription is disposed, and no dialog is shown.
     */
    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        if(compositeDisposable != null)
        compositeDisposable.add(disposable);
        if (checkNetwork) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if (callback != null) {
                    callback.onError(context.getResources().getString(R.string.str_no_network_tip_text));
                }
                if (disposable != null) {
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                return;
            }
        }
        // Reached only when the check is off or the network is available.
        showLoadingDialog();
    }

}
