// Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideosdk / com.aliyun.common), which is
// not served on Maven Central and records through its native core, which cannot load here. Recording events; no members are used.
package com.aliyun.svideosdk.recorder;

public interface RecordCallback {
}
