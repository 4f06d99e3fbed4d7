/*
 * Renders a TotalTitle into one TextView by putting the count into the template and coloring the
 * inserted number.
 */
package com.rallato.clientapp.me.content.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class TotalViewHolder(parent: ViewGroup) : BaseViewHolder<TotalTitle>(parent,R.layout.item_layout_total_title) {

	private lateinit var numTv: TextView

	override fun initView(rootView: View) {
		super.initView(rootView)
		numTv = rootView.findViewById(R.id.tv_num)
	}

	override fun update(data: TotalTitle, payloads: MutableList<Any>) {
		super.update(data, payloads)
		val numStr = data.num.toString()
		// index comes from the first "%" while replace fills every one, so only the first number
		// is colored. For example, template "共%条" with num 25 gives "共25条", with characters 1 up
		// to 3, "25", colored #3981F4.
		val index = data.template.indexOf("%")
		val str = data.template.replace("%",numStr)
		val spannableStringBuilder = SpannableStringBuilder(str);
		spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#3981F4")),index,index + numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		numTv.text = spannableStringBuilder
	}
}
