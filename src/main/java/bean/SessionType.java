/*
 * Maps session ids and TIM conversation type numbers to the app's session categories and back
 * again. Each constant stores the ordinal of a private TimValue entry, so several assistant kinds
 * share the subscription value. valueOfByTIMConversationType reads a flag from the middle part of
 * ids shaped like prefix_flag_suffix and only then falls back to the numeric TIM type. The
 * remaining methods are predicates over the constants.
 */
package bean;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;

/**
 * 会话类型枚举
 */
public enum SessionType {
    /**
     * 单聊
     */
    Single(TimValue.PAIR_VALUE.ordinal()),
    /**
     * 群聊
     */
    Group(TimValue.MULTI_VALUE.ordinal()),
    /**
     * 助手
     */
    Asst(TimValue.SUBS_VALUE.ordinal()),
    /**企业助手*/
    CompanyAsst(TimValue.SUBS_VALUE.ordinal()),
    /**
     * 订单助手
     */
    OrderAsst(TimValue.SUBS_VALUE.ordinal()),
    /**
     * crm穿透
     */
    CrmAsst(TimValue.SUBS_VALUE.ordinal()),
    /**
     * 文件助手
     */
    FILE(TimValue.FILE_ASST_VALUE.ordinal()),
    /**
     * 群助手
     */
    GroupAsst(TimValue.GROUP_ASST_VALUE.ordinal()),
    /**
     * 邮件助手
     */
    MailAsst(TimValue.MAIL_ASST_VALUE.ordinal()),
    /**
     * goto助手
     */
    GotoAsst(TimValue.GOTO_ASST_VALUE.ordinal()),
    /**
     * 系统助手
     */
    SysAsst(TimValue.SYS_ASST_VALUE.ordinal())
    ;

    /**助手标识，后缀以crm开头时为crm穿透助手**/
    private static final String QZD_FLAG = "qzd";
    /**企业助手**/
    private static final String COMPANY_ASST_FLAG = "com";
    /**订单助手**/
    private static final String ORD_ASST_FLAG = "ord";
    /**系统消息穿透助手消息**/
    private static final String SYS_PENETRATE_FLAG = "sys";
    /**
     * This expands to "c2c_sys_0001", whose middle part makes valueOfByTIMConversationType return
     * SysAsst.
     */
    public static final String SYS_PENETRATE_SESSION_ID = "c2c_" + SYS_PENETRATE_FLAG + "_0001";

    /**邮箱助手**/
    public static final String MAIL_ASST_REAL_ID = "goto_0001";
    /**goto助手**/
    private static final String GOTO_ASST_FLAG = "goto";

    /**crm穿透助手**/
    public static final String CRM_SST_FLAG = "crm";

    /**
     * Its many underscores split into more than three parts, so valueOfByTIMConversationType
     * classifies it by the TIM type alone.
     */
    public static final String TMP_MSG_SESSION_ID = "c2c_________233_________";

    /**
     * TIM定义的会话类型
     */
    private enum TimValue {
        /**
         * No constant is built from INVALID, so valueOfByType(0) finds no match and returns Group.
         */
        INVALID,
        /**
         * Ordinals 1 and 2 equal the single and group values that convertTIMConversationType
         * returns.
         */
        PAIR_VALUE,//单聊
        MULTI_VALUE,//群聊
        SUBS_VALUE,//默认订阅号
        FILE_ASST_VALUE,//文件助手
        GROUP_ASST_VALUE,//群助手
        MAIL_ASST_VALUE,//邮件助手
        GOTO_ASST_VALUE,//goto助手
        SYS_ASST_VALUE,//系统助手
    }

    /**
     * 根据会话id和TIM会话类型获取圈聊会话类型
     *
     * @param sessionId            会话id
     * @param timConversationType TIM会话类型
     * @return 圈聊会话类型
     */
    @NonNull
    public static SessionType valueOfByTIMConversationType(@NonNull String sessionId, int timConversationType) {
        //带标识的sessionId格式为xxx_标识_xxx
        String[] typeGroup = sessionId.split("_");
        // This id must be matched whole: "goto_0001" splits into only two parts, so it would never
        // reach the flag switch.
        if (sessionId.equals(MAIL_ASST_REAL_ID)) {
            return MailAsst;
        }
        // Apart from the mail assistant's own id, only ids with exactly three "_"-separated parts
        // are checked for a flag; anything else falls through to the TIM type.
        if (typeGroup.length == 3) {
            String sign = typeGroup[1];
            // An unknown flag leaves the switch without returning and drops through to the TIM
            // type below.
            switch (sign) {
                case QZD_FLAG:
                    String specificId = typeGroup[2];
                    // For example, "c2c_qzd_crm01" gives CrmAsst and "c2c_qzd_123" gives Asst.
                    if (specificId.startsWith(CRM_SST_FLAG)) {
                        return CrmAsst;
                    }
                    return Asst;
                case COMPANY_ASST_FLAG:
                    return CompanyAsst;
                case ORD_ASST_FLAG:
                    return OrderAsst;
                case SYS_PENETRATE_FLAG:
                    return SysAsst;
                case GOTO_ASST_FLAG:
                    return GotoAsst;
            }
        }

        // A value of 1 gives Single; 2, 0 and every other value give Group.
        switch (timConversationType) {
            case 1:
                return Single;
            case 2:
                return Group;
        }
        return Group;
    }

    /**
     * 根据自定义TIM单聊或群聊定位到对应的枚举值
     *
     * @param type 自定义TIM单聊或群聊
     * @return 圈聊会话类型
     */
    public static SessionType valueOfByType(int type) {
        // The first constant in declaration order wins, so the SUBS_VALUE ordinal always yields
        // Asst, never CompanyAsst, OrderAsst or CrmAsst. Any value with no match yields Group.
        for (SessionType sessionType : SessionType.values()) {
            if (sessionType.type == type) {
                return sessionType;
            }
        }
        return Group;
    }

    private SessionType(int type) {
        this.type = type;
    }

    /**
     * 对应TimValue的序号
     */
    public final int type;

    /**
     * 单聊指定userId拆分
     *
     * @param mUserId 用户id
     * @return 拆分后的用户id
     */
    public static QUserIdPart splitSingleUserId(@NonNull String mUserId) {
        // The whole id goes into the first part and the second part is empty; no splitting
        // happens.
        return new QUserIdPart(mUserId, "");
    }

    /**
     * TIM SDK使用的会话类型，会话类型为0表示无效类型，1表示单聊，2表示群组聊天
     */
    public int convertTIMConversationType() {
        // Every assistant kind except SysAsst counts as single chat (1). SysAsst reaches the
        // default branch and returns 0.
        switch (this) {
            case Single:
            case Asst:
            case FILE:
            case GotoAsst:
            case MailAsst:
            case GroupAsst:
            case OrderAsst:
            case CompanyAsst:
            case CrmAsst:
                return 1;
            case Group:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * TIM SDK使用的会话类型，会话类型为0表示无效类型，1表示单聊，2表示群组聊天
     */
    public int convertTIMConversationTypeValue() {
        return convertTIMConversationType();
    }

    /**
     * 是否是单聊
     */
    public boolean isSingleSession() {
        return equals(Single);
    }

    /**
     * 是否为群聊
     */
    public boolean isGroupSession() {
        return equals(Group);
    }

    /**
     * 是否为用户会话
     */
    public boolean isUserSession() {
        return equals(Single) || equals(Group);
    }

    /**
     * 是否使用H5内容
     */
    public boolean isWebViewContentSession() {
        // This adds GroupAsst to the set counted by isAsstSession.
        return isAsstSession() || equals(GroupAsst);
    }

    /**
     * 是否为可显示的会话
     */
    public boolean isShowAbleSession(@NonNull String sessionId) {
        // SysAsst is hidden for any id; every other type is hidden only for TMP_MSG_SESSION_ID.
        if (equals(SysAsst)) {
            return false;
        }
        return !sessionId.equals(TMP_MSG_SESSION_ID);
    }

    /**
     * 是否是助手会话
     */
    public boolean isAsstSession() {
        // GroupAsst, FILE, MailAsst, GotoAsst and SysAsst are not counted here.
        return equals(Asst) || equals(CompanyAsst) || equals(OrderAsst) || equals(CrmAsst);
    }

    /**
     * 是否是企业助手
     */
    public boolean isCompanyAsstSession() {
        return equals(CompanyAsst);
    }

    /**
     * 是否是订单助手
     */
    public boolean isOrderAsstSession() {
        return equals(OrderAsst);
    }

    /**
     * 是否是crm穿透相关助手
     */
    public boolean isCrmAsstSession() {
        return equals(CrmAsst);
    }

    /**
     * 是否是SysAsst类型，系统消息、系统助手
     */
    public boolean isSysAsstSession() {
        return equals(SysAsst);
    }
}
