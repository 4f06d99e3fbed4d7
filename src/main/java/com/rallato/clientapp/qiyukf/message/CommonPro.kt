package com.rallato.clientapp.qiyukf.message

/**
 * 公共数据接口
 */
interface CommonPro
