package com.gardelia.hcanyz.qzdlibrary.base.holder

/**
 *  描述：维护 类与所使用的 Holder HolderMetaData 一对一的关系
 */
interface HolderMetaDataProvider {

    /**
     * A single metadata entry for each implementing class; adapters use it to choose and create
     * the holder.
     */
    val holderMetaData: HolderMetaData<*, *>

}
