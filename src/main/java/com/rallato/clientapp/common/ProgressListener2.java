package com.rallato.clientapp.common;

public interface ProgressListener2 {
    void onProgress(int progress);
}
