/*
 * Describes one inline element of a message, such as an @mention, an @all, a group QR code or an
 * external group description. Each element is a key, a type string and a display value. The static
 * factories set those three fields; the wrapper's parse fills replaceStart and replaceEnd with the
 * item's character range in the resolved text.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.UUID;

public class QMsgContentCustomItem implements QIApiBean{

    private String key;
    private String type;
    private String value;
    /**
     * Both stay -1 until the wrapper locates this item's placeholder; they are public so the
     * wrapper can write them.
     */
    public int replaceStart = -1;
    public int replaceEnd = -1;

    /**
     * Read by the wrapper's serializer to drop the two range fields.
     */
    static final String[] LOCAL_FIELDS = {"replaceStart", "replaceEnd"};

    public static QMsgContentCustomItem createAt(@NonNull QUserIdPart atUser, @NonNull String name) {
        QMsgContentCustomItem item = new QMsgContentCustomItem();
        // The key is the user's joined id, which hasAtMeInfo compares with the current account.
        item.key = atUser.joinUserId7CompanyId();
        item.value = name;
        item.type = QMsgContentCustomItem.ItemType.At.type;
        return item;
    }

    public static QMsgContentCustomItem createAtAll(@NonNull String name) {
        QMsgContentCustomItem item = new QMsgContentCustomItem();
        // A random key gives each @all element a distinct placeholder.
        item.key = UUID.randomUUID().toString();
        item.value = name;
        item.type = QMsgContentCustomItem.ItemType.AtAll.type;
        return item;
    }

    public static QMsgContentCustomItem createGroupQrCode(@NonNull String key, @NonNull String text) {
        QMsgContentCustomItem item = new QMsgContentCustomItem();
        item.key = key;
        item.value = text;
        item.type = QMsgContentCustomItem.ItemType.GroupQrCode.type;
        return item;
    }

    public static QMsgContentCustomItem createExternalGroupDesc(@NonNull String key, @NonNull String text) {
        QMsgContentCustomItem item = new QMsgContentCustomItem();
        item.key = key;
        item.value = text;
        item.type = QMsgContentCustomItem.ItemType.ExternalGroupDesc.type;
        return item;
    }

    public static QMsgContentCustomItem createSysAt(@NonNull QUserIdPart atUser, @NonNull String name) {
        QMsgContentCustomItem item = new QMsgContentCustomItem();
        item.key = atUser.joinUserId7CompanyId();
        item.value = name;
        item.type = QMsgContentCustomItem.ItemType.SysAt.type;
        return item;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    /**
     * 返回item类型
     */
    public @NonNull
    QMsgContentCustomItem.ItemType getTypeEnum() {
        return QMsgContentCustomItem.ItemType.valueOfByType(getType());
    }

    public String getValue() {
        return value;
    }

    public enum ItemType {
        At("at"),
        AtAll("atAll"),
        GroupQrCode("groupQrCode"),
        ExternalGroupDesc("externalGroupDesc"),
        SysAt("sysAt");
        String type;

        ItemType(String type) {
            this.type = type;
        }

        /**
         * 根据类型字符串返回type
         */
        public static QMsgContentCustomItem.ItemType valueOfByType(String type) {
            ItemType itemTypes[] = ItemType.values();
            for (ItemType itemType:itemTypes) {
                if (itemType.type.equals(type)) {
                    return itemType;
                }
            }
            return ItemType.At;//默认显示@
        }
    }
    
    /**
     * True only after the wrapper has found this item's placeholder.
     */
    boolean isValid() {
        return replaceStart != -1 && replaceEnd != -1;
    }

    /**
     * Builds the placeholder text, e.g. key "abc" gives "${abc}".
     */
    public String key2Template() {
        return String.format("${%s}", key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
