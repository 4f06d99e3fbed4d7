package com.rallato.clientapp.im.conversation.holder

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.rallato.clientapp.im.conversation.bean.CvsListNetworkBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * @desc 断网 holder
 */
class CvsListNetworkHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int
) : BaseViewHolder<CvsListNetworkBean>(parent, layoutId) {

    /**
     * Tapping the offline banner opens the system wireless settings so the user can reconnect.
     */
    override fun initListener(rootView: View) {
        rootView.setOnClickListener {
            mContext.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
    }
}
