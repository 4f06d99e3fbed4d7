/*
 * Single-method contract for aborting a running operation, implemented by RequestObserver.
 */
package com.rallato.library.http;

public interface Cancelable {
    void cancel();
}
