/*
 * Describes one row of a "more options" list. It adds a text color resource id to the base click
 * type and reports a fixed view type.
 */
package com.rallato.library.bean;

import ui.adapter.ViewTypeProvider;

/**
 * 描述：更多选项bean
 */
public class MoreItemBean extends BaseBean implements ViewTypeProvider {

    /**
     * Stays 0 until setTextColorId is called.
     */
    private int textColorId;

    @Override
    public int getItemViewType() {
        return 329;
    }

    public int getTextColorId() {
        return textColorId;
    }

    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
    }
}
