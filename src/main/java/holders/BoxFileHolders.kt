package holders

import com.rallato.clientapp.container.global.home.channel.policy.box.BoxFile
import com.rallato.clientapp.container.global.home.channel.policy.box.holder.BoxFileViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

private val boxFile by lazy {
    HolderMetaData(BoxFile::class.java, R.layout.holder_box_file, ::BoxFileViewHolder)
}

/** The policy tab's policy-file card (BoxFile) and its holder, as BoxFile asks for it. */
fun createHolderMetaData(): HolderMetaData<BoxFile, BoxFileViewHolder> = boxFile
