/*
 * Describes one forward target as a list row: nickname, avatar address, identifier, type, and
 * single or multi selection state. It reports a fixed view type, and equality depends only on the
 * identifier.
 */
package com.rallato.library.bean;

import ui.adapter.ViewTypeProvider;

/**
 * 发送消息消息对象
 */
public class ForwardBean extends BaseBean implements ViewTypeProvider {

    public String nickname; //好友昵称
    public String headPortrait; //头像地址
    public String identifier; //唯一id
    public boolean isSelect; //是否选中
    public int type; // 类型
    public boolean isMutilSelect; // 是否是多选
    public ForwardBean(){
    }

    /**
     * The constructor sets no selection flags, so both start false.
     */
    public ForwardBean(String identifier, String headPortrait, String nickName, int type){
        this.identifier = identifier;
        this.headPortrait = headPortrait;
        this.nickname = nickName;
        this.type = type;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Same effect as setIdentifier; both write the identifier field.
     */
    public void setIdentify(String identify) {
        this.identifier = identify;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Same effect as setNickName; both write the nickname field.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns this so the type can be chained after construction.
     */
    public ForwardBean setType(int type) {
        this.type = type;
        return this;
    }

    public boolean isMutilSelect() {
        return isMutilSelect;
    }

    public void setMutilSelect(boolean mutilSelect) {
        isMutilSelect = mutilSelect;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof ForwardBean) {
            // Compares identifiers only, so two beans for the same target with different nicknames
            // or selection flags are equal, and List.contains or remove finds a target by its id.
            // If this bean's identifier is null, the call throws NullPointerException.
            return identifier.equals(((ForwardBean) obj).getIdentifier());
        }

        return false;
    }

    @Override
    public int getItemViewType() {
        return 258;
    }
}
