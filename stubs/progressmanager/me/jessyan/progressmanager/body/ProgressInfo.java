// Stand-in for ProgressManager (me.jessyan:progressmanager), which is not served on Maven Central.
// It is real: with() adds an OkHttp interceptor that wraps request and response bodies of URLs that
// have listeners, and reports bytes moved to those listeners at most once per refresh interval.
package me.jessyan.progressmanager.body;

/** Bytes moved so far for one request or response body. */
public class ProgressInfo {
    private final long id;
    private final boolean request;
    private long currentBytes;
    private long contentLength;
    private long eachBytes;
    private long intervalTime;
    private boolean finish;

    public ProgressInfo(long id, boolean request) {
        this.id = id;
        this.request = request;
    }

    public long getId() { return id; }
    public boolean isRequest() { return request; }
    public long getCurrentbytes() { return currentBytes; }
    public long getContentLength() { return contentLength; }
    public long getEachBytes() { return eachBytes; }
    public long getIntervalTime() { return intervalTime; }
    public boolean isFinish() { return finish; }

    /** Bytes per second over the last interval. */
    public long getSpeed() {
        return intervalTime > 0 ? eachBytes * 1000 / intervalTime : 0;
    }

    /** Percent done, or -1 when the length is unknown. */
    public int getPercent() {
        if (contentLength <= 0) return -1;
        return (int) (currentBytes * 100 / contentLength);
    }

    void set(long current, long length, long each, long interval, boolean finish) {
        this.currentBytes = current;
        this.contentLength = length;
        this.eachBytes = each;
        this.intervalTime = interval;
        this.finish = finish;
    }
}
