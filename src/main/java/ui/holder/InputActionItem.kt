/*
 * Picture-grid button item rendered through pictureGridAddMeta. Both flags are fixed at
 * construction, and the one-argument constructor leaves isHideClearButton false. pending is freely
 * writable and holds an optional MediaItem.
 */
package ui.holder

import app.media.picker.MediaItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import me.holder.pictureGridAddMeta

/**
 * 按钮
 */
class InputActionItem : HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *> = pictureGridAddMeta

    /**
     * 是否为添加按钮
     */
    var isAddButton: Boolean
        private set

    /**
     * 是否隐藏清除按钮
     */
    var isHideClearButton: Boolean = false
        private set

    var pending: MediaItem? = null

    constructor(isAddButton: Boolean) {
        this.isAddButton = isAddButton
    }

    constructor(isAddButton: Boolean, isHideClearButton: Boolean) {
        this.isAddButton = isAddButton
        this.isHideClearButton = isHideClearButton
    }
}
