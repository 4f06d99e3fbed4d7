/*
 * Holds a group's data, with identity decided only by id. The raw conversation, internalFlag and
 * busi fields are turned into enums on each call. reqAllMemByMemChgTime is a field that may be
 * null and is compared with memChgTime by isMemChgTimeChange. transferLocalField copies it onto a
 * newer instance so it survives a refresh. getId and getGroupId read the same field, and setId and
 * setGroupId write it.
 */
package com.rallato.clientapp.qim.api.group.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.rallato.clientapp.qim.api.common.bean.QPermission;
import com.rallato.clientapp.qim.api.group.common.QGroupTag;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import group.BusiRoleEnum;
import group.GroupInternalType;
import group.OwnerIdPart;

import java.util.List;
import java.util.Objects;

import bean.SessionType;

/**
 * 群组数据
 */
public class QGroup implements QIApiBean
{
	/**
	 * 群头像
	 */
	private String icon;
	/**
	 * 群id
	 */
	private String id;
	/**
	 * 群成员数
	 */
	private int memCount;
	/**
	 * 群名
	 */
	private String name;
	/**
	 * 群主
	 */
	private String owerId;
	/**
	 * 群成员数变更时间
	 *
	 * @see #reqAllMemByMemChgTime
	 */
	private long memChgTime;
	
	/**
	 * 群资料,模块类型
	 *
	 * @see BusiRoleEnum
	 */
	@Nullable
	@SerializedName("busi")
	private String groupBusiType;
	
	private String companyId;
	/**
	 * The raw session type; the no-argument constructor sets it to 2, and getConversationTypeEnum
	 * converts it.
	 */
	private int conversation;
	private String creator;
	private long createTime;
	private long modifyTime;
	/**
	 * {@link GroupInternalType}
	 */
	private int internalFlag;
	/**
	 * 群员是否变更过
	 *
	 * @see #getReqAllMemByMemChgTime()
	 * @see #isMemChgTimeChange()
	 */
	@Nullable
	private Long reqAllMemByMemChgTime;
	/**
	 * 权限
	 */
	private QPermission permission;
	
	/**
	 * May be null; the no-argument constructor leaves it unset.
	 */
	private List<QGroupTag> tags;
	
	/**
	 * Leaves the string fields empty rather than null, with conversation 2 and internalFlag -1.
	 * companyId, permission, groupBusiType, tags and reqAllMemByMemChgTime stay null.
	 */
	public QGroup()
	{
		id = "";
		name = "";
		conversation = 2;
		creator = "";
		createTime = 0L;
		modifyTime = 0L;
		icon = "";
		owerId = "";
		memCount = 0;
		memChgTime = 0L;
		internalFlag = -1;
	}
	
	/**
	 * Stores every argument as given, nulls included. equals calls id.equals, so id is expected to
	 * be non-null.
	 */
	public QGroup(String id, String name, int conversation, String creator, long createTime, long modifyTime,
			String icon, String owerId, int memCount, long memChgTime, String companyId, int internalFlag,
			@Nullable Long reqAllMemByMemChgTime, QPermission permission, @Nullable String groupBusiType,
			List<QGroupTag> tags)
	{
		this.id = id;
		this.name = name;
		this.conversation = conversation;
		this.creator = creator;
		this.createTime = createTime;
		this.modifyTime = modifyTime;
		this.icon = icon;
		this.owerId = owerId;
		this.memCount = memCount;
		this.memChgTime = memChgTime;
		this.companyId = companyId;
		this.internalFlag = internalFlag;
		this.reqAllMemByMemChgTime = reqAllMemByMemChgTime;
		this.permission = permission;
		this.groupBusiType = groupBusiType;
		this.tags = tags;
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
		QGroup qGroup = (QGroup)o;
		// Compares only the id; names, counts and tags are ignored.
		return id.equals(qGroup.id);
	}
	
	public String getCompanyId()
	{
		return companyId;
	}
	
	public int getConversation()
	{
		return conversation;
	}
	
	public SessionType getConversationTypeEnum()
	{
		return SessionType.valueOfByType(getConversation());
	}
	
	public long getCreateTime()
	{
		return createTime;
	}
	
	public String getCreator()
	{
		return creator;
	}
	
	@Nullable
	public String getGroupBusiType()
	{
		return groupBusiType;
	}
	
	@NonNull
	public BusiRoleEnum getGroupBusiTypeEnum()
	{
		// Passes the nullable busi string straight to BusiRoleEnum.valueOfByType on every call.
		return BusiRoleEnum.valueOfByType(getGroupBusiType());
	}
	
	public String getGroupId()
	{
		return id;
	}
	
	public GroupInternalType getGroupInternalTypeEnum()
	{
		return GroupInternalType.valueOfByType(getInternalFlag());
	}
	
	public String getIcon()
	{
		return icon;
	}
	
	public String getId()
	{
		return id;
	}
	
	public int getInternalFlag()
	{
		return internalFlag;
	}
	
	public long getMemChgTime()
	{
		return memChgTime;
	}
	
	public int getMemCount()
	{
		return memCount;
	}
	
	public long getModifyTime()
	{
		return modifyTime;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getOwerId()
	{
		return owerId;
	}
	
	public OwnerIdPart getOwerIdPart()
	{
		// Builds the owner part from the internal type, the company id and the owner id together.
		return OwnerIdPart.fromGroup(getGroupInternalTypeEnum(), getCompanyId(), getOwerId());
	}
	
	@Nullable
	public QPermission getPermission()
	{
		return permission;
	}
	
	/**
	 * 查询是否群员是否变更过
	 *
	 * @see #reqAllMemByMemChgTime
	 */
	public Long getReqAllMemByMemChgTime()
	{
		// The ternary unboxes to a long, so the result is never null: an unset value returns 0L.
		return reqAllMemByMemChgTime != null ? reqAllMemByMemChgTime : 0;
	}
	
	@Nullable
	public List<QGroupTag> getTags()
	{
		return tags;
	}
	
	@Override
	public int hashCode()
	{
		// Hashes only id, consistent with equals.
		return Objects.hash(id);
	}
	
	public boolean isMemChgTimeChange()
	{
		// True when no value was ever stored, or when the stored value differs from memChgTime.
		// The Long is unboxed, so this is a numeric comparison: with 100 stored, a memChgTime of
		// 100 gives false and 150 gives true.
		return reqAllMemByMemChgTime == null || reqAllMemByMemChgTime != memChgTime;
	}
	
	public void setCompanyId(String companyId)
	{
		this.companyId = companyId;
	}
	
	public void setConversation(int conversation)
	{
		this.conversation = conversation;
	}
	
	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}
	
	public void setCreator(String creator)
	{
		this.creator = creator;
	}
	
	public void setGroupBusiType(String groupBusiType)
	{
		this.groupBusiType = groupBusiType;
	}
	
	public void setGroupId(String groupId)
	{
		this.id = groupId;
	}
	
	public void setIcon(String icon)
	{
		this.icon = icon;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public void setInternalFlag(int internalFlag)
	{
		this.internalFlag = internalFlag;
	}
	
	public void setMemChgTime(long memChgTime)
	{
		this.memChgTime = memChgTime;
	}
	
	public void setMemCount(int memCount)
	{
		this.memCount = memCount;
	}
	
	public void setModifyTime(long modifyTime)
	{
		this.modifyTime = modifyTime;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setOwerId(String owerId)
	{
		this.owerId = owerId;
	}
	
	public void setPermission(QPermission permission)
	{
		this.permission = permission;
	}
	
	/**
	 * Passing null makes isMemChgTimeChange return true again.
	 */
	public void setReqAllMemByMemChgTime(@Nullable Long reqAllMemById)
	{
		reqAllMemByMemChgTime = reqAllMemById;
	}
	
	public void setTags(List<QGroupTag> tags)
	{
		this.tags = tags;
	}
	
	@Override
	public String toString()
	{
		// Leaves out permission, groupBusiType and tags.
		final StringBuilder sb = new StringBuilder("QGroup{");
		sb.append("id='").append(id).append('\'');
		sb.append(", name='").append(name).append('\'');
		sb.append(", conversation=").append(conversation);
		sb.append(", creator='").append(creator).append('\'');
		sb.append(", createTime=").append(createTime);
		sb.append(", modifyTime=").append(modifyTime);
		sb.append(", icon='").append(icon).append('\'');
		sb.append(", owerId='").append(owerId).append('\'');
		sb.append(", memCount=").append(memCount);
		sb.append(", memChgTime=").append(memChgTime);
		sb.append(", companyId='").append(companyId).append('\'');
		sb.append(", internalFlag=").append(internalFlag);
		sb.append(", reqAllMemByMemChgTime=").append(reqAllMemByMemChgTime);
		sb.append('}');
		return sb.toString();
	}
	
	/**
	 * 将自己的本地字段信息,迁移至其他group实例,主要是自定义group的一些'本地信息字段',例如 {@link #reqAllMemByMemChgTime}
	 */
	public void transferLocalField(@NonNull QGroup src)
	{
		// Copies from this object into the argument, despite its name src. Because the getter
		// turns null into 0L, the target always receives a non-null value, and it then reports a
		// change unless its own memChgTime is 0.
		src.setReqAllMemByMemChgTime(getReqAllMemByMemChgTime());
	}
}
