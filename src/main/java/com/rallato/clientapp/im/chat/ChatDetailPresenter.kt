package com.rallato.clientapp.im.chat

import app.account.AccountCache
import android.content.Context
import api.QimSdk
import app.util5.CallbackObserver
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.im.chat.bean.ChatBotMsgBean
import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo
import com.rallato.clientapp.qim.api.msg.MsgRepository
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus
import com.rallato.clientapp.qim.api.msg.common.MsgContentType
import com.rallato.clientapp.qim.api.msg.common.MsgSendType
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.rallato.clientapp.qim.api.session.bean.SessionEvent
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import com.tencent.mars.xlog.Log
import app.config.LoginProvider
import app.event.CustomMsgUtils
import app.event.totalUnreadCount
import app.net3.ApiException
import network2.apiService
import network2.parseResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import app.util4.LogUtils
import op.BasePresenter
import bean.SessionType
import app.im.util.bindUserPhone
import app.im.util.sessionSubtitle
import app.signature.viewmodel.StateView

/**
 * Description: chat detail
 */

class ChatDetailPresenter(view: ChatView, dataSource: ChatDataSource) :
    BasePresenter<ChatView, ChatDataSource>(view, dataSource), ChatViewContract {

    override fun onTextSent(content: String) {
        dataSource.sendCustomMessage(content, null).subscribe({
        }, {
        }).addDisposable(compositeDisposable)
    }

    override fun onFaceSelected(qFaceInfo: QFaceInfo) {
        // Send errors are swallowed here. Any status display for the message comes from the
        // message streams rather than this callback.
        val res = dataSource.sendFace(qFaceInfo).subscribe(Consumer {
        }, Consumer {

        })
        res.addDisposable(compositeDisposable)
    }

    override fun onImageSelected(
        filePath: String,
        fileSize: Long,
        isOrigin: Boolean,
        imgWidth: Int,
        imgHeight: Int,
        isGif: Boolean
    ) {
        dataSource.sendImage(filePath, fileSize, isOrigin, imgWidth, imgHeight, isGif).subscribe(Consumer {
        }, Consumer {

        })
    }

    override fun onFileSelected(filePath: String) {
        dataSource.sendFile(filePath).subscribe(Consumer {
        }, Consumer {

        })
    }

    override fun onAudioSelected(path: String, duration: Long) {
        dataSource.sendAudio(path, duration).subscribe(Consumer {
            // Only a successful audio send scrolls the list to the bottom.
            view?.onScrollToBottom()
        }, Consumer {

        })
    }

    override fun onVideoSelected(filePath: String, imgWidth: Int, imgHeight: Int, duration: Long) {
        dataSource.sendVideo(filePath, imgWidth, imgHeight, duration).subscribe(Consumer {
        }, Consumer {

        })
    }

    /**
     * 发送位置
     */
    override fun onLocationSelected(title: String, desc: String, latitude: Double, longitude: Double) {
        val res = dataSource.sendLocation(title, desc, latitude, longitude).subscribe(Consumer {
        }, Consumer {

        })
        res.addDisposable(compositeDisposable)
    }

    /**
     * 刷新
     */
    override fun onRefresh() {
        // The header is drawn from the cached session first, before any load finishes, so the
        // title shows at once.
        val sessionInfo = dataSource.getSessionInfo()
        view?.onSessionDetailLoaded(
            sessionInfo.realId,
            sessionInfo.conversationTypeEnum,
            sessionInfo.icon,
            sessionInfo.sessionName,
            sessionInfo.sessionSubtitle,
            sessionInfo.memCount,
            sessionInfo.hookPermission
        )

        // Every subscription below is added to compositeDisposable, so all of them end together
        // when it is cleared.
        dataSource.loadMessageList()
            .subscribeWith(CallbackObserver(Consumer {
                for (i in it) {
                    view?.onMessageRefresh(i)
                    //新消息通知
                    if (view?.hasMoreMessages() == false) {
                        val bean = i as? CvsMsgBaseBean
                        if (bean != null) {
                            // A message whose send type is User counts as an AI first chat for the
                            // notification.
                            val isAiFirstChat = bean.qMsgInfo.msgType.type == MsgSendType.User.type
                            CustomMsgUtils.notifyNewMessage(
                                isAiFirstChat,
                                bean.isSelfSend(),
                                sessionInfo
                            )
                        }
                    }
                }
                // When more history remains, the read report is sent again through onAttach, so
                // messages loaded by this refresh are reported as seen.
                if (view?.hasMoreMessages() == true) {
                    onAttach()
                }
                // The receipt timestamp moves only when the newest loaded item came from the other
                // side and is not a bot message. An empty list leaves it unchanged.
                it.lastOrNull()?.let {
                    if (!it.isSelfSend() && it !is ChatBotMsgBean) {
                        view?.onReceiptTimestampUpdated(it.messageSendTime())
                    }
                }
            }, Consumer {
                view?.toastMsg(it.toString())
            })).addDisposable(compositeDisposable)

        dataSource.loadPinnedMessages()
            .subscribeWith(CallbackObserver(Consumer {
                for (i in it) {
                    // Deleted pinned items are not redrawn; the view scrolls to them by id and the
                    // loop skips to the next item.
                    if ((i as? CvsMsgBaseBean)?.qMsgInfo?.isDeleted == true) {
                        view?.scrollToMessage((i as CvsMsgBaseBean).messageIdInfo())
                        continue
                    }
                    view?.onMessageRefresh(i, "message_state_change")
                    val msgInfo = i.msgInfo
                    // Only the user's own text messages that were sent successfully are forwarded
                    // to the chat bot, with the message text as the intent name.
                    if (msgInfo != null && msgInfo.isSelf && msgInfo.msgContentType == MsgContentType.Text
                        && msgInfo.msgSendStatusEnum == MessageSendStatus.Success
                    ) {
                        requestChatBot(msgInfo.plainContent)
                    }
                }
            }, Consumer {
                view?.toastMsg(it.toString())
            })).addDisposable(compositeDisposable)

        dataSource.loadMessagesPage()
            .subscribeWith(CallbackObserver(Consumer {
                for (i in it) {
                    // A deleted message (a sent file's local copy, once the sent one is stored) leaves the list
                    // (the view's scrollToMessage removes the message it names).
                    if ((i as? CvsMsgBaseBean)?.qMsgInfo?.isDeleted == true) {
                        view?.scrollToMessage(i.messageIdInfo())
                        continue
                    }
                    view?.onMessageRefresh(i, "message_state_change")
                }
            }, Consumer {
                view?.toastMsg(it.toString())
            })).addDisposable(compositeDisposable)


        dataSource.observeNewMessage()
            .subscribeWith(CallbackObserver(Consumer {
                view?.onMessageAdded(it)
            }, Consumer {
                view?.toastMsg(it.toString())
            }))
            .addDisposable(compositeDisposable)

        dataSource.sendCard()
            .subscribeWith(CallbackObserver(Consumer {
                view?.onLocalMessageAdded(it)

            }, Consumer {
                view?.toastMsg(it.toString())
            }))
            .addDisposable(compositeDisposable)


        dataSource.observeSessionStatus()
            .subscribeWith(CallbackObserver(Consumer {
                val eventSessionInfo = it.sessionInfo
                when(it.eventType){
                    SessionEvent.SessionEventType.DelSession -> {
                        view?.onConnectionChanged()
                    }
                    SessionEvent.SessionEventType.ClearSessionMsg -> {
                        view?.onLoadFinished()
                    }
                    SessionEvent.SessionEventType.SessionInfoChange -> {
                        val realId = eventSessionInfo.realId
                        val conversationTypeEnum = eventSessionInfo.conversationTypeEnum
                        val displayName = eventSessionInfo.sessionName
                        val subtitle = eventSessionInfo.sessionSubtitle
                        val icon = eventSessionInfo.icon
                        val memCount = eventSessionInfo.memCount
                        // The field values are read from the event before applyChange merges it
                        // into the held session, so the view gets the incoming name, icon and
                        // member count; only hookPermission is taken from the merged session.
                        sessionInfo.updateConversation(eventSessionInfo.timConversation)
                        view?.onSessionDetailLoaded(
                            realId,
                            conversationTypeEnum,
                            icon,
                            displayName,
                            subtitle,
                            memCount,
                            sessionInfo.hookPermission
                        )
                    }
                    SessionEvent.SessionEventType.SessionMemberInfo -> {
                        // Member updates are applied only when the event's sessionTitle equals
                        // this session's id. A null member list is ignored.
                        if (sessionInfo.sessionId == it.sessionTitle) {
                            it.members?.apply {
                                view?.onGroupMembersLoaded(this)
                            }
                        }
                    }
                    else -> {

                    }
                }
            }, Consumer {
            }))
            .addDisposable(compositeDisposable)

        dataSource.observeSessionUnread()
            .subscribeWith(CallbackObserver(Consumer {
                // Only this session's own unread count is subtracted from the total, so the badge
                // shows what is unread elsewhere. For a total of 12 with 5 in this session, the
                // badge gets 7; for any other session's event, it gets the full 12.
                val currentUnreadCount = if (sessionInfo == it.sessionInfo) {
                    it.sessionInfo.msgUnreadCounts
                } else 0
                // 剩余未读的个数
                view?.onUnreadCountChanged(totalUnreadCount() - currentUnreadCount)
            }, Consumer {
            }))
            .addDisposable(compositeDisposable)

        //新消息通知
        dataSource.observeRecentMessages()
            .subscribe(Consumer {
                it.forEach { msg ->
                    val bean = msg as? CvsMsgBaseBean ?: return@forEach
                    // Local messages and messages in the open session raise no notification here.
                    // Only remote messages arriving in other sessions do.
                    if (!bean.isLocalMsg() && bean.sessionId() != sessionInfo.sessionId) {//不在当前会话
                        CustomMsgUtils.notifyNewMessage(
                            bean.qMsgInfo.msgType.type == MsgSendType.User.type,
                            bean.isSelfSend(),
                            sessionInfo
                        )
                    }
                }

            }, Consumer {
            })
            .addDisposable(compositeDisposable)
        // Receipt timestamps and user profile changes matter only for one-to-one style sessions:
        // single chats and the order and company assistant sessions.
        if (sessionInfo.conversationTypeEnum == SessionType.Single || sessionInfo.isOrderAsstSession || sessionInfo.isCompanyAsstSession) {
            dataSource.observeSessionChanges()
                .subscribeWith(CallbackObserver(Consumer {
                    view?.onReceiptTimestampUpdated(it.timestamp)
                }, Consumer {
                }))
                .addDisposable(compositeDisposable)
            //监听用户信息变更
            dataSource.observeUserStatus()
                .subscribeWith(CallbackObserver(Consumer {
                    val userInfo = it.userInfo
                    // Profile events for other users are ignored. On a match, the header is
                    // rebuilt from the held session info.
                    if (sessionInfo.realId == userInfo.userId) {
                        view?.onUserInfoLoaded(userInfo)
                        view?.onSessionDetailLoaded(
                            sessionInfo.realId,
                            sessionInfo.conversationTypeEnum,
                            sessionInfo.icon,
                            sessionInfo.sessionName,
                            sessionInfo.sessionSubtitle,
                            sessionInfo.memCount,
                            sessionInfo.hookPermission
                        )
                    }
                }, Consumer {
                }))
                .addDisposable(compositeDisposable)
            // A realId that does not split into user and company ids skips the fetch. The fetched
            // profile is not handled here; any update reaches the view through observeUserStatus
            // above.
            val singleUserId = SessionType.splitSingleUserId(sessionInfo.realId)
            if (singleUserId != null) {
                QimSdk.historyManager.requestUserInfo(singleUserId.userId, singleUserId.companyId, true)
                    .subscribe({ }, {})
            }
        }
        //群聊状态监听
        if (sessionInfo.conversationTypeEnum == SessionType.Group) {
            dataSource.observeUserInfoChange()
                .subscribeWith(CallbackObserver(
                    Consumer {
                        val userInfo = it.userInfo
                        if (userInfo != null) {
                            view?.onUserInfoLoaded(userInfo)
                        }
                    },
                    Consumer {
                    }
                ))
                .addDisposable(compositeDisposable)
            dataSource.loadUnreadMessages()
                .subscribeWith(CallbackObserver(Consumer {
                    for (i in it) {
                        view?.onMessageRefresh(i, "message_read_state_change")
                    }
                }, Consumer {
                    view?.toastMsg(it.toString())
                })).addDisposable(compositeDisposable)
        }
        dataSource.observeMsgCache()
            .subscribe({ s ->
                view?.onGroupChanged(s)
            }, {

            })
            .addDisposable(compositeDisposable)
    }

    override fun onResendMessage(cvsMsgBaseBean: CvsMsgBaseBean) {
        dataSource.resendMessage(cvsMsgBaseBean).subscribe(Consumer {
        }, Consumer {
        }).addDisposable(compositeDisposable)
    }

    override fun onQueryMessages(qMessageIdInfo: QMessageIdInfo, msgListQueryOp: MsgRepository.MsgQueryOp) {
        dataSource.queryMessageList(qMessageIdInfo, msgListQueryOp)
            .doOnNext {
                val sessionInfo = dataSource.getSessionInfo()
                view?.onMessageListQuery(msgListQueryOp)
                view?.showMessageList(sessionInfo, it, msgListQueryOp)
                // Reading the latest local page reports reads again, but only when the page holds
                // messages.
                if (msgListQueryOp == MsgRepository.MsgQueryOp.MSG_LOCAL_LAST && it.list.isNotEmpty()) {
                    onAttach()
                }
                if (msgListQueryOp == MsgRepository.MsgQueryOp.MSG_LOCAL_LAST) {
                    view?.onSessionInfoUpdated(
                        sessionInfo.sessionId, sessionInfo.sessionName,
                        sessionInfo.icon, sessionInfo.conversationTypeEnum
                    )
                }
            }
            .subscribe(Consumer {
            }, Consumer {
                // The view is told the query ended on failure too, so it can stop its loading
                // state.
                view?.onMessageListQuery(msgListQueryOp)
                view?.toastMsg(it.toString())
                // An ApiException with code 10010 makes the view reload, on top of the toast.
                if (it is ApiException && it.code == 10010) {
                    view?.onSessionNotFound()
                }
            })
            .addDisposable(compositeDisposable)
    }

    override fun onCustomMessage(content: String, customItemWrapper: QMsgContentCustomInfoWrapper?) {
        dataSource.sendCustomMessage(content, customItemWrapper).subscribe({

        }, {

        }).addDisposable(compositeDisposable)
    }

    override fun onReadMessage(qMessageIdInfo: QMessageIdInfo, stateView: StateView) {
        dataSource.repealMsg(qMessageIdInfo)
            .bindStateViewObservable(stateView, null)
            .subscribe(Consumer {
                view?.onMessageDeleted2(qMessageIdInfo)
            }, Consumer {
                view?.toastMsg("撤回不成功，请检查网络连接")
            })
            .addDisposable(compositeDisposable)
    }

    override fun onRecallMessage(qMessageIdInfo: QMessageIdInfo) {
        dataSource.recallMessage(qMessageIdInfo).subscribe(Consumer {
            // The view scrolls only when the result is exactly true. False or other values leave
            // it as is.
            if (it == true) view?.scrollToMessage(qMessageIdInfo)
        }, Consumer {
            view?.toastMsg("删除不成功，请检查网络连接")
        })
            .addDisposable(compositeDisposable)
    }

    override fun onClearHistory() {
        // Nothing is subscribed while logged out.
        if (!LoginProvider.providerHelper.provider.isLoggedIn()) return
        dataSource.observeBlockState().subscribe({}, {})
            .addDisposable(compositeDisposable)
    }

    override fun onAttach() {
        // Success and failure are only logged. Repeated calls each add another subscription to
        // compositeDisposable.
        dataSource.observeReadReport().subscribe({ Log.d("CvsDetail", "reportSomeOnViewDetail success") }, { t: Throwable -> Log.d("CvsDetail", "reportSomeOnViewDetail fail:" + t.message) })
            .addDisposable(compositeDisposable)
    }


    /**
     * Posts the intent to the chat-bot endpoint with the peer's realId and the account identifier.
     * The reply is only logged; anything shown to the user must arrive through the message
     * streams.
     */
    fun requestChatBot(intentName: String) {
        val body = mutableMapOf<String, Any>()
        body["consultedImUserId"] = dataSource.getSessionInfo().realId
        body["identifier"] = AccountCache.getIdentifier()
        body["intentName"] = intentName
        apiService().post("/qzd-bff-app/qzd/chatBot/chat", body, "")
            .parseResponse(StringBean::class.java)
            .map { it.data }
            .subscribe({
                LogUtils.debug("CvsDetailPresenterImpl", "reqChatBotMsg:%s", it)
            }, {
                it.printStackTrace()
                LogUtils.debug("CvsDetailPresenterImpl", "reqChatBotMsg e:%s", it)
            }).addDisposable(compositeDisposable)

    }
    override fun onLoadMore() {
        val session = dataSource.getSessionInfo()
        if (session.conversationTypeEnum == SessionType.Single) {
            val reqMsgBean = session.lastMsgInfo ?: return
            // The first argument is 1 when the last message is the user's own or a chat-bot
            // assistant message, otherwise 0. Only single chats call endChat.
            dataSource.endChat(
                if (reqMsgBean.isSelf || reqMsgBean.msgContentType == MsgContentType.ChatBotAsst) 1 else 0,
                session.realId,
                reqMsgBean.createTimeMillis
            )
        }
    }

    override fun onDeleteMessage(dataId: String) {
        val session = dataSource.getSessionInfo()
        // The work runs on a new thread, and the result is delivered on the main thread before the
        // view is touched.
        dataSource.sendDataMessage(dataId, session.sessionIdPart).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                view?.onMessageRefresh(it, "message_state_change")
            }, {
                it.printStackTrace()
                LogUtils.debug("CvsDetailPresenterImpl", "e:%s", it)
            }).addDisposable(compositeDisposable)

    }

    override fun currentSessionInfo(): QSessionInfo {
        return dataSource.getSessionInfo()
    }

    override fun getChatId(): String? {
        return dataSource.getCurrentChatId()
    }

    override fun saveDraft(content: String) {
        dataSource.saveDraft(content)
    }

    override fun openUserChat(context: Context, userId: String, companyId: String, isStaff2User: Boolean) {
        // Staff-to-user lookups go through the data source; other cases bind the number through
        // WebAndUserRouter. On any error the view receives null.
        if (isStaff2User) {
            dataSource.observeUserPhone(userId, companyId, isStaff2User)
                .subscribe({
                    view?.onPhoneNumberClick(it.phone)
                }, {
                    view?.onPhoneNumberClick(null)
                }).addDisposable(compositeDisposable)
        } else {
            bindUserPhone(userId, LoginProvider.providerHelper.provider.getUserCodeValue(), 0)
                .subscribe({
                    // telX may be absent from the response, in which case null is passed on.
                    view?.onPhoneNumberClick(it.data?.telX)
                }, {
                    view?.onPhoneNumberClick(null)
                }).addDisposable(compositeDisposable)
        }

    }
}
