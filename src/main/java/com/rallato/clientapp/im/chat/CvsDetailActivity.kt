/*
 * Hosts one chat session in a single-fragment container. openChat packs the session id,
 * conversation type and display options into Intent extras. parseIntent normalises the id with a
 * c2c_/group_ prefix and writes it back into the Intent. Both createFragment and onNewIntent first
 * check the session through checkSessionThen, then call subscribeSession, which waits for the
 * group manager, binds the session and hands either a GroupAsstFragment or the shared
 * CvsDetailFragment to the container. A static counter tracks live instances.
 */
package com.rallato.clientapp.im.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import api.QimSdk
import bean.SessionType
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.container.simple.SingleFragmentActivity
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.api.bean.MsgTagBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import app.group.ItemType
import app.util4.KeyboardUtils
import app.util4.ToastUtils

/**
 * 聊天详情页面
 */
class CvsDetailActivity : SingleFragmentActivity() {

    companion object {

        /**
         * 当前该页RunningInstance的个数，用来判断页面是否在运行
         */
        private var instanceCount: Int = 0

        /**
         * The counter rises in onBeforeCreate and falls in onDestroy, so this is true while at
         * least one instance has been created and not yet destroyed.
         */
        fun isRunning(): Boolean {
            return instanceCount > 0
        }

        @JvmStatic
        fun start(context: Context, id: String, conversationType: Int) {
            openChat(context, id, conversationType)
        }

        /**
         * parseIntent reads only sessionId, conversation, messageId and tryUpdateSession; the
         * other extras reach the fragment through the Intent's extras.
         */
        fun openChat(
                context: Context,
                id: String,
                conversationType: Int,
                msgTag: MsgTagBean? = null,
                messageId: String? = null,
                isTemp: Boolean = false,
                showForwardDialog: Boolean = true,
                tryUpdateSession: Boolean = false
        ) {
            context.startActivity(
                    Intent(context, CvsDetailActivity::class.java)
                            .putExtra("sessionId", id)
                            .putExtra("conversation", conversationType)
                            .putExtra("msgTag", msgTag)
                            .putExtra("messageId", messageId)
                            .putExtra("showForwardDialog", showForwardDialog)
                            .putExtra("isTempMsg", isTemp)
                            .putExtra("tryUpdateSession", tryUpdateSession)
            )
        }
    }

    /**
     * One lazy instance per activity; activity results always go to it, even when a
     * GroupAsstFragment is the one on screen.
     */
    private val fragment: CvsDetailFragment by lazy {
        CvsDetailFragment()
    }

    /**
     * 当前聊天类型，单聊or群聊
     */
    private var conversationType: ItemType = ItemType.Invalid

    /**
     * 当前聊天的 sessionId
     */
    private var sessionId: String = ""

    private var messageId: String? = null

    private var tryUpdateSession: Boolean = false

    /**
     * 加载进度视图
     */
    private lateinit var loadingView: View

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.setBackgroundResource(R.color.white)
        // lateinit, so subscribeSession's success path throws if it runs before this assignment.
        loadingView = rootView.findViewById(R.id.progress_bar)
    }

    override fun onDestroy() {
        instanceCount--
        super.onDestroy()
    }

    /**
     * The session is rejected if the id is empty, or if the type is Invalid and the id is not in
     * the recent list. On rejection the activity finishes, shows a toast and posts the id on
     * cvs_session_not_found. An Invalid type whose session is in the recent list still goes ahead.
     */
    private fun checkSessionThen(success: () -> Unit) {
        when {
            TextUtils.isEmpty(sessionId) -> {
                finish()
                toastMsg(getString(R.string.im_session_non_exist))
                LiveEventBus.get<String>("cvs_session_not_found").post(sessionId)
            }
            conversationType == ItemType.Invalid && QimSdk.sessionApi.getSessionInRecentList(sessionId) == null -> {
                finish()
                toastMsg(getString(R.string.im_session_non_exist))
                LiveEventBus.get<String>("cvs_session_not_found").post(sessionId)
            }
            else -> success()
        }
    }

    /**
     * Each session emission is cached and then passed to fragmentSetting again. An error shows its
     * message, if it has one, and finishes the activity. The subscription is added to
     * compositeDisposable.
     */
    private fun subscribeSession(fragmentSetting: (fragment: Fragment) -> Unit) {
        QimSdk.groupManager.observeReady()
                .flatMap { QimSdk.sessionApi.bindSessionObservable(sessionId) }
                .doOnNext(QimSdk.sessionApi::putSession2Cache)
                .map {
                    // Group-assistant sessions get a new GroupAsstFragment on every emission; all
                    // other types reuse the lazy fragment.
                    if (it.conversationTypeEnum == SessionType.GroupAsst) {
                        GroupAsstFragment()
                    } else {
                        fragment
                    }
                }
                .subscribe({
                    loadingView.visibility = View.GONE
                    fragmentSetting(it)
                }, {
                    ToastUtils.showShortToastIfNotEmpty(this, it.message)
                    finish()
                }).addTo(compositeDisposable)
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // The session fields are filled in here, before any checkSessionThen call reads them.
        parseIntent(intent)
        instanceCount++
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused instance parses the new Intent and rebuilds; its fragment gets the new Intent's
        // extras, not mQZDContext's bundle.
        parseIntent(intent)
        checkSessionThen {
            subscribeSession { sessionFragment ->
                sessionFragment.arguments = intent.extras
                fetchFragment { it(sessionFragment) }
            }
        }
    }

    /**
     * 判断当前的session规则
     *
     * @param intent Intent
     */
    private fun parseIntent(intent: Intent) {
        // The id is percent-decoded with Uri.decode, and a missing extra becomes an empty string.
        sessionId = Uri.decode(intent.getStringExtra("sessionId") ?: "")
        messageId = intent.getStringExtra("messageId")
        tryUpdateSession = intent.getBooleanExtra("tryUpdateSession", false)
        val userId = intent.getStringExtra("userId")
        conversationType = ItemType.fromType(intent.getIntExtra("conversation", ItemType.Invalid.type))

        // Examples: Single with "123" becomes "c2c_123"; Group with "abc" becomes "group_abc". An
        // empty id with userId "u1" becomes "c2c_u1" whatever the type. An id that already has its
        // prefix, or one with another type, is left as it is.
        when {
            TextUtils.isEmpty(sessionId) -> {
                if (!TextUtils.isEmpty(userId)) {
                    sessionId = "c2c_" + userId
                }
            }
            conversationType == ItemType.Single -> {
                if (!sessionId.startsWith("c2c_")) {
                    sessionId = "c2c_" + sessionId
                }
            }
            conversationType == ItemType.Group -> {
                if (!sessionId.startsWith("group_")) {
                    sessionId = "group_" + sessionId
                }
            }
        }
        // The normalised values are written back so that intent.extras, which onNewIntent hands to
        // the fragment, carry the prefixed id.
        intent.putExtra("sessionId", sessionId)
        intent.putExtra("messageId", messageId)
    }

    override fun onBackPressed() {
        //回退的时候隐藏键盘
        KeyboardUtils.hideKeyboard(this)
        super.onBackPressed()
    }

    override fun createFragment(fragmentCreater: (fragment: Fragment) -> Unit) {
        checkSessionThen {
            subscribeSession {
                it.arguments = mQZDContext.toBundle()
                fragmentCreater(it)
            }
        }
    }

    override fun createViewByLayoutId(): Int = R.layout.activity_cvs_detail

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Reading the lazy fragment here creates it if it does not exist yet.
        fragment.handleActivityResult(requestCode, resultCode, intent)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        // A reenter result is passed on under the fixed request code 600.
        fragment.handleActivityResult(600, resultCode, data)
    }

}
