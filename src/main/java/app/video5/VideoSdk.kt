/*
 * Registers the Aliyun video SDK with the given context and sets its log level to warning.
 */
package app.video5

import android.content.Context
import com.aliyun.sys.AlivcSdkCore

/**
 * 阿里云视频 SDK 初始化入口。
 */
class VideoSdk {
    companion object {
        fun initialize(context: Context) {
            AlivcSdkCore.register(context)
            AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogWarn)
        }
    }
}
