/*
 * Holds a tab's title, subtitle, has-data flag, selected flag and business id, and reports one
 * fixed view type. Subclasses only supply the click type.
 */
package com.rallato.library.bean;

import ui.adapter.ViewTypeProvider;

public abstract class BaseTabBean implements ViewTypeProvider {

    //tab标题
    protected String tabTitle;
    //副标题
    protected String subTitle;
    //是否有数据
    protected boolean isHaveData;
    //是否选择
    protected boolean isSelected;
    //业务id
    protected int id;

    //获取点击类型
    public abstract int getClickType();

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isHaveData() {
        return isHaveData;
    }

    public void setHaveData(boolean haveData) {
        isHaveData = haveData;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getItemViewType() {
        // Every subclass shares this view type unless it overrides the method, so an adapter that
        // chooses layouts by view type gives all tabs the same layout.
        return 293;
    }
}
