package app.auth

import android.content.Context

/**
 * Each call creates a new WeChatAuth; its listener keeps it reachable while authorization is
 * pending.
 */
fun Context.authWithWeChat(authInit:(() -> Unit)? = null,
                           authComplete:((Boolean) -> Unit)? = null,
                           authSuccess: (unionId:String?,userName:String?,headUrl:String?,openId:String?,accessToken:String?) ->Unit) {
    // authSuccess is passed where non-null String parameters are declared; in practice the values
    // come from optString and the user db.
    WeChatAuth(this).authenticate(authInit,authComplete,authSuccess)
}
