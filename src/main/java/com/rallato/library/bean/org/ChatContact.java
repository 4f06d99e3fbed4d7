/*
 * Keeps static lists for contact selection, department selection, forward targets and group chats,
 * shared by every caller in the process. clear() empties only the single-select and department
 * lists.
 */
package com.rallato.library.bean.org;

import com.rallato.library.bean.BaseBean;
import com.rallato.library.bean.ChatGroupBean;
import com.rallato.library.bean.ForwardBean;

import java.util.ArrayList;
import java.util.List;

import app.util.view.ViewUtils;

public class ChatContact {

    public static List<Object> mCommonPersonSelectedBean = new ArrayList<>(); //通讯录选择联系人对象
    public static List<BaseBean> mSingleSelect = new ArrayList<>(); //单选切换过程中保存的所有已选的人
    public static List<BaseBean> mDepartmentSelect = new ArrayList<>(); //部门选人的
    public static List<BaseBean> mOldSingleSelect = new ArrayList<>(); //进入新增页面的时候数据备份
    public static List<ForwardBean> mForwardSelectList = new ArrayList<>();
    /**
     * 群聊列表(@群聊号用)
     */
    public static List<ChatGroupBean> mChatGroupBeans = new ArrayList<>();

    public static void clear() {
        // mCommonPersonSelectedBean, mOldSingleSelect, mForwardSelectList and mChatGroupBeans keep
        // their contents, so callers must clear them directly.
        if (!ViewUtils.isEmptyList(mSingleSelect)) {
            mSingleSelect.clear();
        }
        if (!ViewUtils.isEmptyList(mDepartmentSelect)) {
            mDepartmentSelect.clear();
        }
    }
}
