package com.rallato.clientapp.qim.api.session.bean;

/**
 * The unread totals of the account's conversations, summed by QApiSession: all shown
 * conversations (muted ones left out), and the order and company assistants apart.
 */
public final class QSessionMsgUnread {
    private static volatile int unreadNumTotal;
    private static volatile int unreadOrderAsstNumTotal;
    private static volatile int unreadCompanyAsstNumTotal;

    private QSessionMsgUnread() {
    }

    public static int getUnreadNumTotal() {
        return unreadNumTotal;
    }

    public static void setUnreadNumTotal(int total) {
        unreadNumTotal = total;
    }

    public static int getUnreadOrderAsstNumTotal() {
        return unreadOrderAsstNumTotal;
    }

    public static void setUnreadOrderAsstNumTotal(int total) {
        unreadOrderAsstNumTotal = total;
    }

    public static int getUnreadCompanyAsstNumTotal() {
        return unreadCompanyAsstNumTotal;
    }

    public static void setUnreadCompanyAsstNumTotal(int total) {
        unreadCompanyAsstNumTotal = total;
    }
}
