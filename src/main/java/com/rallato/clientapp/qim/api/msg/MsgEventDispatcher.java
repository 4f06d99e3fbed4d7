/*
 * Turns the IM SDK's message callbacks into CustomMsgEvent streams that app code can observe. The
 * private constructor registers one advanced-message listener. A new message is given a
 * conversation id and handled at once if the recent list holds that session; otherwise a session
 * is bound first. A revoke looks up the stored message, updates its session and revokes it in the
 * repository, while a C2C read receipt updates the peer's read time. Events are posted under the
 * session's key; last-message and status-change events also go under the shared "all233" key that
 * observeAllMsgChanges reads.
 */
package com.rallato.clientapp.qim.api.msg;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.msg.bean.CustomMsgEvent;
import com.rallato.clientapp.qim.api.msg.bean.QMsgContent2Tim;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

import bean.SessionType;
import api.QimSdk;
import dispatcher.BaseDispatcher;

/**
 * 消息事件分发器
 *
 */
public class MsgEventDispatcher extends BaseDispatcher<CustomMsgEvent> {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built dispatcher.
     */
    private static volatile MsgEventDispatcher instance;
    private boolean enabled = true;

    /**
     * Each construction registers another SDK listener, so the instance is created only through
     * getInstance to keep a single registration.
     */
    private MsgEventDispatcher() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                // Starts as Single and becomes Group only when the message has no user id but has
                // a group id, so a message carrying both ids counts as C2C. For example, user id
                // "u1" gives "c2c_u1".
                SessionType sessionType = SessionType.Single;
                @Nullable String conversationId = null;
                @Nullable String UserId = msg.getUserID();
                if (UserId != null) {
                    conversationId = "c2c_" + UserId;
                } else {
                    String groupId = msg.getGroupID();
                    if (groupId != null) {
                        conversationId = "group_" + groupId;
                        sessionType = SessionType.Group;
                    }
                }
                Log.d("QIM.QListenerMsg", "onRecvNewMessage conversationId:%s", conversationId);
                // A message with neither id is logged with a null conversation id and then
                // dropped.
                if (conversationId != null) {
                    QSessionIdPart qSessionIdPart = QSessionIdPart.create(conversationId, sessionType);
                    // The recent-list lookup picks the path: a cached session is handled
                    // synchronously, while a missing one goes through an asynchronous bind first.
                    QSessionInfo qSessionInfo = QimSdk.sessionApi.getSessionInRecentList(conversationId);
                    if (qSessionInfo != null) {
                        handleNewMsgWithSession(msg, qSessionIdPart, qSessionInfo);
                    } else {
                        handleNewMsgWithoutSession(msg, qSessionIdPart);
                    }
                }
            }

            @Override
            public void onRecvMessageRevoked(String msgId) {
                handleRepealMsg(msgId);
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                // Each receipt maps to "c2c_" plus its user id; receipts from users with no
                // recent-list session are ignored.
                for (V2TIMMessageReceipt receipt : receiptList) {
                    String userId = receipt.getUserID();
                    String conversationId = "c2c_" + userId;
                    QSessionInfo qSessionInfo = QimSdk.sessionApi.getSessionInRecentList(conversationId);
                    if (qSessionInfo != null) {
                        QimSdk.friendManager.updatePeerReadTime(qSessionInfo, receipt.getTimestamp());
                    }
                }
            }
        });
    }

    public static MsgEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (MsgEventDispatcher.class) {
                if (instance == null) {
                    instance = new MsgEventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * The Disposable returned by subscribe is not kept, so this bind cannot be cancelled from
     * here.
     */
    @SuppressLint("CheckResult")
    private void bindSessionAndHandleNewMsg(V2TIMMessage v2TIMMessage, QSessionIdPart qSessionIdPart) {
        Log.d("QIM.QListenerMsg", "bindSessionAndHandleNewMsg sessionId:%s", qSessionIdPart.sessionId);
        // Each session the bind emits is put into the session cache before the message is handled.
        // On error the message is only logged and no event is posted.
        QimSdk.sessionApi.bindSessionObservable(qSessionIdPart.sessionId)
                .doOnNext(QimSdk.sessionApi::putSession2Cache)
                .subscribe(qSessionInfo -> handleNewMsgAfterBind(v2TIMMessage, qSessionIdPart, qSessionInfo), e -> {
                    Log.d("QIM.QListenerMsg", "bindSessionAndHandleNewMsg error:" + e);
                });
    }

    /**
     * Shared path for file-progress and send-status events: the content cache is reset, and the
     * event is keyed by the message's own session id. Unlike dispatchMsgStatusChange, it is not
     * posted under "all233".
     */
    private void dispatchChangeInfo(@NonNull QMsgInfo qMsgInfo, @NonNull CustomMsgEvent.MsgEventType qMsgChangeInfoType) {
        qMsgInfo.resetMsgContent();
        CustomMsgEvent msgEvent = new CustomMsgEvent(qMsgChangeInfoType);
        msgEvent.setData(qMsgInfo);
        msgEvent.setKey(qMsgInfo.getSessionId());
        post(msgEvent.getKey2(), msgEvent);
        Log.i("QIM.QListenerMsg", "createChangeInfo7Dispatch7CheckLast ,qMsgChangeInfoType:%s,qMsgInfo:%s", qMsgChangeInfoType, qMsgInfo);
    }

    /**
     * Custom info is handled first, then the all-sessions last-message event is posted, then the
     * NewMsg event is posted under the session's key.
     */
    private void handleNewMsg(V2TIMMessage v2TIMMessage, QSessionIdPart qSessionIdPart, QSessionInfo qSessionInfo) {
        QMsgInfo qMsgInfo = new QMsgInfo(v2TIMMessage, qSessionIdPart);
        QMsgContent2Tim qMsgContent2Tim = qMsgInfo.getMsgContent();
        QimSdk.messageCenter.handleCustomInfo(qMsgContent2Tim);
        //分发会话变化
        dispatchLastMsgChange(qSessionIdPart.sessionId, qMsgInfo);
        //分发消息变化
        CustomMsgEvent msgEvent = new CustomMsgEvent(CustomMsgEvent.MsgEventType.NewMsg);
        msgEvent.setData(qMsgInfo);
        msgEvent.setKey(qSessionIdPart.sessionId);
        post(msgEvent.getKey2(), msgEvent);
    }

    private void handleNewMsgAfterBind(V2TIMMessage v2TIMMessage, QSessionIdPart qSessionIdPart, QSessionInfo qSessionInfo) throws Exception {
        handleNewMsg(v2TIMMessage, qSessionIdPart, qSessionInfo);
    }

    private void handleNewMsgWithSession(V2TIMMessage v2TIMMessage, QSessionIdPart qSessionIdPart, QSessionInfo qSessionInfo) {
        handleNewMsg(v2TIMMessage, qSessionIdPart, qSessionInfo);
    }

    private void handleNewMsgWithoutSession(V2TIMMessage v2TIMMessage, QSessionIdPart qSessionIdPart) {
        bindSessionAndHandleNewMsg(v2TIMMessage, qSessionIdPart);
    }

    /**
     * Looks up the message by the SDK id, binds its session to drop the id from the at-me list,
     * posts a send-status event, then revokes it in the repository. singleOrError fails unless
     * exactly one message arrives; any failure is only logged.
     */
    private void handleRepealMsg(String timMessageLocator) {
        Log.i("QIM.QListenerMsg", "handleRepealMsg, timMessageLocator:%s", timMessageLocator);
        MsgRepository msgRepository = QimSdk.messageCenter;
        Observable<QMsgInfo> qMsgInfoOb = msgRepository.getMsgInfoById(timMessageLocator);
        // zip pairs the message with its bound session, so the at-me removal runs only after the
        // session emits.
        qMsgInfoOb.flatMap((Function<QMsgInfo, ObservableSource<QMsgInfo>>) qMsgInfo -> Observable.zip(
                Observable.just(qMsgInfo),
                QimSdk.sessionApi.bindSessionObservable(
                        qMsgInfo.getSessionId()),
                (qMsgInfoInner, qSessionInfo) -> {
                    qSessionInfo.removeAtMeMessageIdLong(qMsgInfoInner.getMessageId().joinMessageId());
                    return qMsgInfoInner;
                })
        )
                .doOnNext(this::dispatchMsgSendStatus)
                .map(QMsgInfo::getMessageId)
                .singleOrError()
                .flatMap(messageLocator -> msgRepository.revokeMessagesResult(messageLocator))
                .subscribe(result -> {
                    Log.i("QIM.QListenerMsg", "handleRepealMsg, success:%s", timMessageLocator);
                }, e -> {
                    Log.e("QIM.QListenerMsg", "handle new msg error, exception = %s", e.getMessage());
                });
    }

    /**
     * Uses the same "all233" key that dispatchLastMsgChange and dispatchMsgStatusChange post to,
     * so these cross-session events reach this observer.
     */
    public Observable<CustomMsgEvent> observeAllMsgChanges(@NonNull CustomMsgEvent.MsgEventType... qMsgChangeInfoTypes) {
        return observeMsgChanges("all233", qMsgChangeInfoTypes);
    }

    public Observable<CustomMsgEvent> observeMsgChanges(@NonNull String conversationId, @NonNull CustomMsgEvent.MsgEventType... qMsgChangeInfoTypes) {
        return observe(createFilter(conversationId, qMsgChangeInfoTypes));
    }

    void dispatchFileDownloadProgress(@NonNull QMsgInfo qMsgInfo) {
        dispatchChangeInfo(qMsgInfo, CustomMsgEvent.MsgEventType.FileMsgDownloadProgressChange);
    }

    void dispatchFileUploadProgress(@NonNull QMsgInfo qMsgInfo) {
        dispatchChangeInfo(qMsgInfo, CustomMsgEvent.MsgEventType.FileMsgUploadProgressChange);
    }

    /**
     * A null qMsgInfo is allowed and posted as null data. The conversation id goes into the
     * event's key, but the event is posted only under "all233".
     */
    void dispatchLastMsgChange(@NonNull String conversationId, @Nullable QMsgInfo qMsgInfo) {
        if (qMsgInfo != null) {
            qMsgInfo.resetMsgContent();
        }
        CustomMsgEvent.MsgEventType qMsgChangeInfoType = CustomMsgEvent.MsgEventType.SESSION_LAST_MSG_CHANGE;
        CustomMsgEvent msgEvent = new CustomMsgEvent(qMsgChangeInfoType);
        msgEvent.setData(qMsgInfo);
        msgEvent.setKey(conversationId);
        post("all233", msgEvent);
        Log.i("QIM.QListenerMsg", "manualDispatchLastMsgChange, qMsgInfo:%s,qMsgChangeInfoType:%s", qMsgInfo, qMsgChangeInfoType);
    }

    void dispatchMsgSendStatus(@NonNull QMsgInfo qMsgInfo) {
        dispatchChangeInfo(qMsgInfo, CustomMsgEvent.MsgEventType.MsgSendStatusChange);
    }

    /**
     * Posted twice, under the session key and under "all233", so both per-session and all-session
     * observers receive it.
     */
    void dispatchMsgStatusChange(@NonNull QMsgInfo qMsgInfo) {
        qMsgInfo.resetMsgContent();
        CustomMsgEvent msgEvent = new CustomMsgEvent(CustomMsgEvent.MsgEventType.MsgStatusChange);
        msgEvent.setData(qMsgInfo);
        msgEvent.setKey(qMsgInfo.getSessionId());
        post(msgEvent.getKey2(), msgEvent);
        post("all233", msgEvent);
    }
}
