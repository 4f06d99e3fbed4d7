// Stand-in for the Aliyun player SDK (com.aliyun.player, AliyunPlayer), which is not served on Maven
// Central and plays through its native core, which cannot load on the JVM under Robolectric. Error
// codes; the numbers are this stand-in's own (network errors lie in one range, as callers assume).
package com.aliyun.player.bean;

public enum ErrorCode {
    SUCCESS(0),
    ERROR_UNKNOWN(1),
    ERROR_NETWORK_UNKNOWN(100),
    ERROR_NETWORK_HTTP_400(199),
    ERROR_LOADING_TIMEOUT(200),
    ERROR_SERVER_POP_ACCESSKEYID_NOT_FOUND(300),
    ERROR_SERVER_VOD_INVALIDVIDEO_NOTFOUND(301),
    ERROR_SERVER_MPS_MEDIA_NOT_FOUND_CIPHERTEXT(302),
    ERROR_ARTP_STREAM_NOT_FOUND(303),
    ERROR_PLAYER_NOT_AVAILABLE(400);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
