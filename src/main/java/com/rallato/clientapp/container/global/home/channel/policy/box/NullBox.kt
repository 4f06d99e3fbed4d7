/*
 * A singleton empty Box whose holderMetaData getter throws NotImplementedError whenever it is
 * read.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 空白 Box
 */
object NullBox : Box(){
    override val holderMetaData: HolderMetaData<*, *> get() {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

}
