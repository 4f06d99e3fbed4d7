package app.auth

import android.content.Context

/**
 * Each call creates a new WeChatAuth; its listener keeps it reachable while authorization is
 * pending.
 */
fun Context.authWithWeChat(authInit:(() -> Unit)? = null,
                           authComplete:((Boolean) -> Unit)? = null,
                           authSuccess: (unionId:String,userName:String,headUrl:String,openId:String,accessToken:String) ->Unit) {
    // The values come from optString and the user db, so they are never null.
    WeChatAuth(this).authenticate(authInit,authComplete,authSuccess)
}
