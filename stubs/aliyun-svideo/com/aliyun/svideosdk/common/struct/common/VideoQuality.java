// Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideosdk / com.aliyun.common), which is
// not served on Maven Central and records through its native core, which cannot load here. Recording quality levels.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality { SSD, HD, SD, LD, PD, EPD }
