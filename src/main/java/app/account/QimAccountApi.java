/*
 * Turns the app's login into an IM account and keeps the SDK logged in with it. login posts the
 * user's data, checks the answer, marks the account active, saves it in AccountCache, notifies
 * listeners when a different account replaced the old one, and only then logs the SDK in through
 * QimLoginManager. ensureLogin and updateAppState log in again from the stored account, and logout
 * undoes login in reverse. The static helpers place the account's databases and downloads in
 * per-account directories. The group methods pass straight through to QimSdk.chatRecordManager.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.account.bean.QAccount;
import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupNotice;
import com.rallato.clientapp.qim.api.group.bean.QGroupQrCode;
import com.rallato.clientapp.qim.api.group.bean.QGroupQrCodeGroup;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.QimLoginManager;
import api.QimManager;
import api.QimSdk;
import app.net.ApiClient;
import app.net3.ApiException;
import app.net3.RxTransformers;
import bean.SessionType;
import pair.Pair2;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The IM account of the app user: exchanges the app login for an IM account at the IM backend,
 * keeps it (AccountCache) and logs the SDK in with it; also the files of the account.
 */
public class QimAccountApi {
    private static final String TAG = "QIM.QApiAccount";

    /** 1 while the app is in the foreground, 0 in the background. */
    private volatile int appState = 1;

    /**
     * The directory of the account's files: "qim/global" for what all accounts share, else
     * "qim/<identifier>" ("qim/none" before any account is known).
     */
    @NonNull
    public static File getAccountDbFile(boolean isGlobalDb, @NonNull String name) {
        // Static, so it depends only on QimManager's application being set and not on an instance
        // of this class.
        Context context = QimManager.getApplication();
        // The global database is where the current account is read from, so it is placed without it.
        String identifier = isGlobalDb ? null : AccountCache.getIdentifier();
        // Example: with identifier "u1", name "client_app_qim_db" gives
        // <filesDir>/qim/u1/client_app_qim_db; QGreenDaoHelper compares this path to decide
        // whether to close its session.
        String dirName = isGlobalDb ? "global" : (TextUtils.isEmpty(identifier) ? "none" : identifier);
        File dir = new File(new File(context.getFilesDir(), "qim"), dirName);
        // The mkdirs result is ignored; if creation fails, the returned path still points into a
        // missing directory and the failure shows only when the file is opened.
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        // Only the path is built; the database file itself is created by whoever opens it.
        return new File(dir, name);
    }

    /** Where IM logs and downloads go: the app's external files dir (internal if none), "qim". */
    @NonNull
    public static String getExternalQimPath() {
        Context context = QimManager.getApplication();
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "qim");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Where files of received messages are downloaded: "download" in the IM path. */
    @NonNull
    public static String getDownloadPath() {
        // Goes through getExternalQimPath, so both the "qim" parent and "download" exist after the
        // call.
        File dir = new File(getExternalQimPath(), "download");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Gets the IM account of the logged-in app user from the IM backend (POST im/account/login),
     * stores it as the active account and logs the IM SDK in.
     */
    public Observable<QAccount> login(@Nullable String deviceId, @Nullable String token, @Nullable String phone,
                                      @Nullable String headPortraitUrl, @Nullable String companyId,
                                      @Nullable String userName, @NonNull QAccount.AccountBusiType busiType) {
        // Each null argument is sent as "", so the body always carries all seven keys.
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", deviceId == null ? "" : deviceId);
        body.put("token", token == null ? "" : token);
        body.put("phone", phone == null ? "" : phone);
        body.put("headPortraitUrl", headPortraitUrl == null ? "" : headPortraitUrl);
        body.put("companyId", companyId == null ? "" : companyId);
        body.put("userName", userName == null ? "" : userName);
        // The requested type is sent here and stamped onto the returned account below, so the
        // stored account records the type it was asked for.
        body.put("accountBusiType", busiType.type);
        Log.i(TAG, "login companyId:%s busiType:%s", companyId, busiType);
        // subscribeOn(io) moves the request and the map and flatMap below off the calling thread.
        return ApiClient.getDefaultApi().loginAccount(body)
                .subscribeOn(Schedulers.io())
                .compose(RxTransformers.handleResponse())
                .map(r -> {
                    QAccount account = r.content;
                    // An empty answer fails the chain with code 1001 before anything is saved, so
                    // the cached account stays as it was.
                    if (account == null || TextUtils.isEmpty(account.getIdentifier())) {
                        throw new ApiException(1001, "IM账号为空");
                    }
                    account.setActive(true);
                    account.setAccountBusiType(busiType.type);
                    return account;
                })
                .compose(RxTransformers.handleError())
                .flatMap(account -> {
                    // The old account must be read before saveAccount; in the reverse order the
                    // new account would be compared with itself and no change would be dispatched.
                    QAccount old = AccountCache.loadCurrentAccount(true);
                    AccountCache.saveAccount(account);
                    // The first login (old is null) and a repeat login with an equal account
                    // notify no one; equality is QAccount.equals.
                    if (old != null && !old.equals(account)) {
                        AccountChangeNotifier.getInstance().dispatchAccountChange(old, account);
                    }
                    // The account is already saved and announced before the SDK login; if that
                    // login fails, the account stays stored and the chain errors. The boolean is
                    // mapped back to the account.
                    return QimLoginManager.instance.login(account).map(ok -> account);
                });
    }

    /** Logs the SDK in again with the stored account when it is not logged in. */
    public Observable<Boolean> ensureLogin() {
        // The cache's login state short-circuits without touching the SDK or the network.
        if (AccountCache.isImLoggedIn()) {
            return Observable.just(true);
        }
        QAccount account = AccountCache.getCurrentAccount();
        if (account == null) {
            // Without a stored account the app has to log in again, so the error comes out without
            // any SDK call.
            return Observable.error(new ApiException(1001007, "登录过期"));
        }
        // QimLoginManager.login checks the SDK's own login state again before calling it.
        return QimLoginManager.instance.login(account);
    }

    /** Emits true once the IM SDK is logged in (logging in with the stored account if needed). */
    public Observable<Boolean> observeReady() {
        return ensureLogin();
    }

    /** Logs the SDK out and forgets the account (app logout). */
    public Observable<Boolean> logout() {
        // Read first so the notification can carry the account being signed out; if the SDK logout
        // errors, the map never runs, the account stays stored and nothing is dispatched.
        QAccount old = AccountCache.loadCurrentAccount(true);
        return QimLoginManager.instance.logout().map(ok -> {
            AccountCache.clearAccount();
            // Order: account cache, then SDK-side caches, then listeners with (old, null).
            QimSdk.clearAll();
            AccountChangeNotifier.getInstance().dispatchAccountChange(old, null);
            return ok;
        });
    }

    /** The app went to the foreground (1) or the background (0). */
    public void updateAppState(int state) {
        // appState is volatile, so isAppForeground on other threads sees this value; any state
        // other than 1 counts as background.
        appState = state;
        Log.i(TAG, "updateAppState %s", state);
        // Only a move to the foreground with a stored account triggers a login again; the
        // subscription is fire-and-forget and failures are only logged.
        if (state == 1 && AccountCache.getCurrentAccount() != null) {
            ensureLogin().subscribe(ok -> { }, e -> Log.i(TAG, "updateAppState relogin fail:%s", e));
        }
    }

    public boolean isAppForeground() {
        return appState == 1;
    }

    /** Reloads the joined groups into the group cache. */
    public void refreshGroupList() {
        // Returns silently while the SDK is not logged in.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return;
        }
        // Only the size is logged here; what is cached is left to getMyGroupInfos.
        QimSdk.chatRecordManager.getMyGroupInfos()
                .subscribe(groups -> Log.i(TAG, "refreshGroupList %s", groups.size()),
                        e -> Log.i(TAG, "refreshGroupList fail:%s", e));
    }

    // ---- groups of the account (carried out by QimSdk.chatRecordManager) ----

    public Observable<QGroupInfo> createGroup(@Nullable String groupName, @NonNull String[] users,
                                              @NonNull SessionType sessionType, int internalType) {
        // Each group method below hands its arguments unchanged to QimSdk.chatRecordManager and
        // adds no threading or error handling.
        return QimSdk.chatRecordManager.createGroup(groupName, users, sessionType, internalType);
    }

    public Observable<List<QGroupInfo>> requestMyGroups() {
        return QimSdk.chatRecordManager.getMyGroupInfos();
    }

    @Nullable
    public QGroupInfo getLocalGroupInfo(@NonNull String groupId) {
        // Answers from the cache without a request; null when the group has not been loaded.
        return QimSdk.chatRecordManager.getCachedGroupInfo(groupId);
    }

    public Observable<QGroupInfo> requestGroupInfo(@NonNull String groupId) {
        return QimSdk.chatRecordManager.getGroupInfo(groupId);
    }

    /**
     * Same call as requestGroupInfo.
     */
    public Observable<QGroupInfo> reqGroupInfo(@NonNull String groupId) {
        return QimSdk.chatRecordManager.getGroupInfo(groupId);
    }

    public Observable<QGroupNotice> reqGetUpdateGroupNotice(@NonNull String groupId) {
        return QimSdk.chatRecordManager.getGroupNotice(groupId);
    }

    public Observable<Boolean> reqUpdateGroupNotice(@NonNull QSessionIdPart groupId, @Nullable String notice) {
        return QimSdk.chatRecordManager.updateGroupNotice(groupId, notice);
    }

    public Observable<QGroupInfo> reqModifyGroupInfo(@NonNull QSessionIdPart groupId, @Nullable String groupName,
                                                     @Nullable String faceUrl) {
        return QimSdk.chatRecordManager.modifyGroupInfo(groupId, groupName, faceUrl);
    }

    /**
     * The ByList and ByIds forms differ only in how members are given: QUserIdPart objects or
     * plain id strings.
     */
    public Observable<QGroupInfo> addGroupMembersByList(@NonNull String groupId, @NonNull List<QUserIdPart> users) {
        return QimSdk.chatRecordManager.addGroupMembersByList(groupId, users);
    }

    public Observable<QGroupInfo> addGroupMembersByIds(@NonNull String groupId, @NonNull String[] userIds) {
        return QimSdk.chatRecordManager.addGroupMembersByIds(groupId, userIds);
    }

    public Observable<Boolean> reqInviteOtherInGroupExt(@NonNull String groupId, @NonNull QUserIdPart[] users) {
        return QimSdk.chatRecordManager.addGroupMembers(groupId, users);
    }

    /**
     * The Ext variants take QUserIdPart members; the plain ones take id strings.
     */
    public Observable<Boolean> reqKickOutGroupMembersExt(@NonNull String groupId, @NonNull List<QUserIdPart> users) {
        return QimSdk.chatRecordManager.kickGroupMembersByList(groupId, users);
    }

    public Observable<Boolean> reqKickOutGroupMembers(@NonNull String groupId, @NonNull String[] userIds) {
        return QimSdk.chatRecordManager.kickGroupMembersByIds(groupId, userIds);
    }

    public Observable<Boolean> reqGroupMembersLeaveGroupExt(@NonNull QSessionIdPart groupId) {
        return QimSdk.chatRecordManager.leaveGroup(groupId);
    }

    public Observable<Boolean> reqGroupMembersLeaveGroup(@NonNull QSessionIdPart groupId) {
        // Calls quitGroup2, a different manager method from leaveGroup above.
        return QimSdk.chatRecordManager.quitGroup2(groupId);
    }

    public Observable<Boolean> reqTransferGroupOwnerExt(@NonNull String groupId, @NonNull QUserIdPart newOwner) {
        return QimSdk.chatRecordManager.transferGroupOwnerTo(groupId, newOwner);
    }

    public Observable<Boolean> reqTransferGroupOwner(@NonNull String groupId, @NonNull String newOwnerId) {
        return QimSdk.chatRecordManager.transferGroupOwner(groupId, newOwnerId);
    }

    public Observable<Boolean> reqDisbandedGroup(@NonNull QSessionIdPart groupId) {
        // Calls dismissGroup2 with the session id part, not a plain group id string.
        return QimSdk.chatRecordManager.dismissGroup2(groupId);
    }

    public Observable<List<QGroupMemberInfo>> query7ReqAllMemberListBindCompanyInfo(@NonNull String groupId) {
        return QimSdk.chatRecordManager.getGroupMembers(groupId);
    }

    public Observable<List<QGroupMemberInfo>> queryGroupMembers(@Nullable String groupId, @Nullable String keyword,
                                                               boolean searchCompanyId, boolean highlight) {
        return QimSdk.chatRecordManager.searchGroupMembers(groupId, keyword, searchCompanyId, highlight);
    }

    public Observable<QGroupQrCode> requestGroupQrCode(@NonNull String groupId) {
        return QimSdk.chatRecordManager.getGroupQrCode(groupId);
    }

    public Observable<Pair2<QGroupQrCodeGroup, QGroupInfo>> queryGroupQrCode(@NonNull String qrCode) {
        // Resolves a scanned code to the code's group record paired with the group's info.
        return QimSdk.chatRecordManager.getGroupInfoByQrCode(qrCode);
    }
}
