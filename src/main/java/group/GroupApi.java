/*
 * Wraps group operations of the V2TIM SDK and the app's group HTTP endpoints as RxJava
 * Observables. Each SDK call starts inside Observable.create and finishes through a callback class
 * in this package that emits into that same emitter, and most chains then compose
 * TimApiGlobalHelper.applyTimCheck. Fetched QGroupInfo objects go into groupInfoCache, which
 * getCachedGroupInfo and the modify-info callback read, and group IDs reported as removed or
 * dismissed are collected in removedGroupIds. Several reads also bind the group's chat session and
 * ask friendManager to refresh it or its members before emitting.
 */
package group;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;
import com.rallato.clientapp.qim.api.common.tim.TimApiGlobalHelper;
import com.rallato.clientapp.qim.api.common.tim.TimValueCallback;
import com.rallato.clientapp.qim.api.group.bean.QGroupAsstInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupHttpWrapper;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupNotice;
import com.rallato.clientapp.qim.api.group.bean.QGroupQrCode;
import com.rallato.clientapp.qim.api.group.bean.QGroupQrCodeGroup;
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomItem;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mars.xlog.Log;

import app.account.AccountCache;
import app.net.ApiClient;
import app.util5.AppUtils;
import app.util5.QRxTransformers;

import bean.SessionItem;
import bean.SessionType;

import api.QimManager;
import api.QimSdk;

import enums.AddTypeEnum;
import group.GroupInternalType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pair.Pair2;

import app.net3.ApiException;
import app.net3.RxTransformers;

/**
 * Each instance owns its own cache and removed-ID set, and passes itself to the callback classes
 * so they can reach both.
 */
public class GroupApi {

    /**
     * Group IDs seen with codes 10007 or 10010, added by handleGroupInfoResult and
     * GroupsInfoCallback.emitError and removed again when handleGroupInfoResult sees any other
     * code. It is synchronized because both io-thread steps and SDK callbacks write it.
     */
    private Set<String> removedGroupIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Insertion-ordered and synchronized. It is filled from io-thread doOnNext steps and read
     * from callbacks.
     */
    private final Map<String, QGroupInfo> groupInfoCache = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Static accessor so callback classes in this package, such as GroupsInfoCallback, can add to
     * the set.
     */
    static Set<String> getRemovedGroupIds(GroupApi groupApi) {
        return groupApi.removedGroupIds;
    }

    /**
     * Applies the app's standard scheduler transformer; requestGroupAsstInfos holds the same chain
     * without thread switching.
     */
    public Observable<List<QGroupAsstInfo>> getGroupAsstInfos() {
        return requestGroupAsstInfos().compose(QRxTransformers.applySchedulers());
    }

    /**
     * Unwraps the response content after handleResponse and maps failures through handleError.
     */
    private Observable<List<QGroupAsstInfo>> requestGroupAsstInfos() {
        return ApiClient.getDefaultApi()
                .searchGroupAssistant()
                .compose(RxTransformers.handleResponse())
                .map(r -> r.content)
                .compose(RxTransformers.handleError());
    }

    /**
     * 群聊公告
     *
     * @return 群公告
     */
    public Observable<QGroupNotice> getGroupNotice(@NonNull String groupId) {
        // The notice is derived from a full getGroupInfo fetch, so this shares its side effects:
        // caching, removed-set updates and the session refresh.
        return getGroupInfo(groupId).map(QGroupNotice::createTimGroupNotice);
    }

    /**
     * 获取群信息
     *
     * @param sessionId 会话ID
     * @return 群信息
     */
    public Observable<QGroupInfo> getGroupInfo(@NonNull String sessionId) {
        // The chain asks the SDK for a one-element ID list, runs handleGroupInfoResult on the
        // first result (which can throw), caches the converted QGroupInfo, then zips it with the
        // bound session "group_<id>" and refreshes that session. zipWith pairs first with first,
        // so nothing is emitted until the session binding emits too. Work runs on io and the
        // result is delivered on the main thread.
        Log.d("QIM.QApiGroup", "reqGroupInfo groupId:%s", sessionId);

        // 请求获取群信息
        return Observable.<List<V2TIMGroupInfoResult>>create(result -> requestGroupInfo(sessionId, result))
                .compose(TimApiGlobalHelper.applyTimCheck())
                // 转换数据
                .observeOn(Schedulers.io())
                .map(AppUtils::firstOrNull)
                .doOnNext(r -> handleGroupInfoResult(sessionId, r))
                .map(V2TIMGroupInfoResult::getGroupInfo)
                .map(QGroupInfo::new)
                .doOnNext(this::cacheGroupInfo)
                .zipWith(QimSdk.sessionApi.bindSessionObservable("group_" + sessionId), (r, s) -> {
                    // 刷新绑定的会话
                    QimSdk.friendManager.refreshSession(s);
                    // The group info passes through unchanged; the session is only used for the
                    // refresh.
                    return r;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The single ID is wrapped in a list because getGroupsInfo takes a list; GroupsInfoCallback
     * rewrites the 10007 and 10010 error messages before they reach the emitter.
     */
    private void requestGroupInfo(@NonNull String groupId, ObservableEmitter<List<V2TIMGroupInfoResult>> emitter) throws Exception {
        List<String> groupIdList = new ArrayList<>();
        groupIdList.add(groupId);
        V2TIMManager.getGroupManager().getGroupsInfo(groupIdList, new GroupsInfoCallback(this, emitter, groupId));
    }

    /**
     * Checks the per-group code of a successful SDK reply. Example for group "g1": code 10010 adds
     * g1 to removedGroupIds, removes its session and throws ApiException 10010, failing
     * getGroupInfo; code 10007 records g1 and lets the info continue; code 0 removes g1 from the
     * set.
     */
    private void handleGroupInfoResult(String groupId, V2TIMGroupInfoResult r) throws Exception {
        if (r.getResultCode() == 10010) {
            removedGroupIds.add(groupId);
            // 移出群聊
            QimSdk.sessionApi.removeSessionDoSome(QSessionIdPart.create(groupId, SessionType.Group));
            throw new ApiException(10010, "该群聊已解散");
        }
        // Code 10007 adds the ID and returns, so the set keeps the ID from this path.
        if (r.getResultCode() == 10007) {
            removedGroupIds.add(groupId);
            return;
        }

        // Any other non-throwing result leaves the group out of the removed set.
        removedGroupIds.remove(groupId);
    }

    /**
     * 获取群信息
     *
     * @param groupIds 群ID列表
     * @return 群信息
     */
    public Observable<List<QGroupInfo>> getGroupInfos(@NonNull List<String> groupIds) {
        // An empty ID list returns an empty list without any SDK call. Otherwise SDK errors become
        // an empty list, results are converted in order and cached, and handleGroupInfoResult is
        // not applied, so removedGroupIds stays unchanged on this path.
        if (groupIds.isEmpty()) {
            return Observable.just(new ArrayList<>());
        }
        // 请求获取群信息
        return Observable.<List<V2TIMGroupInfoResult>>create(result -> requestGroupsInfo(groupIds, result))
                // 出错时生成空列表继续返回
                .onErrorReturnItem(new ArrayList<>())
                // 转换数据
                .flatMapIterable(r -> r)
                .map(r -> new QGroupInfo(r.getGroupInfo()))
                .doOnNext(this::cacheGroupInfo)
                .toList()
                .toObservable()
                .compose(TimApiGlobalHelper.applyTimCheck())
                .subscribeOn(Schedulers.io());
    }

    /**
     * GroupsListCallback overrides nothing, so error codes here keep their SDK messages.
     */
    private void requestGroupsInfo(@NonNull List<String> groupIds, ObservableEmitter<List<V2TIMGroupInfoResult>> emitter) throws Exception {
        V2TIMManager.getGroupManager().getGroupsInfo(groupIds, new GroupsListCallback(this, emitter));
    }

    /**
     * 获取我的群信息
     *
     * @return 群信息列表
     */
    public Observable<List<QGroupInfo>> getMyGroupInfos() {
        // Lists joined groups, drops those whose internal type is Staff, caches the rest and
        // collects them into one list; dropped groups are not cached. No scheduler is applied, so
        // threading is left to the caller.
        return Observable.<List<V2TIMGroupInfo>>create(emitter -> V2TIMManager.getGroupManager().getJoinedGroupList(new TimValueCallback<>(emitter)))
                // 转换数据
                .flatMap(Observable::fromIterable)
                .map(QGroupInfo::new)
                .filter(r -> r.getGroupInternalTypeEnum() != GroupInternalType.Staff)
                // 缓存群信息
                .doOnNext(this::cacheGroupInfo)
                .toList()
                .toObservable();
    }

    /**
     * 退出群聊
     *
     * @param groupId 群ID
     * @return 是否离开成功
     */
    public Observable<Boolean> quitGroup2(@NonNull QSessionIdPart groupId) {
        // Behaves exactly like leaveGroup: both delegate to quitGroupSession, which removes the
        // local session on success.
        return quitGroupSession(groupId);
    }

    /**
     * 退出群聊
     *
     * @param groupId 群ID
     * @return 是否离开成功
     */
    public Observable<Boolean> leaveGroup(@NonNull QSessionIdPart groupId) {
        return quitGroupSession(groupId);
    }

    /**
     * 添加群成员
     *
     * @param groupId 群族ID
     * @param users   被邀的人员
     * @return 是否添加成功
     */
    public Observable<Boolean> addGroupMembers(@NonNull String groupId, @NonNull QUserIdPart[] users) {
        List<QUserIdPart> userIds = new ArrayList<>(users.length);
        Collections.addAll(userIds, users);

        // Each reloaded QGroupInfo from addMembersToGroup is replaced by true; errors from the
        // HTTP call or the reload still propagate.
        return addMembersToGroup(groupId, userIds)
                .flatMap(r -> Observable.just(true));
    }

    /**
     * 踢出群成员
     *
     * @param groupId 群族ID
     * @param users   被踢的人员
     * @return 是否踢出成功
     */
    public Observable<Boolean> kickGroupMembersByIds(@NonNull String groupId, @NonNull String[] users) {
        // Raw ID strings are mapped with mapMemberParamCurCompany first; kickGroupMembersByList
        // skips that mapping.
        return kickGroupMembersRaw(groupId, QUserIdPart.mapMemberParamCurCompany(users));
    }

    /**
     * 踢出群成员
     *
     * @param groupId 群族ID
     * @param users   被踢的人员
     * @return 是否踢出成功
     */
    public Observable<Boolean> kickGroupMembersByList(@NonNull String groupId, @NonNull List<QUserIdPart> users) {
        return kickGroupMembersRaw(groupId, users);
    }

    /**
     * 修改群信息
     *
     * @param groupId   群族ID
     * @param groupName 群名，传空表示群名不变
     * @param faceUrl   群头像，传空表示群头像不变
     * @return 最新的群信息
     */
    public Observable<QGroupInfo> modifyGroupInfo(@NonNull QSessionIdPart groupId, String groupName, @Nullable String faceUrl) {
        // SDK calls and the session binding use realId, while the log prints sessionId; the
        // session is bound as "group_" plus realId.
        Log.d("QIM.QApiGroup", "reqModifyGroupInfo groupId:%s", groupId.sessionId);
        String sessionId = groupId.realId;
        // The emitted QGroupInfo comes from SetGroupInfoCallback reading groupInfoCache, which
        // this method does not refresh, so the stream fails when the group was never fetched
        // before.
        return Observable.<QGroupInfo>create(emitter -> setGroupInfoRaw(faceUrl, groupName, sessionId, emitter))
                .zipWith(QimSdk.sessionApi.bindSessionObservable("group_" + sessionId), (r, s) -> {
                    // 刷新绑定的会话
                    QimSdk.friendManager.refreshSession(s);
                    return r;
                })
                .compose(TimApiGlobalHelper.applyTimCheck());
    }

    /**
     * 设置我在群里的名称
     *
     * @param groupId  群ID
     * @param nameCard 群名片
     * @return 是否成功
     */
    public Observable<Boolean> setGroupNameCard(@NonNull String groupId, String nameCard) {
        // The login user is read once when the Observable is built, not at subscription.
        String identifier = V2TIMManager.getInstance().getLoginUser();

        // After the name card is set, the current user's member record is reloaded, which
        // refreshes the bound session's members; the resulting member list is mapped to true.
        return Observable.<Boolean>create(emitter -> setMemberNameCardRaw(identifier, nameCard, groupId, emitter))
                .compose(TimApiGlobalHelper.applyTimCheck())
                .flatMap(r -> loadSingleMember(groupId, identifier, r))
                .map(r -> true);
    }

    /**
     * 设置群消息接收选项
     *
     * @param groupId 群ID
     * @param notPush true时接收选项为2，false时为0
     * @return 设置结果
     */
    public Observable<Boolean> setGroupReceiveOpt(@NonNull String groupId, boolean notPush) {
        String identifier = V2TIMManager.getInstance().getLoginUser();

        // Same pattern as setGroupNameCard: set the option, reload the logged-in member so the
        // session's members refresh, then emit true.
        return Observable.<Boolean>create(emitter -> setReceiveMessageOptRaw(notPush, groupId, emitter))
                .compose(TimApiGlobalHelper.applyTimCheck())
                .flatMap(r -> loadMemberAfterSetting(groupId, identifier, r))
                .map(r -> true);
    }

    /**
     * 获取我在本群里的名称
     *
     * @param groupId 群ID
     * @return 名称
     */
    public Observable<String> getMyNameCard(@NonNull String groupId) {
        // Requests only the logged-in user's member info and reads the name card of the first
        // entry.
        return Observable.<List<V2TIMGroupMemberFullInfo>>create(emitter -> {
            List<String> ids = new ArrayList<>();
            ids.add(V2TIMManager.getInstance().getLoginUser());
            V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, ids, new TimValueCallback<>(emitter));
        })
                .map(AppUtils::firstOrNull)
                .map(V2TIMGroupMemberInfo::getNameCard)
                .compose(TimApiGlobalHelper.applyTimCheck());
    }

    /**
     * Both ownership-transfer methods post to the same HTTP endpoint; this one takes the raw user
     * ID string.
     */
    public Observable<Boolean> transferGroupOwner(@NonNull String groupId, @NonNull String newOwnerId) {
        return transferOwnerRaw(groupId, newOwnerId);
    }

    public Observable<Boolean> transferGroupOwnerTo(@NonNull String groupId, @NonNull QUserIdPart newOwnerId) {
        return transferOwnerRaw(groupId, newOwnerId.getUserId());
    }

    /**
     * 群更新公告
     *
     * @param groupId 当前会话
     * @param notice  公告的内容
     * @return 是否成功
     */
    public Observable<Boolean> updateGroupNotice(@NonNull QSessionIdPart groupId, String notice) {
        // The sent text is "${<key>}[公告] <notice>", where <key> is the at-all item's key, so the
        // placeholder points at that mention. Unlike the other methods, the session is bound by
        // groupId.sessionId instead of "group_" plus an ID.
        Log.d("QIM.QApiGroup", "reqUpdateGroupNotice groupId:%s", groupId.realId);
        // The notice is set as the group's notification; it is then also sent as a chat message in
        // the group's session.
        return Observable.<Boolean>create(emitter -> setGroupIntroductionRaw(groupId.realId, notice, emitter))
                .flatMap(v -> {
                    // @所有人
                    List<QMsgContentCustomItem> customItem = new ArrayList<>();

                    QMsgContentCustomItem atForAll = QMsgContentCustomItem.createAtAll("@所有人 ");
                    customItem.add(atForAll);

                    // doOnNext sends before map turns the emission into true, so each emission of
                    // the bound session sends the message once.
                    return QimSdk.sessionApi.bindSessionObservable(groupId.sessionId).doOnNext(it -> it.sendText("${" + atForAll.getKey() + "}[公告] " + notice, new QMsgContentCustomInfoWrapper(customItem))).map(r -> true);
                })
                .compose(TimApiGlobalHelper.applyTimCheck());
    }

    /**
     * 查找群成员
     *
     * @param groupId 群ID
     * @param keyword 搜索的关键字
     * @return 成员列表
     */
    public Observable<List<QGroupMemberInfo>> searchGroupMembers(@Nullable String groupId, @Nullable String keyword, boolean shouldSearchCompanyId, boolean shouldHighlight) {
        // A null groupId gives an empty Observable that completes without emitting; a null or
        // empty keyword returns the full member list.
        if (groupId == null) {
            return Observable.empty();
        } else {
            return getGroupMembers(groupId)
                    .map(r -> {
                        if (keyword != null && !TextUtils.isEmpty(keyword)) {
                            // Filtering is a case-sensitive substring match on each member's
                            // display name, run synchronously with blockingGet over the in-memory
                            // list.
                            return Observable.fromIterable(r)
                                    .filter(it -> SessionItem.buildDisplayName(it).contains(keyword))
                                    .toList()
                                    .blockingGet();
                        }
                        return r;
                    });
        }
    }

    /**
     * 从缓存中获取群信息，如果没有会返回null，这个接口不会触发网络请求
     *
     * @param groupId 群ID
     * @return 群聊信息
     */
    @Nullable
    public QGroupInfo getCachedGroupInfo(@NonNull String groupId) {
        // TextUtils.isEmpty also covers null, so null or empty IDs return null without reading the
        // cache.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        return groupInfoCache.get(groupId);
    }

    /**
     * 清空群聊缓存，不会触发网络请求
     */
    public void clearCache() {
        // Only groupInfoCache is cleared; removedGroupIds keeps its entries.
        groupInfoCache.clear();
    }

    @SuppressLint("CheckResult")
    public Observable<List<QGroupMemberInfo>> getGroupMembers(@NonNull String groupId) {
        // Zips one getGroupInfo result with the full paged member list; each member is wrapped
        // with the group's company ID and name, so the list is built only once both have arrived.
        return Observable.zip(
                getGroupInfo(groupId),
                loadMemberPages(groupId, 0L),
                (groupInfo, list) -> {
                    List<QGroupMemberInfo> result = new ArrayList<>();
                    for (V2TIMGroupMemberFullInfo i : list) {
                        result.add(new QGroupMemberInfo(i, groupId, groupInfo.getCompanyId(), groupInfo.getCompanyName()));
                    }
                    return result;
                });
    }

    private Observable<List<V2TIMGroupMemberFullInfo>> loadMemberPages(@NonNull String groupId, long nextSeq) {
        // Fetches one page with filter 0 from nextSeq and, while the SDK reports a nonzero next
        // sequence, recursively fetches the rest and prepends this page. Example: seq 0 returns
        // 100 members and next 57, seq 57 returns 30 and next 0, so the result is those 130
        // members in page order.
        return Observable.<V2TIMGroupMemberInfoResult>create(emitter -> V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, nextSeq, new TimValueCallback<>(emitter)))
                .concatMap(r -> {
                    List<V2TIMGroupMemberFullInfo> page = r.getMemberInfoList();
                    if (r.getNextSeq() == 0) {
                        return Observable.just(page);
                    }
                    return loadMemberPages(groupId, r.getNextSeq()).map(rest -> {
                        List<V2TIMGroupMemberFullInfo> all = new ArrayList<>(page);
                        all.addAll(rest);
                        return all;
                    });
                });
    }

    /**
     * 添加群成员
     *
     * @param groupId 群族ID
     * @param userIds 被邀的人员
     * @return 是否添加成功
     */
    public Observable<QGroupInfo> addGroupMembersByIds(@NonNull String groupId, @NonNull String[] userIds) {
        // The result is the group's reloaded QGroupInfo rather than a Boolean.
        return addMembersToGroup(groupId, QUserIdPart.mapMemberParamCurCompany(userIds));
    }

    /**
     * 添加群成员
     *
     * @param groupId 群族ID
     * @param userIds 被邀的人员
     * @return 是否添加成功
     */
    public Observable<QGroupInfo> addGroupMembersByList(@NonNull String groupId, @NonNull List<QUserIdPart> userIds) {
        return addMembersToGroup(groupId, userIds);
    }

    public Observable<Boolean> approveGroupApply(@NonNull String applyId, String type) {
        // Posts the apply ID and status; a null content maps to false, otherwise the content is
        // read as a Boolean.
        Map<String, Object> param = new HashMap<>();
        param.put("applyId", applyId);
        param.put("approveStatus", type);

        return ApiClient.getDefaultApi()
                .approveInGroup(param)
                .compose(RxTransformers.handleResponse())
                .compose(QRxTransformers.applySchedulers())
                .compose(RxTransformers.handleError())
                .map(it -> {
                    Object content = it.content;
                    return content != null && (Boolean) content;
                })
                .compose(RxTransformers.handleResponse());
    }

    /**
     * 创建群组
     *
     * @param groupName   群名
     * @param users       用户参数列表
     * @param sessionType 会话类型
     * @return 创建的群信息
     */
    public Observable<QGroupInfo> createGroup(@Nullable String groupName, @NonNull String[] users, @NonNull SessionType sessionType, int internalType) {
        // Converts raw IDs with mapMemberParamCurCompany and delegates; createGroupRaw adds the
        // current account as owner and as a member.
        return createGroupRaw(groupName, QUserIdPart.mapMemberParamCurCompany(users), internalType);
    }

    /**
     * 解散群聊
     *
     * @param groupId 群ID
     * @return 是否操作成功
     */
    public Observable<Boolean> dismissGroup2(@NonNull QSessionIdPart groupId) {
        // DismissGroupCallback removes the local session on success before true is emitted.
        return Observable.<Boolean>create(emitter -> dismissGroupRaw(groupId, emitter))
                .compose(TimApiGlobalHelper.applyTimCheck())
                .compose(QRxTransformers.applySchedulers());
    }

    /**
     * 根据二维码获取群组信息
     *
     * @param qrcode 专属的字符串
     * @return 群组信息
     */
    public Observable<Pair2<QGroupQrCodeGroup, QGroupInfo>> getGroupInfoByQrCode(@NonNull String qrcode) {
        // Runs the QR lookup and the joined-group list on io and zips them, sets addType on the QR
        // record, then loads full group info and pairs the two.
        return Observable.zip(
                ApiClient.getCustomApi()
                        .getGroupQrCodeGroup(buildGroupApiUrl("qzd/groupchat/qrcode/getGroupInfoByCodeId"), qrcode)
                        .compose(RxTransformers.handleResponse())
                        .map(it -> it.data)
                        .subscribeOn(Schedulers.io()),
                getJoinedGroups()
                        .subscribeOn(Schedulers.io()),
                (qrGroup, joinedGroups) -> {
                    // The joined check wins over the internal flag. Example: a Depart group the
                    // user already joined gets AlreadyIn, the same group not joined gets NotAllow,
                    // and a group with any other flag gets Immediate.
                    boolean isAlreadyInGroup = false;

                    for (V2TIMGroupInfo groupInfo : joinedGroups) {
                        if (qrGroup.getGroupId().equals(groupInfo.getGroupID())) {
                            isAlreadyInGroup = true;
                        }
                    }

                    int addType;
                    if (isAlreadyInGroup) {
                        addType = AddTypeEnum.AlreadyIn.type;
                    } else if (qrGroup.getInternalFlag() == GroupInternalType.Depart.type || qrGroup.getInternalFlag() == GroupInternalType.FullDepart.type) {
                        addType = AddTypeEnum.NotAllow.type;
                    } else {
                        addType = AddTypeEnum.Immediate.type;
                    }

                    qrGroup.setAddType(addType);
                    return qrGroup;
                })
                .flatMap(r -> fetchGroupInfoForQrCode(r))
                .compose(QRxTransformers.applySchedulers())
                .compose(RxTransformers.handleError());
    }

    /**
     * 获取群聊二维码地址
     *
     * @param sessionId 群ID
     * @return 群聊二维码
     */
    public Observable<QGroupQrCode> getGroupQrCode(@NonNull String sessionId) {
        // The endpoint path gets its prefix from buildGroupApiUrl; the response data is the QR
        // code object.
        return ApiClient.getCustomApi()
                .getGroupQrCode(buildGroupApiUrl("qzd/groupchat/qrcode/getGroupQRCodeUrl"), sessionId)
                .compose(RxTransformers.handleResponse()).map(it -> it.data)
                .compose(RxTransformers.handleError())
                .compose(QRxTransformers.applySchedulers());
    }

    private Observable<QGroupInfo> addMembersToGroup(@NonNull String groupId, @NonNull List<QUserIdPart> users) {
        // Posts the group ID and member IDs, then on success reloads the group's info by groupId
        // through getGroupInfo, so callers receive a freshly fetched QGroupInfo.
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userIds", QUserIdPart.mapMembersId(users));

        return ApiClient.getCustomApi()
                .postMapToUrlForString(buildGroupApiUrl("qzd/groupchat/addGroupMember"), param)
                .compose(RxTransformers.handleResponse())
                .map(it -> it.data)
                .compose(RxTransformers.handleError())
                .compose(QRxTransformers.applySchedulers())
                .flatMap(newGroupId -> fetchGroupInfoById(groupId, newGroupId));
    }

    private Observable<Boolean> kickGroupMembersRaw(@NonNull String sessionId, @NonNull List<QUserIdPart> users) {
        // Collects all user IDs into one list and issues a single SDK kick with an empty reason;
        // success maps to true.
        return Observable.fromIterable(users)
                .map(QUserIdPart::getUserId).toList()
                .flatMapObservable(r -> Observable.create(emitter -> V2TIMManager.getGroupManager().kickGroupMember(sessionId, r, "", new TimValueCallback(emitter))))
                .compose(TimApiGlobalHelper.applyTimCheck())
                .map(r -> true);
    }

    private Observable<List<V2TIMGroupInfo>> getJoinedGroups() {
        // Flattening and re-collecting yields a new list holding the same groups.
        return Observable.<List<V2TIMGroupInfo>>create(res -> V2TIMManager.getGroupManager().getJoinedGroupList(new TimValueCallback<>(res)))
                .flatMap(Observable::fromIterable)
                .toList()
                .toObservable();
    }

    private Observable<List<QGroupMemberInfo>> getGroupMembers(@NonNull String groupId, @NonNull List<QUserIdPart> users) {
        // Fetches only the given members, wraps each with groupId, and once the bound "group_"
        // session emits, hands the list to friendManager.refreshSessionMembers before returning
        // it.
        Log.d("QIM.QApiGroup", "reqSpecifyMemberListRaw groupId:%s", groupId);
        return Observable.fromIterable(users)
                .map(QUserIdPart::getUserId).toList()
                .flatMapObservable(ids -> Observable.<List<V2TIMGroupMemberFullInfo>>create(emitter -> V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, ids, new TimValueCallback<>(emitter))))
                .compose(TimApiGlobalHelper.applyTimCheck())
                .flatMap(Observable::fromIterable)
                .map(info -> new QGroupMemberInfo(info, groupId))
                .toList()
                .toObservable()
                .zipWith(QimSdk.sessionApi.bindSessionObservable("group_" + groupId), (members, s) -> {
                    // 刷新绑定会话的成员
                    QimSdk.friendManager.refreshSessionMembers(s, members);
                    return members;
                });
    }

    private void setGroupIntroductionRaw(String groupId, String notice, ObservableEmitter<Boolean> emitter) throws Exception {
        // Only the group ID and the notification field are set on the info object.
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupId);
        info.setNotification(notice);
        V2TIMManager.getGroupManager().setGroupInfo(info, new SetIntroductionCallback(this, emitter, emitter));
    }

    private ObservableSource loadMemberAfterSetting(String groupId, String identifier, Boolean r) throws Exception {
        // Reloads just this member through the private getGroupMembers overload, which also
        // refreshes the bound session's members.
        return getGroupMembers(groupId, Collections.singletonList(new QUserIdPart(identifier, "")));
    }

    private void setReceiveMessageOptRaw(boolean notPush, String groupId, ObservableEmitter<Boolean> emitter) throws Exception {
        // notPush true gives option 2 and false gives 0, as the public docs state.
        int opt = notPush ? 2 : 0;
        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupId, opt, new SetReceiveOptCallback(this, emitter, emitter));
    }

    private ObservableSource loadSingleMember(String groupId, String identifier, Boolean r) throws Exception {
        return getGroupMembers(groupId, Collections.singletonList(new QUserIdPart(identifier, "")));
    }

    private void setMemberNameCardRaw(String identifier, String nameCard, String groupId, ObservableEmitter<Boolean> emitter) throws Exception {
        // Only the user ID and name card are set on the member info.
        V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo();
        info.setUserID(identifier);
        info.setNameCard(nameCard);
        V2TIMManager.getGroupManager().setGroupMemberInfo(groupId, info, new SetMemberInfoCallback(this, emitter, emitter));
    }

    private void setGroupInfoRaw(String faceUrl, String groupName, String sessionId, ObservableEmitter<QGroupInfo> emitter) throws Exception {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(sessionId);
        // TextUtils.isEmpty treats null and "" alike, so either leaves the field unset.
        if (!TextUtils.isEmpty(faceUrl)) {
            info.setFaceUrl(faceUrl);
        }
        if (!TextUtils.isEmpty(groupName)) {
            info.setGroupName(groupName);
        }
        // On success SetGroupInfoCallback answers from groupInfoCache, looked up by sessionId.
        V2TIMManager.getGroupManager().setGroupInfo(info, new SetGroupInfoCallback(this, emitter, sessionId, emitter));
    }

    private Observable<Boolean> transferOwnerRaw(@NonNull String groupId, @NonNull String newOwnerId) {
        // Posts groupId and newOwner; the emitted Boolean is the response data after
        // handleResponse.
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("newOwner", newOwnerId);

        return ApiClient.getCustomApi()
                .postMapToUrlForBoolean(buildGroupApiUrl("qzd/groupchat/transferOwner"), param)
                .compose(RxTransformers.handleResponse())
                .map(it -> it.data)
                .compose(RxTransformers.handleError())
                .compose(QRxTransformers.applySchedulers());
    }

    private Observable<Boolean> quitGroupSession(@NonNull QSessionIdPart sessionId) {
        // 请求结果
        return Observable.<Boolean>create(emitter -> quitGroupRaw(sessionId, emitter))
                .compose(TimApiGlobalHelper.applyTimCheck())
                .compose(QRxTransformers.applySchedulers());
    }

    private void quitGroupRaw(@NonNull QSessionIdPart sessionId, ObservableEmitter<Boolean> emitter) throws Exception {
        // Quits by realId; QuitGroupCallback removes the local session for the full QSessionIdPart
        // on success.
        V2TIMManager.getInstance().quitGroup(sessionId.realId, new QuitGroupCallback(this, emitter, sessionId, emitter));
    }

    private void cacheGroupInfo(QGroupInfo it) {
        // Keyed by getGroupId; putting an existing ID replaces the value but keeps its original
        // position in the LinkedHashMap order.
        groupInfoCache.put(it.getGroupId(), it);
    }

    public static String buildGroupApiUrl(String api) {
        // The path prefix depends on the SDK app ID: 0 gives "/qzd-bff-app/", 10 gives
        // "/qzd-bff-emp/", and any other value returns an empty string. Example: ID 10 with
        // "qzd/groupchat/transferOwner" gives "/qzd-bff-emp/qzd/groupchat/transferOwner".
        if (String.valueOf(QimManager.getSdkAppId()).equals("0")) {
            return "/qzd-bff-app/" + api;
        } else if (String.valueOf(QimManager.getSdkAppId()).equals("10")) {
            return "/qzd-bff-emp/" + api;
        }
        return "";
    }

    private ObservableSource fetchGroupInfoById(String groupId, String groupInfo) throws Exception {
        return getGroupInfo(groupId);
    }

    private ObservableSource fetchGroupInfoFromWrapper(QGroupHttpWrapper wrap) throws Exception {
        // The created group's ID comes from the server's wrapper, and its info is loaded through
        // getGroupInfo.
        return getGroupInfo(wrap.getGroupId());
    }

    private Observable<QGroupInfo> createGroupRaw(String groupName, List<QUserIdPart> userIds, int internalType) {
        // Sends name, internal flag and owner account, and appends the current account to userIds
        // before mapping, so the list passed in gains that entry. No scheduler is applied to this
        // chain.
        Map<String, Object> param = new HashMap<>();
        param.put("groupName", groupName);
        param.put("internalFlag", internalType);
        param.put("ownerAccount", AccountCache.getIdentifier());

        userIds.add(new QUserIdPart(AccountCache.getIdentifier()));

        param.put("userIds", QUserIdPart.mapMembersId(userIds));
        return ApiClient.getCustomApi()
                .postMapToUrl(buildGroupApiUrl("qzd/groupchat/createChatGroup"), param)
                .compose(RxTransformers.handleResponse()).map(it -> it.data)
                .flatMap(wrap -> fetchGroupInfoFromWrapper(wrap));
    }

    private void dismissGroupRaw(QSessionIdPart sessionId, ObservableEmitter<Boolean> emitter) throws Exception {
        // Dismisses by realId; the callback removes the session by the full QSessionIdPart.
        V2TIMManager.getInstance().dismissGroup(sessionId.realId, new DismissGroupCallback(this, emitter, sessionId, emitter));
    }

    private ObservableSource fetchGroupInfoForQrCode(QGroupQrCodeGroup qrCodeGroup) throws Exception {
        // Pairs the QR record, with its addType already set, with the freshly loaded group info.
        return getGroupInfo(qrCodeGroup.getGroupId())
                .map(it -> new Pair2<>(qrCodeGroup, it));
    }
}
