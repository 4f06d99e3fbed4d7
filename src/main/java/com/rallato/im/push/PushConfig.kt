/*
 * Exposes one call that turns off automatic initialization of the push SDK.
 */
package com.rallato.im.push

import com.tencent.android.tpush.XGPushConfig

class PushConfig {
    fun disableAutoInit(){
        XGPushConfig.setAutoInit(false)
    }
}
