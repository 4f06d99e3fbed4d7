/*
 * Fetches user profiles from the IM SDK, caches them in memory and announces each loaded profile
 * through QimSdk.syncManager.dispatchUserInfoChange. reqUserInfoAuto is the main entry point. It
 * skips ids already in requestingIds. Otherwise it either pushes the id into a buffered stream
 * that batches ids for fetchUsersInfo, or fetches it directly through requestUserInfo and
 * fetchUsers. pendingUserIds holds ids with a server call in flight, and userCache backs the
 * synchronous getUserInfo lookup.
 */
package app.user2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.rallato.clientapp.qim.api.common.tim.TimApiGlobalHelper;
import com.rallato.clientapp.qim.api.common.tim.TimValueCallback;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import api.QimSdk;

import app.account.AccountCache;

import app.util5.AppUtils;

import app.net3.ApiException;

import app.userinfo.TimUserInfo;

//处理用户信息
public class UserInfoRequester {
    private static final String TAG = "QIM.QApiUser";

    /**
     * Set by the create lambda when the constructor subscribes; reqUserInfoAuto falls back to a
     * direct request if it is null or disposed.
     */
    private ObservableEmitter<String> pendingEmitter;

    /**
     * Only key presence matters, since the stored value is always TAG; with the default per-entry
     * size, the capacity of 200 counts entries.
     */
    private LruCache<String, String> requestingIds = new LruCache<>(200);

    // 有哪些userInfo在请求服务器
    private final Set<String> pendingUserIds = new LinkedHashSet<>();

    /**
     * Insertion-ordered and unbounded; entries leave only through clearCache.
     */
    private final Map<String, TimUserInfo> userCache = new LinkedHashMap<>();

    public UserInfoRequester() {
        //控制并发调用,每隔1秒 ,内部缓冲最多50个元素
        Observable.<String>create(emitter -> pendingEmitter = emitter)
            .buffer(1000, TimeUnit.MILLISECONDS, 50)
            .filter(userIds -> !userIds.isEmpty())
            .subscribe(this::flushUserIdBuffer, e -> {});
    }

    private void removeRequesting(String userId) throws Exception {
        requestingIds.remove(userId);
    }

    /**
     * Each profile in a batch is cached and dispatched on its own, so listeners get one event per
     * user.
     */
    private void onUserInfoLoaded(TimUserInfo userInfo) throws Exception {
        cacheUser(userInfo);
        QimSdk.syncManager.dispatchUserInfoChange(userInfo);
    }

    private void removePendingAll(List userIds) throws Exception {
        for (String l : (List<String>) userIds) {
            pendingUserIds.remove(l);
        }
    }

    private void onSetSelfInfoError(String userId, Throwable e) throws Exception {
        pendingUserIds.remove(userId);
    }

    private void removePending(String userId) throws Exception {
        pendingUserIds.remove(userId);
    }

    private Observable<List<V2TIMFriendInfo>> fetchFriendList() {
        return Observable.<List<V2TIMFriendInfo>>create(emitter -> {
            V2TIMManager.getFriendshipManager().getFriendList(new TimValueCallback<>(emitter));
        }).compose(TimApiGlobalHelper.retryTransformer());
    }

    private void fetchUsersInfo(@NonNull List<String> userIds) {
        // The batch path has no retry transformer, unlike fetchUsers. On error every id in the
        // batch leaves both pendingUserIds and requestingIds so it can be asked for again.
        Observable.<List<V2TIMUserFullInfo>>create(emitter -> V2TIMManager.getInstance().getUsersInfo(userIds, new TimValueCallback<>(emitter)))
            .flatMap(Observable::fromIterable)
            .map(TimUserInfo::new)
            .subscribe(this::onUserInfoLoaded, e -> {
                removePendingAll(userIds);
                for (String userId : userIds) {
                    removeRequesting(userId);
                }
            }, () -> removePendingAll(userIds));
    }

    private void cacheUser(TimUserInfo userInfo) {
        // Entries are keyed by getDefaultName(), while getUserInfo looks up by userId. A hit
        // therefore depends on those two values matching.
        userCache.put(userInfo.getDefaultName(), userInfo);
    }

    private void flushUserIdBuffer(List userIds) throws Exception {
        Log.i(TAG, "reqUserInfoAuto buff,doing userIds: %s", userIds);
        fetchUsersInfo(userIds);
    }

    /**
     * Only the first profile is used. An empty list, which fetchUsers also returns after a failed
     * request, becomes ApiException(1000, ""), so the caller's error handler runs. With force, the
     * profile is also stored under userId, whereas cacheUser keys it by default name.
     */
    private TimUserInfo handleFetchedUser(boolean force, String userId, List users) throws Exception {
        TimUserInfo userInfo = (TimUserInfo) AppUtils.firstOrNull(users);
        if (userInfo == null) {
            throw new ApiException(1000, "");
        } else {
            if (force) {
                userCache.put(userId, userInfo);
            }

            pendingUserIds.remove(userId);

            QimSdk.syncManager.dispatchUserInfoChange(userInfo);

            return userInfo;
        }
    }

    private void onRequestError(String userId, Throwable e) throws Exception {
        requestingIds.remove(userId);
    }

    @Nullable
    public TimUserInfo getUserInfo(@NonNull String userId, @NonNull String companyId, boolean force) {
        TimUserInfo userInfo = userCache.get(userId);
        // A cached entry counts as complete only when its remark differs from its default name.
        // For example, remark "Bob" with default name "Bob" falls through, and with force set a
        // request is started.
        if (userInfo != null && !userInfo.getRemark().equals(userInfo.getDefaultName())) {
            return userInfo;
        }
        if (force) {
            reqUserInfoAuto(userId, companyId, true);
        }

        // Null is returned even when a request was just started; the fresh profile arrives later
        // through the dispatched change event.
        return null;
    }

    public void prefetchFriends() {
        // The friend list is fetched only for its side effects; items and errors are discarded.
        fetchFriendList().subscribe(list -> {}, e -> {});
    }

    //直接请求用户信息,绕过缓存层
    public Observable<TimUserInfo> requestUserInfo(@NonNull String userId, @NonNull String companyId, boolean force) {
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        // Marked pending before the call; handleFetchedUser clears the mark once a profile
        // arrives.
        pendingUserIds.add(userId);
        return fetchUsers(userIds).map(users -> handleFetchedUser(force, userId, users));
    }

    public void reqUserInfoAuto(@NonNull String userId, @NonNull String companyId, boolean force) {
        Log.i(TAG, "start reqUserInfoAuto ,userId:%s companyId:%s,force:%s", userId, companyId, force);
        // An id already in requestingIds is not requested again until it is removed. Removal
        // happens on completion or error of the direct path and on error of the batch path. Only
        // the 200 most recent entries are kept, so older ids can be requested again.
        if (requestingIds.get(userId) != null) {
            Log.i(TAG, "start reqUserInfoAuto ,requesting");
            return;
        }

        // Marked before either path runs, so a second call for the same id during the request
        // returns early.
        requestingIds.put(userId, TAG);
        // The current account's own id always takes the direct path, and so does any id while the
        // buffered stream is unavailable.
        if (pendingEmitter != null && !pendingEmitter.isDisposed() && !userId.equals(AccountCache.getIdentifier())) {
            pendingEmitter.onNext(userId);
        } else {
            requestUserInfo(userId, companyId, force)
                .subscribe(userInfo -> Log.i(TAG, "reqUserInfoAuto userInfo:%s", userInfo.getRemark()),
                    e -> onRequestError(userId, e), () -> removeRequesting(userId));
        }
    }

    public Observable<List<TimUserInfo>> fetchUsers(@NonNull List<String> userIds) {
        // An empty list short-circuits to an empty result without calling the SDK.
        if (userIds.isEmpty()) {
            return Observable.just(new ArrayList<>());
        }

        return Observable.<List<V2TIMUserFullInfo>>create(emitter -> {
            V2TIMManager.getInstance().getUsersInfo(userIds, new TimValueCallback<>(emitter));
        })
            .flatMap(Observable::fromIterable)
            .map(TimUserInfo::new)
            .doOnNext(userInfo -> cacheUser(userInfo))
            .toList()
            .toObservable()
            .compose(TimApiGlobalHelper.retryTransformer())
            .onErrorReturnItem(new ArrayList<>());
    }

    /**
     * Only nickname and faceUrl are put into the profile sent to the SDK. userId only keys the
     * pendingUserIds entry, which is removed on success and on failure alike.
     */
    public void setSelfInfo2(@NonNull String userId, @Nullable String companyId, @NonNull String companyName, @Nullable String nickname, @Nullable String faceUrl) {
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        v2TIMUserFullInfo.setNickname(nickname);
        v2TIMUserFullInfo.setFaceUrl(faceUrl);
        pendingUserIds.add(userId);
        // The callback completes the emitter on success and signals an error on failure.
        Observable.<String>create(emitter -> V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String desc) {
                emitter.onError(new ApiException(code, desc));
            }
        }))
            .subscribe(result -> {}, e -> onSetSelfInfoError(userId, e), () -> removePending(userId));
    }

    /**
     * Only userCache is emptied; requestingIds and pendingUserIds keep their entries.
     */
    public void clearCache() {
        userCache.clear();
    }
}
