/*
 * Holds one group member record from the API, with the JSON key "nickname" bound to nickName
 * through Gson's SerializedName. When the nested company record is set, the name and pinyin
 * getters read from it, and getCompanyId prefers it over the local fields. The name and pinyin
 * setters write both the field and the company record, so reads stay consistent whichever source a
 * getter uses. getBusiRoles fills in a default Normal role on first read, and getBusiRoleEnums
 * turns those role strings into enums.
 */
package com.rallato.clientapp.qim.api.group.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.rallato.clientapp.qim.api.common.bean.QUserCompany;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import enums.GroupMemberRoleEnum;
import enums.GroupMemberStatusEnum;
import group.BusiRoleEnum;

import app.account.AccountCache;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员信息
 */
public class QGroupMember implements QIApiBean {
    private String groupId;
    private String userId;
    private String username;
    private String companyId;
    private long joinTime;
    @SerializedName("nickname")
    private String nickName;
    private String headPortrait;
    private String usernamePinyin;
    private int role;//群成员角色
    private int statusInGroup;//群成员状态
    /**
     * When non-null, this overrides the username, usernamePinyin and companyId fields in their
     * getters.
     */
    private QUserCompany company;
    /**
     * Stored by reference, so getBusiRoles may modify the caller's list in place.
     */
    private List<String> busiRoles;

    public QGroupMember(String groupId, String userId, String username, String companyId, long joinTime, String nickName, String headPortrait, String usernamePinyin, int role, int statusInGroup, QUserCompany company, List<String> busiRoles) {
        this.groupId = groupId;
        this.userId = userId;
        this.username = username;
        this.companyId = companyId;
        this.joinTime = joinTime;
        this.nickName = nickName;
        this.headPortrait = headPortrait;
        this.usernamePinyin = usernamePinyin;
        this.role = role;
        this.statusInGroup = statusInGroup;
        this.company = company;
        this.busiRoles = busiRoles;
    }

    @NonNull
    List<BusiRoleEnum> getBusiRoleEnums() {
        try {
            // Calls the getter instead of reading the field so that a null or empty list becomes
            // [Normal.type] before mapping.
            Observable<String> fromIterable = Observable.fromIterable(getBusiRoles());
            Observable<BusiRoleEnum> map = fromIterable.map(new Function<String, BusiRoleEnum>() {
                @Override
                public BusiRoleEnum apply(String s) throws Exception {
                    return BusiRoleEnum.valueOfByType(s);
                }
            });
            return map.toList().blockingGet();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @NonNull
    public List<String> getBusiRoles() {
        if (busiRoles == null) {
            busiRoles = new ArrayList<>();
        }
        if (busiRoles.isEmpty()) {
            busiRoles.add(BusiRoleEnum.Normal.type);
        }
        return busiRoles;
    }

    public QUserCompany getCompany() {
        return company;
    }

    public String getCompanyId() {
        // Fallback order is company record, then a non-empty companyId field, then AccountCache.
        // For example, with company null and companyId "" the account's company id is returned.
        QUserCompany qUserCompany = getCompany();
        if (qUserCompany == null) {
            if (!TextUtils.isEmpty(companyId)) {
                return companyId;
            }
            return AccountCache.getCompanyId();
        }
        return qUserCompany.getCompanyId();
    }

    public String getGroupId() {
        return groupId;
    }

    public GroupMemberRoleEnum getGroupMemberRoleTypeEnum() {
        // Converts the raw int role through GroupMemberRoleEnum.valueOfByType.
        return GroupMemberRoleEnum.valueOfByType(getRole());
    }

    public GroupMemberStatusEnum getGroupMemberStatusTypeEnum() {
        return GroupMemberStatusEnum.valueOfByType(getStatusInGroup());
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRole() {
        return role;
    }

    public int getStatusInGroup() {
        return statusInGroup;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        // With a company record present, its username is returned and the local username field is
        // ignored.
        QUserCompany qUserCompany = getCompany();
        if (qUserCompany == null) {
            return username;
        }
        return qUserCompany.getUsername();
    }

    public String getUsernamePinyin() {
        QUserCompany qUserCompany = getCompany();
        if (qUserCompany == null) {
            return usernamePinyin;
        }
        return qUserCompany.getUsernamePinyin();

    }

    public void setBusiRoles(List<String> busiRoles) {
        this.busiRoles = busiRoles;
    }

    public void setCompany(QUserCompany company) {
        this.company = company;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setStatusInGroup(int statusInGroup) {
        this.statusInGroup = statusInGroup;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        // Also pushes the value into the company record so getUsername returns it whether or not
        // company is set.
        this.username = username;
        QUserCompany qUserCompany = getCompany();
        if (qUserCompany != null) {
            qUserCompany.setUsername(username);
        }
    }

    public void setUsernamePinyin(String usernamePinyin) {
        // Kept in step with the company record for the same reason as setUsername.
        this.usernamePinyin = usernamePinyin;
        QUserCompany qUserCompany = getCompany();
        if (qUserCompany != null) {
            qUserCompany.setUsernamePinyin(usernamePinyin);
        }
    }

    @Override
    public String toString() {
        return "QGroupMember{" +
                "groupId='" + groupId + '\'' +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", companyId='" + companyId + '\'' +
                ", joinTime=" + joinTime +
                ", nickName='" + nickName + '\'' +
                ", headPortrait='" + headPortrait + '\'' +
                ", usernamePinyin='" + usernamePinyin + '\'' +
                ", role=" + role +
                ", statusInGroup=" + statusInGroup +
                ", company=" + company +
                '}';
    }

    /**
     * Empty strings and zeros; company and busiRoles stay null, so getCompanyId falls through to
     * AccountCache and getBusiRoles yields [Normal.type].
     */
    public QGroupMember() {
        this.groupId = "";
        this.userId = "";
        this.username = "";
        this.companyId = "";
        this.joinTime = 0;
        this.nickName = "";
        this.headPortrait = "";
        this.usernamePinyin = "";
        this.role = 0;
        this.statusInGroup = 0;
    }
}
