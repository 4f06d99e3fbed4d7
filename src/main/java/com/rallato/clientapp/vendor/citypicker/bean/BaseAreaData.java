/*
 * Holds the id, name and selection flags shared by picker entries and reports item view type 0
 * through ViewTypeItem. Subclasses override the view type and add their own fields.
 */
package com.rallato.clientapp.vendor.citypicker.bean;

import view.ViewTypeItem;

import java.io.Serializable;

public class BaseAreaData implements Serializable, ViewTypeItem {

    public int id;
    public String name;
    public boolean isSelected;
    /**
     * Entries start enabled, so an entry is disabled only after setEnable(false).
     */
    public boolean isEnable = true;

    public int getId() {
        return id;
    }

    @Override
    public int getItemViewType() {
        // Base value. CityBean returns 4112 and ProvinceBean returns 4105 instead.
        return 0;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
