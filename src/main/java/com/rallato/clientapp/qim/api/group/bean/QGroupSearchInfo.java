/*
 * Pairs a group with the member records that matched a search, plus a flag the caller can set.
 * Equality and hashing use only the group, so two results for the same group with different member
 * lists are equal and collapse into one entry in hash-based collections.
 */
package com.rallato.clientapp.qim.api.group.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.List;
import java.util.Objects;

/**
 * 群搜索信息封装
 */
public class QGroupSearchInfo implements QIApiBean {
    private QGroupInfo qGroupInfo;
    private List<QGroupMemberInfo> qGroupMemberInfos;
    /**
     * False until setMatchSeessionInfo is called, and not part of equality.
     */
    private boolean isMatchSeessionInfo;

    /**
     * The member list may be null, e.g. when only the group itself matched.
     */
    public QGroupSearchInfo(@NonNull QGroupInfo qGroupInfo, @Nullable List<QGroupMemberInfo> qGroupMemberInfos) {
        this.qGroupInfo = qGroupInfo;
        this.qGroupMemberInfos = qGroupMemberInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QGroupSearchInfo that = (QGroupSearchInfo) o;
        return Objects.equals(qGroupInfo, that.qGroupInfo);
    }

    public QGroupInfo getqGroupInfo() {
        return qGroupInfo;
    }

    @Nullable
    public List<QGroupMemberInfo> getqGroupMemberInfos() {
        return qGroupMemberInfos;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, keeping the two consistent.
        return Objects.hash(qGroupInfo);
    }

    public boolean isMatchSeessionInfo() {
        return isMatchSeessionInfo;
    }

    public void setMatchSeessionInfo(boolean matchSeessionInfo) {
        isMatchSeessionInfo = matchSeessionInfo;
    }

    public void setqGroupInfo(QGroupInfo qGroupInfo) {
        this.qGroupInfo = qGroupInfo;
    }

    public void setqGroupMemberInfos(List<QGroupMemberInfo> qGroupMemberInfos) {
        this.qGroupMemberInfos = qGroupMemberInfos;
    }
}
