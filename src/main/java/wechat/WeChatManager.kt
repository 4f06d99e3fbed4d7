package wechat

import com.rallato.library.BaseApplication
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Holds the app's one WeChat open-SDK handle; SdkInitializer registers the app id on it.
 */
class WeChatManager private constructor() {

    /**
     * Created on first use from the application context.
     */
    @get:JvmName("apiValue")
    private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(BaseApplication.instance, null) }

    fun getApi(): IWXAPI = api

    companion object {
        @get:JvmName("instanceValue")
        private val instance by lazy { WeChatManager() }

        @JvmStatic
        fun getInstance(): WeChatManager = instance
    }
}
