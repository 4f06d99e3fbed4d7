/*
 * View callback that delivers a page of the external contact list, tagged with the request type
 * that asked for it.
 */
package app.person2;

import com.rallato.greendao.temp_org.AppExternalPersonListVo;
import com.rallato.library.bean.ListBaseBean;

import view3.BaseView;

public interface ExternalPersonListCallback extends BaseView {
    //获取外部联系人列表
    void onExternalPersonList(int requestType, ListBaseBean<AppExternalPersonListVo> info);
}
