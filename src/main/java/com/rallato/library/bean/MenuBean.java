/*
 * Describes one entry of an action menu: literal label or string resource id, icon resource id, an
 * action code from the constants, and a view type. The view type starts at a fixed default and can
 * be changed for each bean.
 */
package com.rallato.library.bean;

import ui.adapter.ViewTypeProvider;

/**
 * 用于操作条的字体菜单
 */
public class MenuBean extends BaseBean implements ViewTypeProvider {

    /**
     * Action codes stored in menuType. Only the (String, int) constructor sets menuType, so beans
     * built with the other constructors hold 0, which is COPY, until setMenuType is called.
     */
    public static final int COPY = 0;
    public static final int DELETE = 1;
    public static final int COLLECT = 2;
    public static final int PULLBACK = 3;
    public static final int FORWARD = 4;
    public static final int CONVERT = 5;
    public static final int UP_TEXT = 6;

    private String menuStr;
    private int menuResid;
    private int menuStrId;
    private int menuType;
    /**
     * Default view type, returned by getItemViewType until setItemViewType replaces it.
     */
    private int itemViewType = 259;

    public MenuBean(String menuStr, int menuType) {
        this.menuStr = menuStr;
        this.menuType = menuType;
    }

    /**
     * Sets only the icon and string resource ids; menuStr stays null.
     */
    public MenuBean(int menuResid, int menuStrId) {
        this.menuResid = menuResid;
        this.menuStrId = menuStrId;
    }

    /**
     * Sets the icon and literal text; menuStrId stays 0.
     */
    public MenuBean(int menuResid, String menuStr) {
        this.menuResid = menuResid;
        this.menuStr = menuStr;
    }

    public String getMenuStr() {
        return menuStr;
    }

    public void setMenuStr(String menuStr) {
        this.menuStr = menuStr;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getMenuResid() {
        return menuResid;
    }

    public void setMenuResid(int menuResid) {
        this.menuResid = menuResid;
    }

    public int getMenuStrId() {
        return menuStrId;
    }

    public void setMenuStrId(int menuStrId) {
        this.menuStrId = menuStrId;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public int getItemViewType() {
        return itemViewType;
    }
}
