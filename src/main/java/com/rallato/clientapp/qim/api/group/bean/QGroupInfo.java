/*
 * Wraps an IM SDK V2TIMGroupInfo and reads group fields straight from it. CompanyId, CompanyName,
 * InternalFlag and ext come from the custom-info byte map, and any missing key or exception falls
 * back to a default. The owner's user info is fetched lazily and cached in mOwnerUserInfo.
 * Equality and hashing use only the wrapped group id.
 */
package com.rallato.clientapp.qim.api.group.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.http.bean.QIApiBean;
import com.tencent.imsdk.v2.V2TIMGroupInfo;

import group.GroupInternalType;
import group.OwnerIdPart;

import java.util.Map;
import java.util.Objects;

import api.QimSdk;

import bean.SessionItem;
import bean.SessionType;

import app.userinfo.TimUserInfo;

import app.util5.AppUtils;

/**
 * 群详情，封装im群资料并解析附加属性
 */
public class QGroupInfo implements QIApiBean
{
	/**
	 * im群详情
	 */
	@NonNull
	private final V2TIMGroupInfo timGroupDetailInfo;
	
	/**
	 * Null means not loaded yet or not found; getOwnerName looks it up again on each call while it
	 * stays null.
	 */
	private TimUserInfo mOwnerUserInfo;
	
	public QGroupInfo(@NonNull V2TIMGroupInfo timGroupDetailInfo)
	{
		this.timGroupDetailInfo = timGroupDetailInfo;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		QGroupInfo that = (QGroupInfo)o;
		// Compares the wrapped group ids and expects this group's id to be non-null.
		return timGroupDetailInfo.getGroupID().equals(that.timGroupDetailInfo.getGroupID());
	}
	
	public String getCompanyId()
	{
        /*
         * 企业id
         *
         * @see #getGroupId()
         * @see GroupInternalType
         */
		try
		{
			Map<String, byte[]> customInfo = timGroupDetailInfo.getCustomInfo();
			if (customInfo != null && customInfo.get("CompanyId") != null)
			{
				// Decodes the bytes with the platform default charset.
				return new String(customInfo.get("CompanyId"));
			}
		}
		catch (Exception ignore)
		{
		}
		
		// Returned when the map or key is missing or reading throws.
		return "";
	}
	
	public String getCompanyName()
	{
        /*
         * 企业Name
         *
         * @see #getGroupId()
         * @see GroupInternalType
         */
		try
		{
			Map<String, byte[]> customInfo = timGroupDetailInfo.getCustomInfo();
			if (customInfo != null && customInfo.get("CompanyName") != null)
			{
				return new String(customInfo.get("CompanyName"));
			}
		}
		catch (Exception ignore)
		{
		}
		
		return "";
	}
	
	public SessionType getConversationTypeEnum()
	{
		// Always Group, whatever the wrapped data says.
		return SessionType.Group;
	}
	
	public long getCreateTime()
	{
		return timGroupDetailInfo.getCreateTime();
	}
	
	@NonNull
	public String getGroupId()
	{
		return timGroupDetailInfo.getGroupID();
	}
	
	public GroupInternalType getGroupInternalTypeEnum()
	{
		return GroupInternalType.valueOfByType(getInternalFlag());
	}
	
	/**
	 * 群公告
	 */
	public String getGroupNotification()
	{
		return timGroupDetailInfo.getNotification();
	}
	
	@NonNull
	public String getIcon()
	{
		return AppUtils.defaultIfEmpty(timGroupDetailInfo.getFaceUrl(), "");
	}
	
	public int getInternalFlag()
	{
        /*
         * 是否内部群
         *
         * @see #getGroupId()
         * @see GroupInternalType
         */
		try
		{
			Map<String, byte[]> customInfo = timGroupDetailInfo.getCustomInfo();
			if (customInfo != null && customInfo.get("InternalFlag") != null)
			{
				String strInternal = new String(customInfo.get("InternalFlag"));
				// For example, bytes of "1" give 1. Text that is not a number throws
				// NumberFormatException, which is caught, and the method falls through to the
				// default.
				return Integer.parseInt(strInternal);
			}
		}
		catch (Exception ignore)
		{
		}
		
		// Groups with no parsable flag count as Internal.
		return GroupInternalType.Internal.type;
	}
	
	/**
	 * 群成员数
	 */
	public int getMemCount()
	{
		return timGroupDetailInfo.getMemberCount();
	}
	
	@NonNull
	public String getName()
	{
		return AppUtils.defaultIfEmpty(timGroupDetailInfo.getGroupName(), "");
	}
	
	public String getOwerId()
	{
		return timGroupDetailInfo.getOwner();
	}
	
	public String getOwerIdPart()
	{
		// Builds the owner part from the owner id and the company id parsed from custom info.
		return OwnerIdPart.fromUser(getOwerId(), getCompanyId());
	}
	
	/**
	 * 群主名称,有可能为空
	 */
	public String getOwnerName()
	{
		if (mOwnerUserInfo == null)
		{
			// The lookup's third argument is false here, unlike the true used in QGroupAsstInfo.
			mOwnerUserInfo = QimSdk.historyManager.getUserInfo(getOwerId(), getCompanyId(), false);
		}
		if (mOwnerUserInfo == null)
		{
			return "";
		}
		// Builds the display name from the cached user info.
		return SessionItem.buildDisplayName(mOwnerUserInfo);
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(timGroupDetailInfo.getGroupID());
	}
	
	/**
	 * 是否可单聊的群
	 */
	public boolean isSingleAbleSession()
	{
		// getConversationTypeEnum always returns Group, so this is true only when the internal
		// type is Staff.
		return getGroupInternalTypeEnum() == GroupInternalType.Staff
				|| getConversationTypeEnum() == SessionType.Single
				|| getConversationTypeEnum() == SessionType.FILE;
	}
	
	/**
	 * The cast to T is unchecked. A caller expecting anything other than the QGroupExtStaff.create
	 * result gets a ClassCastException at its own assignment, which this method does not catch.
	 * Only Staff groups that have "ext" bytes return a value; everything else, including a parse
	 * exception, returns null.
	 */
	@Nullable
	public <T> T parseGroupExtData()
	{
		try
		{
			Map<String, byte[]> customInfo = timGroupDetailInfo.getCustomInfo();
			if (customInfo != null)
			{
				byte[] bytes = customInfo.get("ext");
				if (bytes != null && getGroupInternalTypeEnum() == GroupInternalType.Staff)
				{
					//职员群
					return (T)QGroupExtStaff.create(new String(bytes));
				}
			}
		}
		catch (Exception ignore)
		{
		}
		return null;
	}
}
