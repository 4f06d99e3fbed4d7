package com.rallato.clientapp.qim.api.session;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;
import com.rallato.clientapp.qim.api.session.bean.SessionEvent;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;

import java.util.List;

import dispatcher.BaseDispatcher;
import api.QimSdk;

public class QSessionManager extends BaseDispatcher<SessionEvent> {
    private static final String TAG = "QIM.QListenerSession";
    private static volatile QSessionManager instance;

    private QSessionManager() {
        // The listener is registered once, when the singleton is first built; creating another
        // instance would register a second listener and dispatch every event twice.
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            /**
             * 会话变化时刷新未读数并分发变化
             */
            @SuppressLint("CheckResult")
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversations) {
                QimSdk.sessionApi.updateSessionMsgUnreadCountTotalsAndDispatchChange(conversations);
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversations) {
                // A batch can mix single and group sessions, and each one is handled on its own.
                for (V2TIMConversation newConversion : conversations) {
                    QSessionInfo newSessionInfo = new QSessionInfo(newConversion);
                    QSessionInfo oldSessionInfo = QimSdk.sessionApi.getSessionInRecentList(newSessionInfo.getSessionId());
                    Log.d(TAG, "onNewConversation oldSessionInfo:" + oldSessionInfo + " newConversion:" + newSessionInfo);
                    // Sessions that are not showable are skipped entirely: they are neither cached
                    // nor announced.
                    if (!newSessionInfo.isShowAbleSession()) continue;
                    //会话先入内存缓存
                    QimSdk.sessionApi.putSession2Cache(newSessionInfo);
                    // Single sessions are announced at once; group sessions are announced only
                    // after their group info has loaded.
                    if (newSessionInfo.isSingle()) {
                        QSessionManager.this.notifyNewSession(newSessionInfo);
                    } else {
                        startGroupLoad(QSessionManager.this, newSessionInfo);
                    }
                }
            }

            @Override
            public void onSyncServerFailed() {
                Log.d(TAG, "onSyncServerFailed");
            }

            @Override
            public void onSyncServerFinish() {
                Log.d(TAG, "onSyncServerFinish");
                //通知消息同步完成
                LiveEventBus.get("SERVICE_SYNC_EVENT").post(Boolean.TRUE);
                QimSdk.sessionApi.updateSessionMsgUnreadCountTotals();
            }

            @Override
            public void onSyncServerStart() {
                Log.d(TAG, "onSyncServerStart");
            }
        });
    }

    private void loadGroupThenNotify(final QSessionInfo newSessionInfo) {
        // If the group load errors, the error handler does nothing, so no NewSession event is sent
        // for that group.
        QimSdk.chatRecordManager.getGroupInfo(newSessionInfo.getRealId()).subscribe(qGroupInfo -> {
            onGroupInfoLoaded(newSessionInfo, qGroupInfo);
        }, throwable -> {
        });
    }

    static void startGroupLoad(QSessionManager QSessionManager, QSessionInfo newSessionInfo) {
        QSessionManager.loadGroupThenNotify(newSessionInfo);
    }

    private void dispatchChange(@NonNull QSessionInfo qSessionInfo, SessionEvent.SessionEventType qSessionChangeInfoType) {
        dispatchChangeWithMembers(qSessionInfo, qSessionChangeInfoType, null);
    }

    private void dispatchChangeWithMembers(@NonNull QSessionInfo qSessionInfo, SessionEvent.SessionEventType qSessionChangeInfoType,
                                           List<QGroupMemberInfo> qGroupMemberInfos) {
        // A timestamp of 0 marks events that carry no read time; only notifySessionMsgRead passes
        // a real value.
        buildAndDispatchChange(qSessionInfo, qSessionChangeInfoType, qGroupMemberInfos, 0);
    }

    private void buildAndDispatchChange(@NonNull QSessionInfo qSessionInfo, SessionEvent.SessionEventType qSessionChangeInfoType,
                                        List<QGroupMemberInfo> qGroupMemberInfos, long timestamp) {
        SessionEvent qSessionChangeInfo = new SessionEvent(qSessionChangeInfoType);
        qSessionChangeInfo.setSessionInfo(qSessionInfo);
        // The title is set to the session id, not to a display name.
        qSessionChangeInfo.setSessionTitle(qSessionInfo.getSessionId());
        qSessionChangeInfo.setMembers(qGroupMemberInfos);
        qSessionChangeInfo.setTimestamp(timestamp);
        // The event goes to the observers of its session and to those of all sessions ("all233");
        // the total-unread event has no session and goes to "all233" only.
        dispatch(qSessionInfo.getSessionId(), qSessionChangeInfo);
        dispatch("all233", qSessionChangeInfo);
        Log.i(TAG, "createChangeInfo7dispatch ," +
                        "qSessionChangeInfoType:%s,qSessionInfo:%s,qGroupMemberInfos:%s",
                qSessionChangeInfoType, qSessionInfo, qGroupMemberInfos);
    }

    private void onGroupInfoLoaded(QSessionInfo newSessionInfo, QGroupInfo it) throws Exception {
        notifyNewSession(newSessionInfo);
    }

    public static QSessionManager getInstance() {
        // 单例模式，双重检查加锁
        if (instance == null) {
            QSessionManager cls;
            synchronized (QSessionManager.class) {
                cls = QSessionManager.instance;
                // This second check, made under the lock, stops two threads that both passed the
                // first check from each creating an instance.
                if (cls == null) {
                    cls = new QSessionManager();
                    QSessionManager.instance = cls;
                }
            }
        }
        return instance;
    }

    public Observable<SessionEvent> observeSessionsByKey(@NonNull String key, @NonNull SessionEvent.SessionEventType... qSessionChangeInfoTypes) {
        // An empty types list is passed through unchanged; its meaning is left to observe.
        return wrapObservable(observe(key, qSessionChangeInfoTypes));
    }

    public void notifySessionInfoChanged(@NonNull QSessionInfo qSessionInfo) {
        dispatchChange(qSessionInfo, SessionEvent.SessionEventType.SessionInfoChange);
    }

    void notifyTimSessionChanged(@NonNull QSessionInfo qSessionInfo) {
        dispatchChange(qSessionInfo, SessionEvent.SessionEventType.TIMSessionChange);
    }

    public void notifySessionMsgCleared(@NonNull QSessionInfo qSessionInfo) {
        dispatchChange(qSessionInfo, SessionEvent.SessionEventType.ClearSessionMsg);
    }

    void notifySessionDeleted(@NonNull QSessionInfo qSessionInfo) {
        dispatchChange(qSessionInfo, SessionEvent.SessionEventType.DelSession);
    }

    public void notifyNewSession(@NonNull QSessionInfo qSessionInfo) {
        dispatchChange(qSessionInfo, SessionEvent.SessionEventType.NewSession);
    }

    public void notifySessionMembersChanged(@NonNull QSessionInfo qSessionInfo, @NonNull List<QGroupMemberInfo> qGroupMemberInfos) {
        dispatchChangeWithMembers(qSessionInfo, SessionEvent.SessionEventType.SessionMemberInfo, qGroupMemberInfos);
    }

    public void notifySessionMsgRead(@NonNull QSessionInfo qSessionInfo, long timestamp) {
        buildAndDispatchChange(qSessionInfo, SessionEvent.SessionEventType.SessionMsgHaveRead, null, timestamp);
    }

    void notifySessionSortChanged(@NonNull QSessionInfo qSessionInfo) {
        dispatchChange(qSessionInfo, SessionEvent.SessionEventType.SessionSortChange);
    }

    public void notifyTotalUnreadChanged() {
        // The total-unread event has no session, so it is posted straight to the shared "all233"
        // key rather than through dispatchChange.
        post("all233", new SessionEvent(SessionEvent.SessionEventType.SessionTotalUnreadChange));
    }

    void notifySessionUnreadChanged(@NonNull QSessionInfo qSessionInfo) {
        dispatchChange(qSessionInfo, SessionEvent.SessionEventType.SessionUnreadChange);
    }

    public Observable<SessionEvent> observeAllSessions(@NonNull SessionEvent.SessionEventType... qSessionChangeInfoTypes) {
        // Subscribers here receive only events posted under "all233"; per-session dispatches use
        // the event's own key.
        return observeSessionsByKey("all233", qSessionChangeInfoTypes);
    }

    public Observable<SessionEvent> observeSessionEvent(@NonNull SessionEvent.SessionEventType... types) {
        return observeAllSessions(types);
    }

    public Observable<SessionEvent> observeSessionEvent(@NonNull String sessionId, @NonNull SessionEvent.SessionEventType... types) {
        return observeSessionsByKey(sessionId, types);
    }

    public Observable<SessionEvent> getSessionEvents(@NonNull String sessionId, @NonNull SessionEvent.SessionEventType... types) {
        return observeSessionsByKey(sessionId, types);
    }

    public Observable<SessionEvent> obSessionChangeBySessionId(@NonNull String sessionId, @NonNull SessionEvent.SessionEventType... types) {
        return observeSessionsByKey(sessionId, types);
    }

    public Observable<SessionEvent> obSessionChangeByAllSession(@NonNull SessionEvent.SessionEventType... types) {
        return observeAllSessions(types);
    }

    public void refreshSession(@NonNull QSessionInfo qSessionInfo) {
        notifySessionInfoChanged(qSessionInfo);
    }

    public void refreshSessionMembers(@NonNull QSessionInfo qSessionInfo, @NonNull List<QGroupMemberInfo> members) {
        notifySessionMembersChanged(qSessionInfo, members);
    }

    /** timestamp: the peer's read time in seconds. */
    public void updatePeerReadTime(@NonNull QSessionInfo qSessionInfo, long timestamp) {
        notifySessionMsgRead(qSessionInfo, timestamp);
    }

    public void onSessionDeleted(@NonNull QSessionInfo qSessionInfo) {
        QimSdk.sessionApi.removeSessionInCache(qSessionInfo.getSessionId());
        notifySessionDeleted(qSessionInfo);
    }

    /** On logout: the session cache of the account goes. */
    public void clear() {
        QimSdk.sessionApi.clearCache();
        notifyTotalUnreadChanged();
    }
}
