/*
 * Binds one group member row. When the member has no head portrait, it hides the image and shows a
 * text avatar; otherwise it loads the avatar into the image view. It then sets the display name
 * and shows the owner tag from isTop. initView must run before update, because it looks up the
 * four views that update writes to.
 */
package com.rallato.clientapp.im.group.setting.member.viewholder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.im.R
import com.rallato.clientapp.vendor.utils.setShown
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.im.member.MemberListItem
import app.util4.ImageLoader
import app.util4.TextHelper

/**
 * 群成员viewHolder
 */
class MemberViewHolder(parent: ViewGroup) :
    BaseViewHolder<MemberListItem>(parent, R.layout.show_group_member_item) {
    private var headImage: ImageView? = null
    private var headText: TextView? = null
    private var nameText: TextView? = null
    private var ownerText: TextView? = null

    override fun initListener(rootView: View) {
        super.initListener(rootView)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        headImage = rootView.findViewById(R.id.group_member_head)
        headText = rootView.findViewById(R.id.tv_head)
        nameText = rootView.findViewById(R.id.tv_name)
        ownerText = rootView.findViewById(R.id.tv_owner)
    }

    override fun update(data: MemberListItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        val url = data.otherUserBean.headPortrait
        val userName = data.otherUserBean.username
        // TextUtils.isEmpty counts null and "" as empty, so a whitespace-only URL still takes the
        // image branch. Blank is different: a username of "  " is blank, so showName is used for
        // both the avatar text and the name.
        if (TextUtils.isEmpty(data.otherUserBean.headPortrait)) {
            headImage?.setShown(false)
            headText?.setShown(true)
            headText?.text = TextHelper.avatarText(
                if (userName.isBlank())
                    data.otherUserBean.showName
                else
                    userName
            )
        } else {
            headImage?.setShown(true)
            headText?.setShown(false)
            ImageLoader.loadCommonAvatarImage(mContext, url, headImage)
        }
        nameText?.text = if (userName.isBlank())
            data.otherUserBean.showName
        else
            userName
        // The owner label is visible only while isTop is true, and hidden again when the view is
        // reused for another member.
        ownerText?.setShown(data.otherUserBean.isTop)
    }
}
