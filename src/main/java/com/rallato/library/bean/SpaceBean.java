/*
 * Describes a spacer row with a height and a background color resource id. Its view type starts at
 * a fixed default and can be replaced for each bean.
 */
package com.rallato.library.bean;

import ui.adapter.ViewTypeProvider;

public class SpaceBean extends BaseBean implements ViewTypeProvider {

    private int height;
    private int bgColorId;
    /**
     * Public, and also settable through setItemViewType; getItemViewType returns whatever value
     * was written last.
     */
    public int itemViewType = 264;

    /**
     * With this constructor, height and bgColorId both stay 0 until set.
     */
    public SpaceBean() {
    }

    public SpaceBean(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    public void setBgColorId(int bgColorId) {
        this.bgColorId = bgColorId;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public int getItemViewType() {
        return itemViewType;
    }
}
