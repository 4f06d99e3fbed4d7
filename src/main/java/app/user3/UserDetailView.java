/*
 * View contract for the results the user-detail loader delivers: strings, beans, single or listed
 * company details and external contact details.
 */
package app.user3;

import com.rallato.clientapp.org.userdetail.bean.AppExternalDetailModel;
import com.rallato.clientapp.org.userdetail.bean.UserCompanyDetailsModel;
import com.rallato.library.bean.BaseBean;

import java.util.List;

/**
 * Adds these result callbacks to the contact callbacks of UserDetailBaseView.
 */
public interface UserDetailView extends UserDetailBaseView {



    /**
     * 公共的字符串返回结果
     */
     void onStringLoaded(String identifier) ;

    /**
     * 公共的bean返回结果
     */
     void onBeanLoaded(BaseBean o) ;

    /**
     * 加载用户详情
     */
    @Deprecated
    void onUserDetailLoaded(UserCompanyDetailsModel info);

    /**
     * 加载用户详情集合
     */
    void onUserDetailListLoaded(List<UserCompanyDetailsModel> infos);

    /**
     * 加载外部联系人详情
     */
     void onExternalDetailLoaded(AppExternalDetailModel infos) ;
}
