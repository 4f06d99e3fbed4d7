// Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideosdk / com.aliyun.common), which is
// not served on Maven Central and records through its native core, which cannot load here. Flash modes.
package com.aliyun.svideosdk.common.struct.recorder;

public enum FlashType { ON, OFF, AUTO, TORCH }
