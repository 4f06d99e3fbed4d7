package app.person;

import view3.BaseView;

/**
 * Callbacks from ExtPersonPresenter to its view.
 */
public interface ExtPersonView extends BaseView {
    /**
     * 请求成功后，刷新界面数据
     * @param obj 请求返回数据
     * @param mode 请求码
     * */
    <T> void refreshData(T obj, int mode);

    /**
     * 显示吐司
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     * */
    void showToastMessage(int errorCode, String errorMsg);

    /**
     * 跳转到登录页
     * */
    void startToLoginActivity();
}
