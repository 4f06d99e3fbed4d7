package com.rallato.library.http;

/**
 * Delivers a single request outcome: data on success or a message on failure.
 */
public interface ResponseCallback<T> {

    /***
     * 网络请求成功返回结果
     * @param data 返回结果
     */
    void onNext(T data);

    /***
     * 网络请求失败
     * @param message 错误信息
     */
    void onError(String message);
}
