package com.rallato.clientapp.common;

public interface MournModeHost {
    void onProgress(int progress);
}
