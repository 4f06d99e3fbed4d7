/*
 * Wraps an IM SDK group member record with its group id, an optional company id and member title,
 * and exposes it as a SessionItem. Names come from the SDK record, while icon and type come from a
 * TimUserInfo profile fetched once from QimSdk.historyManager and cached. Identity is the SDK user
 * ID: equals and isSameSession compare it. isSameSession can also replace the wrapped member
 * record or drop the cached profile so the next read fetches it again.
 */
package com.rallato.clientapp.qim.api.group.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.common.bean.QUserCompany;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import app.userinfo.TimUserInfo;

import app.util5.NameIndexHelper;
import app.util5.AppUtils;

import bean.SessionItem;

import api.QimSdk;

/**
 * 封装的群成员信息，包含群成员，人员信息
 */
public class QGroupMemberInfo implements SessionItem {
    @NonNull
    private V2TIMGroupMemberInfo memberInfo;
    @NonNull
    private String groupId;
    /**
     * Separate from profile so a null lookup result is also cached; without it every getIconUrl or
     * getType call would query again.
     */
    private boolean profileLoaded;
    private TimUserInfo profile;
    private String companyId = "";
    private String memberTitle = "";

    public QGroupMemberInfo(@NonNull V2TIMGroupMemberInfo timGroupMemberInfo, @NonNull String groupEntity) {
        this.memberInfo = timGroupMemberInfo;
        this.groupId = groupEntity;
    }

    /**
     * 加载这个成员的个人信息，只加载一次
     */
    @Nullable
    private TimUserInfo loadProfile() {
        if (profileLoaded) {
            return profile;
        } else {
            profileLoaded = true;
            // Looks up by user ID and companyId, which is "" unless the four-argument constructor
            // supplied one.
            return profile = QimSdk.historyManager.getUserInfo(getDefaultName(), getCompanyId(), true);
        }
    }

    @Override
    public String getIconUrl() {
        TimUserInfo profile = loadProfile();
        if (profile == null) {
            return "";
        } else {
            return profile.getIconUrl();
        }
    }

    @Override
    public int getType() {
        TimUserInfo profile = loadProfile();
        if (profile != null) {
            return profile.getType();
        }
        // -1 means no profile was found, which getRoleDesc treats as "no description".
        return -1;
    }

    @Override
    public String getSessionName() {
        // Name card first; otherwise the nickname, with the user ID as the AppUtils.defaultIfEmpty
        // fallback.
        String nameCard = memberInfo.getNameCard();
        if (!TextUtils.isEmpty(nameCard)) {
            return nameCard;
        }
        return AppUtils.defaultIfEmpty(memberInfo.getNickName(), memberInfo.getUserID());
    }

    @Override
    public String getRemark() {
        return AppUtils.defaultIfEmpty(memberInfo.getNickName(), memberInfo.getUserID());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QGroupMemberInfo) {
            return ((QGroupMemberInfo) obj).getDefaultName().equals(getDefaultName());
        }
        return false;
    }

    /**
     * 判断和一个 会话 是不是同一人
     * 绑定后的 会话 从一个群成员信息变成了个人信息
     * 所以这个就是判断原先的群成员 后从现在的个人信息是不是一个人
     */
    @Override
    public boolean isSameSession(@NonNull SessionItem sessionItem) {
        if (sessionItem instanceof QGroupMemberInfo) {
            QGroupMemberInfo qGroupMemberInfo = (QGroupMemberInfo) sessionItem;
            if (sessionItem.getDefaultName().equals(getDefaultName())) {
                // Adopts the other instance's member record so this one reflects the newer data.
                this.memberInfo = qGroupMemberInfo.memberInfo;
                return true;
            } else {
                return false;
            }
        } else if (sessionItem instanceof TimUserInfo) {
            if (sessionItem.getDefaultName().equals(getDefaultName())) {
                // A matching profile item resets the cache so the next icon or type read fetches
                // again, yet the result is still false.
                profileLoaded = false;
                profile = null;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public String getDefaultName() {
        return memberInfo.getUserID();
    }

    @Override
    public String getCompanyId() {
        return companyId;
    }

    @Override
    public String getShowName() {
        String nameCard = memberInfo.getNameCard();
        if (!TextUtils.isEmpty(nameCard)) {
            return nameCard;
        }
        return "";
    }

    @Nullable
    @Override
    public QUserCompany getCompany() {
        return null;
    }

    public String getRoleDesc() {
        // Each getType call triggers the cached profile load. Type 1 gives a fixed company label,
        // 0 gives memberTitle, and anything else, including -1 for no profile, gives "".
        if (getType() == 1) {
            return "示例公司";
        } else if (getType() == 0) {
            return memberTitle;
        } else {
            return "";
        }
    }

    public int getMemberRole() {
        // Role is only available on the full SDK record; a basic record reports 0.
        if (memberInfo instanceof V2TIMGroupMemberFullInfo) {
            return ((V2TIMGroupMemberFullInfo) memberInfo).getRole();
        } else {
            return 0;
        }
    }

    public String getNameIndex() {
        // Index is built from the remark (nickname or user ID), not from the name card.
        return NameIndexHelper.indexOf(getRemark());
    }

    public QGroupMemberInfo(@NonNull V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo, @NonNull String groupEntity) {
        // Company id and title default to "".
        this(v2TIMGroupMemberFullInfo, groupEntity, "", "");
    }

    public QGroupMemberInfo(@NonNull V2TIMGroupMemberFullInfo info, @NonNull String groupId, String companyId, String memberTitle) {
        this.memberInfo = info;
        this.groupId = groupId;
        this.companyId = companyId;
        this.memberTitle = memberTitle;
    }

    @Override
    public String toString() {
        return "QGroupMemberInfo{" +
                "timGroupMemberInfo=" + memberInfo +
                '}';
    }
}
