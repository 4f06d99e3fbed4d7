package com.rallato.clientapp.common.common.bean;

/**
 * common bean占位类
 */
public final class PlaceholderBean {

}
