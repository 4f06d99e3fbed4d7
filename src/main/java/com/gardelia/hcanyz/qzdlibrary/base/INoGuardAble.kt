package com.gardelia.hcanyz.qzdlibrary.base

/**
 * 表明继承类或者实现类不需要进行守护检测
 */
interface INoGuardAble
