/*
 * Receives the mourn mode as an int through its single callback.
 */
package com.rallato.clientapp.common;

public interface MournModeHost {
    void onMournMode(int mode);
}
