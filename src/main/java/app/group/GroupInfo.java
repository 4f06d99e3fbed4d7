/*
 * Holds one group's data as a bean extending BaseBean, with getter and setter pairs over private
 * fields. Most string fields start as empty strings and several numeric ones at zero, so their
 * getters return those values rather than null until a setter runs. The group-id accessors and the
 * plain id accessors read and write the same id field.
 */
package app.group;

import com.rallato.library.bean.BaseBean;

public class GroupInfo extends BaseBean {
    private int addType;
    private String companyId;
    private String companyName;
    private String groupId;
    private Long reqAllMemByMemChgTime;
    /**
     * These empty-string defaults keep the id, name, creator, icon and owerId getters from
     * returning null unless a setter is passed null.
     */
    private String id = "";
    private String name = "";
    /**
     * Starts at 2 rather than 0, and setConversation overwrites it with no range check.
     */
    private int conversation = 2;
    private String creator = "";
    private long createTime = 0;
    private long modifyTime = 0;
    private String icon = "";
    private String owerId = "";
    private int memCount = 0;
    private long memChgTime = 0;
    /**
     * Starts at -1, unlike the zero default of the other int fields.
     */
    private int internalFlag = -1;

    public int getAddType() {
        return addType;
    }

    /**
     * Returns null until setCompanyName runs, because companyName has no initializer.
     */
    public String getCompanyName() {
        return companyName;
    }

    public int getConversation() {
        return conversation;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    /**
     * Reads id, not the groupId field, so it always returns the same value as getId().
     */
    public String getGroupId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getInternalFlag() {
        return internalFlag;
    }

    public long getMemChgTime() {
        return memChgTime;
    }

    public int getMemCount() {
        return memCount;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Writes id, so it replaces whatever setId stored, and setId replaces what this stores.
     */
    public void setGroupId(String id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setConversation(int conversation) {
        this.conversation = conversation;
    }

    public void setInternalFlag(int internalFlag) {
        this.internalFlag = internalFlag;
    }

    public void setMemChgTime(long memChgTime) {
        this.memChgTime = memChgTime;
    }

    public void setMemCount(int memCount) {
        this.memCount = memCount;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
