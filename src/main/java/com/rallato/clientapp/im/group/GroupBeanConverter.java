/*
 * Converts IM group and member data, user-info models and person-selection beans into
 * OtherUserBean, and OtherUserBean into QUserIdPart. Every method is static and keeps no state.
 * The list methods loop over the single-item converters and always return a new list, which is
 * empty for a null or empty input. The single-item converters handle null in two ways:
 * toUserIdPart returns an empty part, while the OtherUserBean builders return null, and that null
 * is then added to the list.
 */
package com.rallato.clientapp.im.group;

import app.config.LoginProvider;

import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.greendao.temp_org.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

import app.userinfo.TimUserInfo;

/**
 * 群聊相关实体转换工具类
 */
public class GroupBeanConverter {


    /**
     * A null element still yields an element in the result, because toUserIdPart returns an empty
     * part rather than null, so the output always has the same size as a non-empty input.
     */
    public static List<QUserIdPart> toUserIdParts(List<OtherUserBean> list) {
        List<QUserIdPart> parts = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                OtherUserBean otherUserBean = list.get(i);
                QUserIdPart part = toUserIdPart(otherUserBean);
                parts.add(part);
            }
        }
        return parts;
    }

    /**
     * Members with role 0 go to the head of the list. With several of them, each is inserted at
     * index 0, so they come out in reverse of their input order, and other members keep their
     * order. A null element throws on getMemberRole.
     */
    public static List<OtherUserBean> toOtherUserBeans(List<QGroupMemberInfo> list) {
        List<OtherUserBean> list1 = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                QGroupMemberInfo qGroupMemberInfo = list.get(i);
                if(qGroupMemberInfo.getMemberRole() ==0) // 角色为 0 的成员放在最前
                    list1.add(0,toOtherUserBean(qGroupMemberInfo));
                else
                    list1.add(toOtherUserBean(qGroupMemberInfo));
            }
        }
        return list1;
    }

    /**
     * A null bean gives a new part with userId and companyId left unset rather than null, so
     * callers always get an object.
     */
    public static QUserIdPart toUserIdPart(OtherUserBean otherUserBean) {
        QUserIdPart part = new QUserIdPart();
        if(otherUserBean != null){
            part.setUserId(otherUserBean.getIdentifier());
            part.setCompanyId(otherUserBean.getCompanyId());
        }
        return part;
    }

    /**
     * The remark fills account, nickname and username at once. The identifier comes from the
     * default name, pinyin from the name index, and companyName from the role description, not
     * from any company field.
     */
    public static OtherUserBean toOtherUserBean(QGroupMemberInfo info) {
        if (info == null) return null;
        OtherUserBean bean = new OtherUserBean();
        bean.identifier = info.getDefaultName();
        bean.account = info.getRemark();
        bean.headPortrait = info.getIconUrl();
        bean.showName = info.getShowName();
        bean.nickname = info.getRemark();
        bean.username = info.getRemark();
        bean.usernamePinyin = info.getNameIndex();
        bean.role = info.getMemberRole();
        bean.userPlatform = info.getType();
        bean.companyId = info.getCompanyId();
        bean.companyName = info.getRoleDesc();
        return bean;
    }

    /**
     * Member fields come only from timInfo. If groupInfo is null the method returns early, leaving
     * companyId and companyName unset. Otherwise both are derived from the group's company values
     * through the two pick helpers on timInfo.
     */
    public static OtherUserBean fromGroupMember(TimUserInfo timInfo, QGroupInfo groupInfo) {
        if (timInfo == null) return null;
        OtherUserBean bean = new OtherUserBean();
        bean.identifier = timInfo.getDefaultName();
        bean.account = timInfo.getRemark();
        bean.headPortrait = timInfo.getIconUrl();
        bean.showName = timInfo.getShowName();
        bean.nickname = timInfo.getSessionName();
        bean.username = timInfo.getRemark();
        bean.usernamePinyin = timInfo.getSortKey();
        bean.userPlatform = timInfo.getType();
        if (groupInfo == null) return bean;
        bean.companyId = timInfo.pickForPlatform(groupInfo.getCompanyId());
        bean.companyName = timInfo.pickOrDefaultCompany(groupInfo.getCompanyName());
        return bean;
    }

    /**
     * Only six fields are copied. showName, usernamePinyin, role and userPlatform stay at their
     * defaults.
     */
    public static OtherUserBean fromSelectPerson(CommonSelectPersonBean commonSelectPersonBean) {
        if (commonSelectPersonBean == null) return null;
        OtherUserBean bean = new OtherUserBean();
        bean.setIdentifier(commonSelectPersonBean.commonidentifier());
        bean.setUsername(commonSelectPersonBean.commonRealUserName());
        bean.setCompanyId(commonSelectPersonBean.commonCompanyId());
        bean.setCompanyName(commonSelectPersonBean.commonCompanyName());
        bean.setHeadPortrait(commonSelectPersonBean.commonHeadPortrait());
        bean.setNickname(commonSelectPersonBean.commonRealNickname());
        return bean;
    }



    /**
     * usernamePinyin gets the raw username, not a sort key, and the model's nickname goes into
     * showName.
     */
    public static OtherUserBean fromUserInfo(UserInfoModel userInfoModel) {
        if (userInfoModel == null) return null;
        OtherUserBean bean = new OtherUserBean();
        bean.identifier = userInfoModel.getIdentifier();
        bean.username = userInfoModel.getUsername();
        bean.usernamePinyin = userInfoModel.getUsername();
        bean.headPortrait = userInfoModel.getHeadPortrait();
        bean.showName = userInfoModel.getNickname();
        // The company is the logged-in account's company from LoginProvider, not a value read from
        // the model, so this needs a provider to be available.
        bean.companyId = LoginProvider.LoginProviderHelper.getProvider().getCompanyId();
        return bean;
    }

    /**
     * A null element maps to a null element in the result, because fromUserInfo returns null for
     * it.
     */
    public static List<OtherUserBean> fromUserInfoList(List<UserInfoModel> friendModelList) {
        List<OtherUserBean> list = new ArrayList<>();

        if (friendModelList != null && friendModelList.size() > 0) {
            for (int i = 0; i < friendModelList.size(); i++) {
                UserInfoModel userInfoModel = friendModelList.get(i);
                OtherUserBean userBean = fromUserInfo(userInfoModel);
                list.add(userBean);
            }
        }
        return list;
    }

}
