/*
 * Describes a session for display through name, type, company, remark and icon accessors. A static
 * helper merges the remark and the show name into one label.
 */
package bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.common.bean.QUserCompany;

public interface SessionItem {
    /**
     * 获取会话名称
     */
    String getSessionName();

    /**
     * 获取会话类型
     */
    int getType();

    /**
     * 是否是同一条会话
     *
     * @param group 需要比较的会话
     */
    boolean isSameSession(@NonNull SessionItem group);

    /**
     * 获取默认名称，一般作为兜底使用
     */
    String getDefaultName();

    /**
     * 获取公司id
     */
    String getCompanyId();

    /**
     * 获取展示名称
     */
    String getShowName();

    /**
     * 备注
     */
    String getRemark();

    /**
     * 获取头像地址
     */
    String getIconUrl();

    /**
     * 获取公司信息
     */
    @Nullable
    QUserCompany getCompany();

    /**
     * The label depends on which of remark and show name are non-empty, with null counting as
     * empty. If both are set it returns "remark(showName)", for example "Team(Sales)"; if only one
     * is set it returns that one; if neither is set it falls back to getDefaultName.
     */
    static String buildDisplayName(@NonNull SessionItem groupInfo) {
        String remark = groupInfo.getRemark();
        String showName = groupInfo.getShowName();
        if (!TextUtils.isEmpty(remark) && !TextUtils.isEmpty(showName)) {
            return String.format("%s(%s)", remark, showName);
        } else if (!TextUtils.isEmpty(remark) && TextUtils.isEmpty(showName)) {
            return remark;
        } else if (TextUtils.isEmpty(remark) && !TextUtils.isEmpty(showName)) {
            return showName;
        } else {
            return groupInfo.getDefaultName();
        }
    }
}
