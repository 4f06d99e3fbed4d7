/*
 * Holds the text of a heading row for a list and reports a fixed view type, so adapters can lay
 * out these rows apart from others.
 */
package com.rallato.library.bean;

import ui.adapter.ViewTypeProvider;

public class ListTitleBean extends BaseBean implements ViewTypeProvider {

    //标题名称
    private String titleName;

    /**
     * The title may be changed later through setTitleName.
     */
    public ListTitleBean(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public int getItemViewType() {
        return 4115;
    }
}
