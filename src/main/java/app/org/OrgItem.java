/*
 * List row for an organisation entry with a title, company and department id, reporting view type
 * 771 so the adapter picks its layout. It carries common-selector state through CommonSelect, and
 * the three selector flags are stored booleans that start false. Single selection is not stored:
 * its getter returns false and its setter discards the value.
 */
package app.org;

import com.rallato.greendao.temp_org.CommonSelect;
import com.rallato.library.bean.BaseBean;

import ui.adapter.ViewTypeProvider;

public class OrgItem extends BaseBean implements ViewTypeProvider, CommonSelect {
    private String title;// 标题
    private String company;// 所属企业
    private String deparentMentId;// 所属部门
    private boolean commonSelected;// 公共选择器-是否被选中
    private boolean commonUnEnable;// 公共选择器-是否不可点击事情
    private boolean commonUnUse;// 公共选择器-是否显示对勾

    @Override
    public int getItemViewType() {
        return 771;
    }

    public OrgItem() {
    }

    /**
     * Leaves every selector flag false, so a new row starts unselected and not disabled.
     */
    public OrgItem(String title, String company, String deparentMentId) {
        this.title = title;
        this.company = company;
        this.deparentMentId = deparentMentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDeparentMentId() {
        return deparentMentId;
    }

    public void setDeparentMentId(String deparentMentId) {
        this.deparentMentId = deparentMentId;
    }

    /**
     * The selection lives only on this object, so the list holding it must keep the same instance
     * for the state to persist.
     */
    @Override
    public boolean getCommonSelected() {
        return commonSelected;
    }

    @Override
    public void setCommonSelected(boolean commonSelected) {
        this.commonSelected = commonSelected;
    }

    @Override
    public boolean getCommonUnEnable() {
        return commonUnEnable;
    }

    @Override
    public void setCommonUnEnable(boolean commonUnEnable) {
        this.commonUnEnable = commonUnEnable;
    }

    @Override
    public boolean getCommonUnUse() {
        return commonUnUse;
    }

    @Override
    public void setCommonUnUse(boolean commonUnUse) {
        this.commonUnUse = commonUnUse;
    }

    @Override
    public boolean getSingleSelected() {
        return false;
    }

    @Override
    public void setSingleSelected(boolean isSelect) {}

}
