/*
 * Holds one group-join application returned by the API. status starts as "-1" until the server
 * supplies a value. reqSenderUserInfo looks up the applicant's SessionItem through
 * QimSdk.historyManager on its first call and returns the cached result after that.
 */
package com.rallato.clientapp.qim.api.group.bean;

import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import api.QimSdk;

import bean.SessionItem;

public class QGroupAsstInfo implements QIApiBean
{
    private String applicant;
    private String applyId;
    private long applyTime;
    private String approvedBy;
    private String companyId;
    private String desc;
    private String groupId;
    private String groupName;
    /**
     * "-1" marks an application whose status the server has not sent.
     */
    private String status = "-1"; // -1:接口未返回时
    private String type;
    private long updateTime;
    
    /**
     * Cache for reqSenderUserInfo. Writing it through setQiMsgUserInfoBase does not set
     * handleUserInfo, so the first reqSenderUserInfo call still performs the lookup and overwrites
     * it.
     */
    private SessionItem qiMsgUserInfoBase;
    
    public String getApplicant()
    {
        return applicant;
    }
    
    public String getApplyId()
    {
        return applyId;
    }
    
    public long getApplyTime()
    {
        return applyTime;
    }
    
    public String getApprovedBy()
    {
        return approvedBy;
    }
    
    public String getCompanyId()
    {
        return companyId;
    }
    
    public String getDesc()
    {
        return desc;
    }
    
    public String getGroupId()
    {
        return groupId;
    }
    
    public String getStatus()
    {
        return status;
    }
    
    public String getType()
    {
        return type;
    }
    
    public long getUpdateTime()
    {
        return updateTime;
    }
    
    // 是否已查询过qiMsgUserInfoBase
    private boolean handleUserInfo;
    
    @Nullable
    public SessionItem reqSenderUserInfo()
    {
        // Checks the flag, not the value, so a null lookup result is cached too and never retried.
        if (handleUserInfo)
        {
            return qiMsgUserInfoBase;
        }
        // Looks up the applicant within companyId; the result may be null.
        qiMsgUserInfoBase = QimSdk.historyManager.getUserInfo(applicant, companyId, true);
        handleUserInfo = true;
        return qiMsgUserInfoBase;
    }
    
    public void setQiMsgUserInfoBase(SessionItem qiMsgUserInfoBase)
    {
        this.qiMsgUserInfoBase = qiMsgUserInfoBase;
    }
}
