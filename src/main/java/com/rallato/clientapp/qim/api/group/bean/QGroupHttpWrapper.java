/*
 * A plain bean for group summary data from an HTTP response, with no logic beyond its getters and
 * setters. members is the member count.
 */
package com.rallato.clientapp.qim.api.group.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

public class QGroupHttpWrapper implements QIApiBean
{
	private String groupId;
	private String groupName;
	private String headImage;
	/**
	 * Kept as a raw int; unlike QGroup, no enum conversion is offered here.
	 */
	private int internalFlag;
	private String introduction;
	// 群成员数量
	private int members;
	
	public String getGroupId()
	{
		return groupId;
	}
	
	public String getGroupName()
	{
		return groupName;
	}
	
	public String getHeadImage()
	{
		return headImage;
	}
	
	public int getInternalFlag()
	{
		return internalFlag;
	}
	
	public String getIntroduction()
	{
		return introduction;
	}
	
	public int getMembers()
	{
		return members;
	}
	
	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}
	
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	
	public void setHeadImage(String headImage)
	{
		this.headImage = headImage;
	}
	
	public void setInternalFlag(int internalFlag)
	{
		this.internalFlag = internalFlag;
	}
	
	public void setIntroduction(String introduction)
	{
		this.introduction = introduction;
	}
	
	public void setMembers(int members)
	{
		this.members = members;
	}
}
