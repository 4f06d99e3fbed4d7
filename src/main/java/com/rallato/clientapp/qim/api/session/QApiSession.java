package com.rallato.clientapp.qim.api.session;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.common.tim.TimApiGlobalHelper;
import com.rallato.clientapp.qim.api.common.tim.TimValueCallback;
import com.rallato.clientapp.qim.api.msg.bean.CustomMsgEvent;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;
import com.rallato.clientapp.qim.api.session.bean.QSessionMsgUnread;
import com.rallato.clientapp.qim.http.bean.QServerStatusBean;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.QimSdk;
import bean.SessionType;
import app.net.ApiClient;
import app.net3.RxTransformers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The conversations of the IM account: loads them from the SDK, keeps the recent ones in memory
 * by session id, and carries the per-session settings (pin, mute) and unread totals.
 */
public class QApiSession {
    private static final String TAG = "QIM.QApiSession";
    /** Conversations fetched per page. */
    private static final int PAGE_SIZE = 100;

    private final Map<String, QSessionInfo> recentSessions = new LinkedHashMap<>();

    /** One page of conversations. */
    public static class SessionPage {
        private final List<QSessionInfo> conversationList;
        private final long nextSeq;
        private final boolean finished;

        SessionPage(List<QSessionInfo> conversationList, long nextSeq, boolean finished) {
            this.conversationList = conversationList;
            this.nextSeq = nextSeq;
            this.finished = finished;
        }

        @NonNull
        public List<QSessionInfo> getConversationList() {
            return conversationList;
        }

        public long getNextSeq() {
            return nextSeq;
        }

        public boolean isFinished() {
            return finished;
        }
    }

    /**
     * Loads a page of conversations from nextSeq (0 for the first), puts them in the cache and
     * loads the group info of the group conversations before the page is emitted.
     */
    public Observable<SessionPage> reqSessionListAndGetInfo(long nextSeq) {
        return Observable.<V2TIMConversationResult>create(emitter ->
                        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE, new TimValueCallback<>(emitter)))
                .compose(TimApiGlobalHelper.applyTimCheck())
                .observeOn(Schedulers.io())
                .flatMap(result -> {
                    List<QSessionInfo> list = new ArrayList<>();
                    List<String> groupIds = new ArrayList<>();
                    for (V2TIMConversation conversation : result.getConversationList()) {
                        QSessionInfo sessionInfo = putConversation2Cache(conversation);
                        list.add(sessionInfo);
                        if (sessionInfo.isGroup() && QimSdk.chatRecordManager.getCachedGroupInfo(sessionInfo.getRealId()) == null) {
                            groupIds.add(sessionInfo.getRealId());
                        }
                    }
                    updateSessionMsgUnreadCountTotals();
                    SessionPage page = new SessionPage(list, result.getNextSeq(), result.isFinished());
                    if (groupIds.isEmpty()) {
                        return Observable.just(page);
                    }
                    return QimSdk.chatRecordManager.getGroupInfos(groupIds)
                            .map(groups -> page)
                            .onErrorReturnItem(page);
                });
    }

    @NonNull
    private QSessionInfo putConversation2Cache(@NonNull V2TIMConversation conversation) {
        synchronized (recentSessions) {
            QSessionInfo cached = recentSessions.get(conversation.getConversationID());
            if (cached != null) {
                cached.updateConversation(conversation);
                return cached;
            }
            QSessionInfo sessionInfo = new QSessionInfo(conversation);
            recentSessions.put(sessionInfo.getSessionId(), sessionInfo);
            return sessionInfo;
        }
    }

    @Nullable
    public QSessionInfo getSessionInRecentList(@Nullable String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        synchronized (recentSessions) {
            return recentSessions.get(sessionId);
        }
    }

    /** All cached conversations. */
    @NonNull
    public List<QSessionInfo> getRecentSessions() {
        synchronized (recentSessions) {
            return new ArrayList<>(recentSessions.values());
        }
    }

    public void putSession2Cache(@NonNull QSessionInfo sessionInfo) {
        synchronized (recentSessions) {
            recentSessions.put(sessionInfo.getSessionId(), sessionInfo);
        }
    }

    public void removeSessionInCache(@NonNull String sessionId) {
        synchronized (recentSessions) {
            recentSessions.remove(sessionId);
        }
    }

    /**
     * The conversation is gone for this account (left, removed from or dismissed group): it is
     * dropped from the cache and the SDK, and a DelSession event is sent.
     */
    public void removeSessionDoSome(@NonNull QSessionIdPart sessionIdPart) {
        QSessionInfo sessionInfo = getSessionInRecentList(sessionIdPart.sessionId);
        removeSessionInCache(sessionIdPart.sessionId);
        V2TIMManager.getConversationManager().deleteConversation(sessionIdPart.sessionId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "removeSessionDoSome deleted %s", sessionIdPart.sessionId);
            }

            @Override
            public void onError(int code, String desc) {
                Log.i(TAG, "removeSessionDoSome %s error %s %s", sessionIdPart.sessionId, code, desc);
            }
        });
        if (sessionInfo != null) {
            QimSdk.friendManager.notifySessionDeleted(sessionInfo);
        }
        updateSessionMsgUnreadCountTotals();
    }

    /** The cached conversation, or one fetched from the SDK (and then cached). */
    public Observable<QSessionInfo> bindSessionObservable(@NonNull String sessionId) {
        QSessionInfo cached = getSessionInRecentList(sessionId);
        if (cached != null) {
            return Observable.just(cached);
        }
        return Observable.<V2TIMConversation>create(emitter ->
                        V2TIMManager.getConversationManager().getConversation(sessionId, new TimValueCallback<>(emitter)))
                .compose(TimApiGlobalHelper.applyTimCheck())
                .map(this::putConversation2Cache);
    }

    /** The cached conversation; null when it has not been loaded. */
    @Nullable
    public QSessionInfo bindSessionInfo(@NonNull String sessionId) {
        return getSessionInRecentList(sessionId);
    }

    /** Called by the SDK conversation listener: takes the new state and tells the observers. */
    public void updateSessionMsgUnreadCountTotalsAndDispatchChange(@NonNull List<V2TIMConversation> conversations) {
        List<QSessionInfo> sessionInfos = new ArrayList<>();
        for (V2TIMConversation conversation : conversations) {
            sessionInfos.add(putConversation2Cache(conversation));
        }
        // The totals are summed first, so an observer of a session's unread change reads the new total.
        updateSessionMsgUnreadCountTotals();
        for (QSessionInfo sessionInfo : sessionInfos) {
            if (!sessionInfo.isShowAbleSession()) {
                continue;
            }
            QimSdk.friendManager.notifyTimSessionChanged(sessionInfo);
            QimSdk.friendManager.notifySessionUnreadChanged(sessionInfo);
        }
    }

    /** Sums the unread counts of the cached conversations into QSessionMsgUnread. */
    public void updateSessionMsgUnreadCountTotals() {
        int total = 0;
        int orderAsst = 0;
        int companyAsst = 0;
        for (QSessionInfo sessionInfo : getRecentSessions()) {
            if (!sessionInfo.isShowAbleSession()) {
                continue;
            }
            int unread = sessionInfo.getMsgUnreadCounts();
            if (sessionInfo.isOrderAsstSession()) {
                orderAsst += unread;
            } else if (sessionInfo.isCompanyAsstSession()) {
                companyAsst += unread;
            } else if (!sessionInfo.isMuteNotify()) {
                total += unread;
            }
        }
        QSessionMsgUnread.setUnreadOrderAsstNumTotal(orderAsst);
        QSessionMsgUnread.setUnreadCompanyAsstNumTotal(companyAsst);
        QSessionMsgUnread.setUnreadNumTotal(total + orderAsst + companyAsst);
        QimSdk.friendManager.notifyTotalUnreadChanged();
    }

    /** Pins or unpins the conversation (kept locally) and re-sorts the lists. */
    public Observable<Boolean> repOnTopSession(@NonNull QSessionIdPart sessionIdPart, boolean top) {
        return bindSessionObservable(sessionIdPart.sessionId).map(sessionInfo -> {
            sessionInfo.setTop(top);
            QimSdk.friendManager.notifySessionSortChanged(sessionInfo);
            QimSdk.friendManager.notifySessionInfoChanged(sessionInfo);
            return true;
        });
    }

    /**
     * Turns notices of the conversation off or on: a group's receive option goes to the SDK (1
     * receive without notice, 0 receive), the setting is also kept locally.
     */
    public Observable<Boolean> repNoDisturbingSession(@NonNull QSessionIdPart sessionIdPart, boolean noDisturbing) {
        Observable<Boolean> remote;
        if (sessionIdPart.conversationType.isGroupSession()) {
            remote = Observable.<Boolean>create(emitter -> V2TIMManager.getMessageManager()
                    .setGroupReceiveMessageOpt(sessionIdPart.realId, noDisturbing ? 1 : 0, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new app.net3.ApiException(code, desc));
                        }
                    }));
        } else {
            remote = Observable.just(true);
        }
        return remote.flatMap(ok -> bindSessionObservable(sessionIdPart.sessionId)).map(sessionInfo -> {
            sessionInfo.setMuteNotify(noDisturbing);
            QimSdk.friendManager.notifySessionInfoChanged(sessionInfo);
            updateSessionMsgUnreadCountTotals();
            return true;
        });
    }

    /** Message changes of all conversations. */
    public Observable<CustomMsgEvent> obMsgChange(@NonNull CustomMsgEvent.MsgEventType... types) {
        return QimSdk.sessionCache.observeAllMsgChanges(types);
    }

    /** Asks the IM backend for an upload id of a file sent into the conversation. */
    public Observable<String> reqFileGenUploadId(@NonNull String fileType, @NonNull String groupId, @NonNull String fileName,
                                                 @NonNull String partSize, @NonNull String totalSize, @NonNull String md5) {
        return ApiClient.getDefaultApi().genUploadId(fileType, groupId, fileName, partSize, totalSize, md5)
                .compose(RxTransformers.handleResponse())
                .map(r -> r.content)
                .compose(RxTransformers.handleError());
    }

    public Observable<QServerStatusBean<String>> reqFileComplete(@NonNull String uploadId) {
        return ApiClient.getDefaultApi().completeFileUpload(uploadId);
    }

    public void clearCache() {
        synchronized (recentSessions) {
            recentSessions.clear();
        }
        QSessionMsgUnread.setUnreadOrderAsstNumTotal(0);
        QSessionMsgUnread.setUnreadCompanyAsstNumTotal(0);
        QSessionMsgUnread.setUnreadNumTotal(0);
    }

    /**
     * The cached conversations whose name contains the key (all of them for an empty key), of the
     * given types (any type when none is given), in list order, at most limitCount of them.
     */
    public Observable<List<QSessionInfo>> searchSessionByKeyWithSessionType7Key(@Nullable String key, int limitCount,
                                                                               @NonNull SessionType... types) {
        return Observable.fromCallable(() -> {
            List<QSessionInfo> found = new ArrayList<>();
            for (QSessionInfo session : sort(getRecentSessions())) {
                if (found.size() >= limitCount) break;
                if (types.length > 0 && !Arrays.asList(types).contains(session.getConversationTypeEnum())) continue;
                String name = session.getSessionName();
                if (TextUtils.isEmpty(key) || (name != null && name.contains(key))) found.add(session);
            }
            return found;
        }).subscribeOn(Schedulers.io());
    }

    /** Sorted copy of the given sessions (pinned first, then newest message first). */
    @NonNull
    public static List<QSessionInfo> sort(@NonNull List<QSessionInfo> sessions) {
        List<QSessionInfo> sorted = new ArrayList<>(sessions);
        Collections.sort(sorted);
        return sorted;
    }

    /**
     * Marks the conversation's messages as read in the SDK (which clears its unread count and
     * sends read receipts); the @-me marks of the conversation go too.
     */
    public Observable<Boolean> reportReadMsg(@NonNull QSessionIdPart sessionIdPart, boolean force) {
        QSessionInfo sessionInfo = getSessionInRecentList(sessionIdPart.sessionId);
        if (!force && sessionInfo != null && sessionInfo.getMsgUnreadCounts() == 0) {
            return Observable.just(true);
        }
        return Observable.<Boolean>create(emitter -> {
            V2TIMCallback callback = new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    if (sessionInfo != null) {
                        sessionInfo.clearAtMeMessageIds();
                    }
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onError(int code, String desc) {
                    emitter.onError(new app.net3.ApiException(code, desc));
                }
            };
            if (sessionIdPart.conversationType.isGroupSession()) {
                V2TIMManager.getMessageManager().markGroupMessageAsRead(sessionIdPart.realId, callback);
            } else {
                V2TIMManager.getMessageManager().markC2CMessageAsRead(sessionIdPart.realId, callback);
            }
        });
    }
}
