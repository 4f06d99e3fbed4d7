// Stand-in for ProgressManager (me.jessyan:progressmanager), which is not served on Maven Central.
// It is real: with() adds an OkHttp interceptor that wraps request and response bodies of URLs that
// have listeners, and reports bytes moved to those listeners at most once per refresh interval.
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
