/*
 * Registers two router scheme entries in the main process only. The chat link looks up a session
 * and opens its chat, or opens the message list when no session id is given. The journal-detail
 * link opens its URI in the in-app browser. Each entry pairs a path pattern with a key, and a
 * handler is registered under that key.
 */
package app.im.util

import android.app.Application
import app.util4.isMainProcess
import api.QimSdk
import bean.SessionType
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import com.rallato.clientapp.im.chat.CvsDetailActivity
import com.rallato.clientapp.im.home.startMessageActivity
import com.tencent.mars.xlog.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ImRouteRegistrar(private val application: Application) {

    /**
     * Holds the lookup started by the latest chat link; it is disposed before a new lookup starts,
     * so an older lookup cannot open a chat later.
     */
    private var sessionSubscription: Disposable? = null

    fun registerRoutes() {
        if (application.isMainProcess()) {
            QZDRouterSchemeRegistry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    "/android233/im/cvsDetail?sessionId=Uri.encode(xxx)",
                    "/im/CvsDetailActivity"
                )
            )
            QZDRouterSchemeRegistry.putOperating(QZDRouterSchemeParser.SchemeOperation("/im/CvsDetailActivity") { _, requestUri, context, _ ->
                var sessionId = requestUri.getQueryParameter("sessionId")
                // The literal text null counts as absent in any letter case and with surrounding
                // spaces, so sessionId=NULL opens the message list.
                if (sessionId?.trim()?.lowercase() == "null") {
                    sessionId = null
                }
                // A missing or non-numeric conversation becomes 0.
                val conversation = requestUri.getQueryParameter("conversation")?.toIntOrNull() ?: 0
                Log.d("ModuleImInit", "sessionId:$sessionId conversation:$conversation")
                if (sessionId != null) {
                    sessionSubscription?.dispose()
                    // Sessions of type MailAsst or GotoAsst are filtered out and never open a
                    // chat; errors are ignored, so a failed lookup opens nothing.
                    sessionSubscription = QimSdk.sessionApi.bindSessionObservable(sessionId)
                        .filter { it.conversationTypeEnum != SessionType.MailAsst && it.conversationTypeEnum != SessionType.GotoAsst }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            CvsDetailActivity.openChat(context, sessionId, conversation)
                        }, {

                        })
                } else {
                    context.startMessageActivity()
                }
            })

            // 日志详情跳转
            QZDRouterSchemeRegistry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    "/wzp/journal-detail/",
                    "/im/clickJournal", type = 2
                )
            )
            QZDRouterSchemeRegistry.putOperating(QZDRouterSchemeParser.SchemeOperation(
                "/im/clickJournal") { _, requestUri, context, _ ->
                context.openWebView(requestUri.toString(), "")
            })
        }
    }
}
