package com.rallato.clientapp.common.common.api.bean

/**
 * @描述 JsonBean基础类
 *
 */
interface IApiBean
