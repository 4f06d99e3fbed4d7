/*
 * Exposes group operations as companion functions that forward to QimSdk.groupManager and return
 * Observables. Most calls branch on groupFlag: 0 selects the Ext variants that take full user id
 * parts, while any other value passes plain identifiers. Composite flows chain their steps with
 * flatMap, so each step starts only after the previous one emits, and an error ends the chain. The
 * chained steps are adding members, then transferring ownership to the first added member, then
 * optionally leaving. getGroupDetail runs the info and member requests together and zips them into
 * one GroupDetailWrraper.
 */
package com.rallato.clientapp.im.group.presenter

import com.rallato.clientapp.im.group.GroupBeanConverter
import com.rallato.clientapp.qim.api.common.bean.QUserIdPart
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo
import com.rallato.clientapp.qim.api.group.bean.QGroupNotice
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import com.rallato.greendao.temp_org.OtherUserBean
import io.reactivex.Observable
import api.QimSdk
import app.util5.QRxTransformers

/**
 * @Description: 群组相关的网络请求封装
 */
class GroupApi {

    companion object {

        /**
         * 获取群通知
         */
        fun getUpdateGroupNotice(groupId: String): Observable<QGroupNotice> {
            return QimSdk.groupManager.reqGetUpdateGroupNotice(groupId)
        }

        /**
         * 退出群
         */
        fun leaveGroup(groupFlag: Int, qSessionIdPart: QSessionIdPart): Observable<Boolean> {
            // Only a flag of exactly 0 takes the Ext call; every other value, including negatives,
            // goes to the plain leave call.
            return if (groupFlag == 0) {
                QimSdk.groupManager.reqGroupMembersLeaveGroupExt(qSessionIdPart)
            } else {
                QimSdk.groupManager.reqGroupMembersLeaveGroup(qSessionIdPart)
            }
        }

        /**
         * 邀请群成员
         */
        fun inviteMembers(
                groupId: String,
                members: Array<QUserIdPart>
        ): Observable<Boolean> {
            // Unlike addMembers, there is no groupFlag branch here: the Ext call is always used,
            // and the array is passed through without removing duplicates.
            return QimSdk.groupManager.reqInviteOtherInGroupExt(
                    groupId, members
            )
        }

        /**
         * 踢出群成员
         */
        fun kickOutMembers(
                groupFlag: Int,
                groupId: String,
                groupMembers: List<OtherUserBean>
        ) = if (groupFlag == 0) {
            // No return type is declared, so the result type is inferred from both branches. Flag
            // 0 sends user id parts built from the members by GroupBeanConverter.
            QimSdk.groupManager.reqKickOutGroupMembersExt(
                    groupId,
                    GroupBeanConverter.toUserIdParts(
                            groupMembers
                    )
            )
        } else {
            // Other flags send only each member's identifier, in list order and without
            // deduplication, so company ids are not passed.
            QimSdk.groupManager.reqKickOutGroupMembers(
                    groupId,
                    groupMembers.map { it.identifier }.toTypedArray()
            )
        }

        /**
         * 转移群主身份并且退出群
         */
        fun transferOwnerAndLeave(
                groupFlag: Int,
                groupId: String,
                newOwnerId: String,
                qSessionIdPart: QSessionIdPart
        ): Observable<Boolean> {
            // The new owner is built with an empty company id, so for flag 0 the owner carries no
            // company. Leaving starts only after the transfer emits true.
            return transferGroupOwner(groupFlag, groupId, QUserIdPart(newOwnerId, "")).flatMap {
                // A false result emits false without leaving; an error from the transfer ends the
                // stream before leaveGroup is subscribed.
                if (it) leaveGroup(groupFlag, qSessionIdPart) else Observable.just(false)
            }
        }

        /**
         * 移交群主身份
         */
        fun transferGroupOwner(
                groupFlag: Int,
                groupId: String,
                newOwnerId: QUserIdPart
        ) = if (groupFlag == 0) {
            // Flag 0 passes the whole user id part, company id included.
            QimSdk.groupManager.reqTransferGroupOwnerExt(groupId, newOwnerId)
        } else {
            // Other flags pass only userId, so the company id in newOwnerId is dropped.
            QimSdk.groupManager.reqTransferGroupOwner(groupId, newOwnerId.userId)
        }

        /**
         * 修改群信息
         */
        fun modifyGroupInfo(
                qSessionIdPart: QSessionIdPart,
                updateGroupName: String?,
                groupIcon: String?
        ) =
                QimSdk
                        .groupManager
                        .reqModifyGroupInfo(
                                qSessionIdPart,
                                updateGroupName,
                                groupIcon
                        )

        /**
         * 更新群公告
         */
        fun updateGroupNotice(
                qSessionIdPart: QSessionIdPart,
                updateNotice: String?
        ) =
                QimSdk.groupManager.reqUpdateGroupNotice(
                        qSessionIdPart,
                        updateNotice
                )

        /**
         * 添加群成员列表
         */
        fun addMembers(
                groupFlag: Int,
                groupId: String,
                members: List<OtherUserBean>
        ): Observable<QGroupInfo> {
            // Both branches resolve to the group info that the composite flows below pass along.
            return if (groupFlag == 0) {
                QimSdk.groupManager.addGroupMembersByList(
                        groupId,
                        GroupBeanConverter.toUserIdParts(
                                members
                        )
                )
            } else {
                // toSet drops repeated identifiers while keeping first-seen order, e.g. [a, b, a]
                // becomes [a, b].
                QimSdk.groupManager.addGroupMembersByIds(
                        groupId,
                        members.map { it.identifier }.toSet().toTypedArray()
                )
            }
        }

        /**
         * 添加群成员后将群主移交给第一个成员
         */
        fun addMembersWithOwnerCheck(
                groupFlag: Int,
                otherUserBeans: List<OtherUserBean>,
                groupId: String
        ): Observable<Pair<Boolean, QGroupInfo>> {
            // flatMap runs the owner transfer once for each group info that addMembers emits.
            return addMembers(groupFlag, groupId, otherUserBeans).flatMap {
                transferOwnerThenInfo(
                    otherUserBeans, groupFlag, groupId, it
                )
            }
        }

        private fun transferOwnerThenInfo(
                members: List<OtherUserBean>,
                groupFlag: Int,
                groupId: String,
                info: QGroupInfo
        ): Observable<Pair<Boolean, QGroupInfo>> {
            // Ownership goes to members[0], the first entry in the caller's list, together with
            // that member's own company id.
            return if (members.isNotEmpty()) {
                transferGroupOwner(
                        groupFlag,
                        groupId,
                        QUserIdPart(members[0].identifier, members[0].companyId)
                ).flatMap {
                    pairWithTransferResult(info, it)
                }
            } else {
                // With no members there is nothing to transfer, yet the pair still reports true,
                // so callers cannot tell this case apart from a successful transfer.
                Observable.just<Pair<Boolean, QGroupInfo>>(
                        Pair(
                                true,
                                info
                        )
                )
            }
        }

        /**
         * Wraps the transfer result with the group info from the earlier add step, e.g. a failed
         * transfer yields (false, info).
         */
        private fun pairWithTransferResult(
                info: QGroupInfo,
                transOwner: Boolean
        ) = Observable.just<Pair<Boolean, QGroupInfo>>(
                Pair(
                        transOwner,
                        info
                )
        )

        /**
         * 添加群成员后将群主移交给第一个成员并退出群
         */
        fun addMembersThenTransfer(
                groupFlag: Int,
                otherUserBeans: List<OtherUserBean>,
                groupId: String,
                qSessionIdPart: QSessionIdPart
        ): Observable<Boolean> {
            // Members are added the same way as addMembers, branching on groupFlag.
            return addMembers(groupFlag, groupId, otherUserBeans).flatMap {
                        // The emitted group info is handed on, but downstream sees only the
                        // transfer-and-leave result.
                        transferThenLeave(otherUserBeans, groupFlag, groupId, qSessionIdPart, it)
                    }
        }

        private fun transferThenLeave(
                members: List<OtherUserBean>,
                groupFlag: Int,
                groupId: String,
                qSessionIdPart: QSessionIdPart,
                info: QGroupInfo
        ): Observable<Boolean> {
            // Only the first member's identifier is used, so that member's company id is not
            // carried into the transfer.
            return if (members.isNotEmpty()) {
                transferOwnerAndLeave(
                        groupFlag,
                        groupId,
                        members[0].identifier,
                        qSessionIdPart
                )
            } else {
                // An empty list emits true with no transfer and no leave, so the current user
                // stays in the group.
                Observable.just(true)
            }
        }

        /**
         * 解散群
         */
        fun disbandGroup(qSessionIdPart: QSessionIdPart) = QimSdk
                .groupManager.reqDisbandedGroup(qSessionIdPart)

        /**
         * getGroupDetail uses this call as its info source.
         */
        fun getGroupInfo(groupId: String) = QimSdk.groupManager.reqGroupInfo(
                groupId
        )

        /**
         * Returns the raw member list; getGroupDetail converts it to OtherUserBean with
         * GroupBeanConverter.
         */
        fun getAllMembers(
                groupId: String,
                companyId: String? = "",
                companyName: String? = ""
        ) = QimSdk.groupManager.query7ReqAllMemberListBindCompanyInfo(
                groupId
        )

        fun getGroupDetail(groupId: String): Observable<GroupDetailWrraper> {

            // Both requests get the same QRxTransformers transformer before they are zipped.
            val detailRequest = getGroupInfo(
                    groupId
            ).compose(
                    QRxTransformers.transformer()
            )
            // zip pairs the n-th emission of each source and stops with the shorter one, so a
            // detail needs both an info and a member list. An error from either source ends the
            // result.
            return Observable.zip(
                    detailRequest,
                    getAllMembers(
                            groupId
                    ).map { GroupBeanConverter.toOtherUserBeans(it) }.compose(
                            QRxTransformers.transformer()
                    )
            ) { t1: QGroupInfo, t2: List<OtherUserBean> ->
                combineGroupDetail(
                        t1,
                        t2
                )
            }
        }

        /**
         * Kept separate so the zip lambda only maps the two results into the wrapper.
         */
        private fun combineGroupDetail(
                t1: QGroupInfo,
                t2: List<OtherUserBean>
        ) =
                GroupDetailWrraper(
                        t1,
                        t2
                )
    }

    /**
     * As a data class, its equality and hashCode come from both the info and the member list.
     */
    data class GroupDetailWrraper(
            val groupInfo: QGroupInfo,
            val memberLists: List<OtherUserBean>
    )

}
