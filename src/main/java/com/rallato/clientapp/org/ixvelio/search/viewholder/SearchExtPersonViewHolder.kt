/*
 * Renders one external-user search result row and decides whether it can be tapped. initView
 * caches the child views once, and each call to update fills in the avatar, name and company. It
 * then chooses the label and arrow state from hasColleague and hasExt. Rows for colleagues or
 * people already added are dimmed to half alpha and lose their click listener. Other rows open
 * AddOrUpdateIxveLioActivity when tapped.
 */
package com.rallato.clientapp.org.ixvelio.search.viewholder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.ixvelio.AddOrUpdateIxveLioActivity
import com.rallato.clientapp.org.ixvelio.bean.ExtUserSimpleInfoModel
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import app.util4.ImageLoader
import app.util4.TextHelper
import app.util4.StringHelper

class SearchExtPersonViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<ExtUserSimpleInfoModel>(parent, layoutId) {

    /**
     * All these views are assigned in initView, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ivHead: ImageView
    lateinit var tvHead: TextView
    lateinit var tvName: TextView
    lateinit var tvCompanyName: TextView
    lateinit var rlMask: View
    lateinit var llLables: LinearLayout
    lateinit var tvAdded: TextView
    lateinit var tvBuddy: TextView
    lateinit var ivRight: ImageView

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivHead = rootView.findViewById(R.id.ivHead)
        tvHead = rootView.findViewById(R.id.tvHead)
        tvName = rootView.findViewById(R.id.tvName)
        tvCompanyName = rootView.findViewById(R.id.tvCompanyName)
        rlMask = rootView.findViewById(R.id.rlMask)
        llLables = rootView.findViewById(R.id.llLables)
        tvAdded = rootView.findViewById(R.id.tvAdded)
        tvBuddy = rootView.findViewById(R.id.tvBuddy)
        ivRight = rootView.findViewById(R.id.ivRight)
    }

    override fun update(data: ExtUserSimpleInfoModel, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // With a non-blank avatar URL the image view shows the picture. Otherwise the image view
        // is hidden and a text avatar built from the name is shown instead.
        if (!StringHelper.isBlank(data.headPortrait)) {
            ivHead.visibility = View.VISIBLE
            tvHead.visibility = View.GONE
            ImageLoader.loadCommonAvatarImage(mContext, data.headPortrait, ivHead)
        } else {
            ivHead.visibility = View.GONE
            tvHead.visibility = View.VISIBLE
            tvHead.text = TextHelper.avatarText(data.name)
        }
        tvName.text = data.name
        tvCompanyName.text = data.companyName

        var isAdded = false //已添加
        val hasAdded = data.hasExt
        // Only a value of exactly 1 sets the flag; null or 0 leave it false.
        if (hasAdded != null && hasAdded == 1) {
            isAdded = true
        }
        var isExtPerson = false //企业内同事
        val hasColleague = data.hasColleague
        if (hasColleague != null && hasColleague == 1) {
            isExtPerson = true
        }
        //不可添加
        val canAdd = isAdded || isExtPerson

        // Colleague status takes precedence: a row with both flags at 1 shows the buddy label, not
        // the added label.
        if (isExtPerson) {
            llLables.visibility = View.VISIBLE
            tvBuddy.visibility = View.VISIBLE
            tvAdded.visibility = View.GONE
            ivRight.visibility = View.GONE
        } else if (isAdded) {
            llLables.visibility = View.VISIBLE
            tvBuddy.visibility = View.GONE
            tvAdded.visibility = View.VISIBLE
            ivRight.visibility = View.GONE
        } else {
            llLables.visibility = View.GONE
            tvBuddy.visibility = View.GONE
            tvAdded.visibility = View.GONE
            ivRight.visibility = View.VISIBLE
        }

        // When either flag is set, the row is dimmed and made unclickable. The listener is also
        // cleared, so a listener from an earlier bind of this holder does not survive.
        if (canAdd) {
            rlMask.alpha = 0.5f
            rootView().setOnClickListener(null)
            rootView().isClickable = false
        }else{
            rlMask.alpha = 1f
            rootView().isClickable = true
            // mData is read when the click happens, not at bind time. It is passed to the activity
            // under the key extUserSimpleInfoModelObj.
            rootView().setOnClickListener { view ->
                val context = view.context
                val intent = Intent(context, AddOrUpdateIxveLioActivity::class.java)
                intent.putExtra("extUserSimpleInfoModelObj", mData)
                context.startActivity(intent)
            }
        }


    }

}
