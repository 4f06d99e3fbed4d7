/*
 * Wraps an OtherUserBean as an entry in an indexed member list and binds it to the member
 * view-holder factory. Entries marked as top are not converted to pinyin. How the suspension
 * header is shown is decided per entry.
 */
package app.im.member

import android.text.TextUtils
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.group.setting.member.viewholder.MemberViewHolder
import com.rallato.greendao.temp_org.OtherUserBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import contact.index.SuspensionIndexBean

class MemberListItem(var otherUserBean: OtherUserBean) : SuspensionIndexBean(),
    HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<MemberListItem, MemberViewHolder> =
        ImViewHolderFactories.memberFactory

    override fun getTarget(): String {
        // Tries the pinyin name first, then the username, then the show name, and finally "#". For
        // example, a bean with an empty pinyin name and username but with a show name returns the
        // show name.
        return if (TextUtils.isEmpty(otherUserBean.usernamePinyin)) {
            if (TextUtils.isEmpty(otherUserBean.username)) {
                if (TextUtils.isEmpty(otherUserBean.showName)) {
                    "#"
                } else otherUserBean.showName
            } else otherUserBean.username
        } else otherUserBean.usernamePinyin
    }

    override fun isNeedToPinyin(): Boolean {
        return !otherUserBean.isTop()
    }

    override fun isShowSuspension(): Boolean {
        // Non-top entries always show the header; a top entry shows it only when its suspensionTag
        // is non-empty.
        return !(otherUserBean.isTop && suspensionTag.isEmpty())
    }
}
