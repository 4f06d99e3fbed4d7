/*
 * Serializable base for list beans, holding an int click type and a click hook that does nothing
 * unless a subclass overrides it.
 */
package com.rallato.library.bean;

import android.app.Activity;

import java.io.Serializable;

/**
 * 基类
 */
public abstract class BaseBean implements Serializable {

    //点击类型
    protected int clickType;

    public Integer getClickType(){return clickType;}
    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public void setClickType(Integer clickType){this.clickType = clickType;}
    /**
     * Returns this, so the click type can be set inline while a bean is built.
     */
    public BaseBean setClickTypeAndReturn(Integer clickType){this.clickType = clickType; return this;}

    /**
     * 点击事件（需要的时候再重写）
     */
    public void onBeanClick(Activity activity) {}

}
