/*
 * Carries a group message's read report: each member's user name, nickname and icon, and a wrapper
 * that holds the members who read it and those who did not. Values are set only through the
 * constructors, since neither class has setters.
 */
package com.rallato.clientapp.qim.api.msg.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.List;

/** A member of a group in the read report of a message. */
public class QMsgReadInfo implements QIApiBean {
    private String username;
    private String nickname;
    private String icon;

    public QMsgReadInfo(String username, String nickname, String icon) {
        this.username = username;
        this.nickname = nickname;
        this.icon = icon;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    /** Who read the message and who did not. */
    public static class QMsgReadInfoHttpWrapper implements QIApiBean {
        /**
         * Both lists are kept as the constructor receives them, null included, without copying.
         */
        private List<QMsgReadInfo> readedUserList;
        private List<QMsgReadInfo> unReadUserList;

        public QMsgReadInfoHttpWrapper(List<QMsgReadInfo> readedUserList, List<QMsgReadInfo> unReadUserList) {
            this.readedUserList = readedUserList;
            this.unReadUserList = unReadUserList;
        }

        public List<QMsgReadInfo> getReadedUserList() {
            return readedUserList;
        }

        public List<QMsgReadInfo> getUnReadUserList() {
            return unReadUserList;
        }
    }
}
