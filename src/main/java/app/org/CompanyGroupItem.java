/*
 * List row holding a company's id, name, avatar, the departments to show and a fold flag. It
 * reports view type 772 so the adapter picks the company-group layout.
 */
package app.org;

import com.rallato.clientapp.org.home.bean.UserInDepartmentBean;
import com.rallato.library.bean.BaseBean;

import java.util.List;

import ui.adapter.ViewTypeProvider;

/**
 * 企业展示项
 */
public class CompanyGroupItem extends BaseBean implements ViewTypeProvider {
    public String companyId;// 企业id
    public String companyName;// 企业名称
    public String imageUrl;// 企业头像
    public List<UserInDepartmentBean> showDepartments;// 显示的部门信息
    public boolean isFold;// 企业中的部门是否折叠

    @Override
    public int getItemViewType() {
        return 772;
    }

    public CompanyGroupItem() {
    }

    /**
     * Keeps the given list reference as passed; id, name and avatar stay null until assigned.
     */
    public CompanyGroupItem(List<UserInDepartmentBean> departments, boolean isFold) {
        this.showDepartments = departments;
        this.isFold = isFold;
    }

}
