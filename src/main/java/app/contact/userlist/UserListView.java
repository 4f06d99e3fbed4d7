package app.contact.userlist;

import com.rallato.greendao.temp_org.UserInfoModel;
import com.rallato.library.bean.ListBaseBean;

import view3.BaseView;

/**
 * View callbacks for loading and refreshing a user list and reporting request failures.
 */
public interface UserListView extends BaseView {

    /**
     * 显示用户列表
     *
     * @param bean 用户信息
     */
    void onUserListLoaded(ListBaseBean<UserInfoModel> bean);

    /**
     * 显示刷新的用户列表
     *
     * @param bean 用户信息
     */
    void onUserListRefreshed(ListBaseBean<UserInfoModel> bean);

    /**
     * 请求失败
     *
     * @param errorCode   错误码
     * @param requestType 请求的类型
     * @param msg         请求的信息
     */
    void onRequestFailed(int errorCode, int requestType, String msg);
}
