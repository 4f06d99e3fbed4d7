/*
 * Process-wide registry that groups RequestObservers under an owner key, so that all requests of
 * one owner can be disposed together. Observers are held through WeakReferences, so registering
 * one does not keep it alive, and every register call prunes cleared references and keys left
 * empty. Only creating the instance is synchronized, while register and unregister change the map
 * without locking.
 */
package com.rallato.library.http;

import android.annotation.SuppressLint;
import android.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有请求RequestObserver
 */
public class RequestManager {
    private static RequestManager instance;
    private ArrayMap<Object,List<WeakReference<RequestObserver>>> observers = new ArrayMap<>();

    @SuppressLint("NewApi")
    private RequestManager(){
    }
    public static RequestManager getInstance(){
        if (instance == null){
            synchronized (RequestManager.class){
                if (instance == null){
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }
    /**
     * Appends the new observer, then sweeps every key. For example, if owner A holds two
     * references and one is cleared, A keeps one; if owner B's only reference is cleared, B is
     * removed. The observer just added cannot be cleared during this sweep, since the parameter
     * still references it.
     */
    public void register(Object object, RequestObserver observer){
        if (observers.get(object) == null){
            observers.put(object, new ArrayList<>());
        }
        observers.get(object).add(new WeakReference<>(observer));
	    //清除被回收的
	    List<Object> removeKeys = new ArrayList<>();
		// Removals are collected and applied after the loop so that valueAt and keyAt indices stay
		// valid while iterating.
		for (int i = 0; i < observers.keySet().size(); i++) {
			List<WeakReference<RequestObserver>> weakReferences = observers.valueAt(i);
			List<WeakReference<RequestObserver>> removeWeak = new ArrayList<>();
			for (WeakReference<RequestObserver> requestObserverWeakReference : weakReferences){
				if (requestObserverWeakReference.get() == null){
					removeWeak.add(requestObserverWeakReference);
				}
			}
		    weakReferences.removeAll(removeWeak);
		    if (weakReferences.isEmpty()){
		    	removeKeys.add(observers.keyAt(i));
		    }
		}
	    observers.removeAll(removeKeys);
    }
    /**
     * Disposes each observer still alive under the key, which also dismisses its loading dialog
     * and marks it cancelled, then drops the key. An unknown key does nothing.
     */
    public void unregister(Object object){
        if (observers.isEmpty() || observers.get(object) == null){
            return;
        }
        List<WeakReference<RequestObserver>> weakReferences = observers.get(object);
        for (WeakReference<RequestObserver> requestObserverWeakReference : weakReferences){
            RequestObserver requestObserver = requestObserverWeakReference.get();
            if (requestObserver != null) {
                requestObserver.dispose();
            }
        }
        observers.remove(object);
    }
}
