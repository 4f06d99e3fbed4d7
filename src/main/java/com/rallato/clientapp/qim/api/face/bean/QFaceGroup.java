/*
 * Holds one custom sticker group's fields, mostly as plain getters and setters, and exposes them
 * through QFaceGroupInfo. Two groups are equal only when their faceGroupId matches, and hashCode
 * uses the same field. The getters that convert values do so on every call and cache nothing: the
 * type string becomes a FaceGroupType, and a stored faceMaxSize of 0 is reported as 102400 bytes.
 */
package com.rallato.clientapp.qim.api.face.bean;

import face.FaceGroupType;

import java.util.Objects;

/**
 * 自定义表情分组
 */
public class QFaceGroup implements QFaceGroupInfo
{
    private String faceGroupId;
    
    /**
     * 分组类型
     */
    private String type;
    private String icon;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 公司id
     */
    private String companyId;
    
    private double sort;
    private int version;
    private long createTime;
    private long updateTime;
    private int row;
    /**
     * 列数
     */
    private int column;
    /**
     * 该组所有表情的个数
     */
    private int maxCount;
    
    /**
     * 单个表情最大大小(B),为0时取默认值
     */
    private int faceMaxSize;
    
    public QFaceGroup()
    {
    }
    
    /**
     * Assigns all thirteen fields exactly as given, with no checks, so a faceMaxSize of 0 passed
     * here still means "use the default" later.
     */
    public QFaceGroup(String faceGroupId, String type, String icon, String userId, String companyId, double sort,
            int version, long createTime, long updateTime, int row, int column, int maxCount, int faceMaxSize)
    {
        this.faceGroupId = faceGroupId;
        this.type = type;
        this.icon = icon;
        this.userId = userId;
        this.companyId = companyId;
        this.sort = sort;
        this.version = version;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.row = row;
        this.column = column;
        this.maxCount = maxCount;
        this.faceMaxSize = faceMaxSize;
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
        QFaceGroup that = (QFaceGroup)o;
        // Only the id takes part, so two groups with the same id but different icons or sizes
        // compare equal. Objects.equals also makes two null ids equal.
        return Objects.equals(faceGroupId, that.faceGroupId);
    }
    
    @Override
    public int getColumn()
    {
        return column;
    }
    
    public String getCompanyId()
    {
        return companyId;
    }
    
    public long getCreateTime()
    {
        return createTime;
    }
    
    @Override
    public String getFaceGroupId()
    {
        return faceGroupId;
    }
    
    @Override
    public FaceGroupType getFaceGroupTypeEnum()
    {
        // Converts the raw type string on every call instead of storing the enum, so setType takes
        // effect at once.
        return FaceGroupType.valueOfByType(getType());
    }
    
    @Override
    public int getFaceMaxSize()
    {
        // A stored 0 means "not set" and becomes 100 * 1024 = 102400 bytes. Any other value,
        // including a negative one, is returned unchanged.
        return faceMaxSize == 0 ? 100 * 1024 : faceMaxSize;
    }
    
    @Override
    public String getIcon()
    {
        return icon;
    }
    
    @Override
    public int getMaxCount()
    {
        return maxCount;
    }
    
    @Override
    public int getRow()
    {
        return row;
    }
    
    public double getSort()
    {
        return sort;
    }
    
    public String getType()
    {
        return type;
    }
    
    public long getUpdateTime()
    {
        return updateTime;
    }
    
    public String getUserId()
    {
        return userId;
    }
    
    public int getVersion()
    {
        return version;
    }
    
    @Override
    public int hashCode()
    {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        // Changing the id with setFaceGroupId while the object sits in a hash set or map would
        // strand it under its old hash.
        return Objects.hash(faceGroupId);
    }
    
    public void setColumn(int column)
    {
        this.column = column;
    }
    
    public void setCompanyId(String companyId)
    {
        this.companyId = companyId;
    }
    
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    
    public void setFaceGroupId(String faceGroupId)
    {
        this.faceGroupId = faceGroupId;
    }
    
    /**
     * Setting 0 here brings back the 102400-byte default through getFaceMaxSize.
     */
    public void setFaceMaxSize(int faceMaxSize)
    {
        this.faceMaxSize = faceMaxSize;
    }
    
    public void setIcon(String icon)
    {
        this.icon = icon;
    }
    
    public void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount;
    }
    
    public void setRow(int row)
    {
        this.row = row;
    }
    
    public void setSort(double sort)
    {
        this.sort = sort;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }
    
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    
    public void setVersion(int version)
    {
        this.version = version;
    }
    
    @Override
    public String toString()
    {
        // Prints the raw faceMaxSize field, so an unset size shows as 0 here even though
        // getFaceMaxSize reports 102400.
        return "QFaceGroup{" + "faceGroupId='" + faceGroupId + '\'' + ", type='" + type + '\'' + ", icon='" + icon
                + '\'' + ", userId='" + userId + '\'' + ", companyId='" + companyId + '\'' + ", sort=" + sort
                + ", version=" + version + ", createTime=" + createTime + ", updateTime=" + updateTime + ", row=" + row
                + ", column=" + column + ", maxCount=" + maxCount + ", faceMaxSize=" + faceMaxSize + '}';
    }
}
