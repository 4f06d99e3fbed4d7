/*
 * Shows one titled group of search keywords as a flex list of items, with an optional clear
 * button. update styles and positions the title from the bean, refreshes the clear button and
 * replaces the adapter's list, which also decides whether the holder is shown at all. Clicks reach
 * the holder's listener by two routes: the clear button calls it directly, and item taps arrive
 * through an action LiveData from the view model returned by holderActivityViewModel, observed
 * with the holder's lifecycle owner. Because update overwrites the listener from the bean, the
 * listener in effect is the one from the latest bind.
 */
package com.rallato.clientapp.container.search.holder

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.listitem2.holderActivityViewModel
import app.listitem2.holderLifecycleOwner
import app.search6.TitleStyle
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.container.search.bean.SearchKeyHolderBean
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.hideView
import com.rallato.clientapp.vendor.utils.setTextSizeDimen
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter

/**
 *
 * 搜索关键词列表
 *
 */
@StabilityInferred(parameters = 0)
class SearchKeyShowHolder(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_common_searchkey_show
) : BaseViewHolder<SearchKeyHolderBean>(parent, layoutId) {

    /**
     * These are assigned in initView, and touching them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ivClear: ImageView
    lateinit var tvTip: TextView
    /**
     * The listener is read at click time, so each click goes to whichever listener is current
     * then.
     */
    var listener: SearchKeyListener? = null

    /** Sets the listener the clear and item clicks go to (each bound bean may replace it). */
    fun bindSearchKeyListener(searchKeyListener: SearchKeyListener) {
        listener = searchKeyListener
    }
    lateinit var flexContent: ViewGroup

    /**
     * The adapter is created lazily with its own ViewHolderHelper built from mQZDContext.
     */
    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    override fun update(data: SearchKeyHolderBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        listener = data.searchKeyListener

        // A null bean or an unmatched style leaves the title's size, typeface and colour as the
        // previous bind left them.
        when (data.bean?.searchStyle) {
            TitleStyle.BLACK_TITLE_WHITE_BACKGROUND -> {
                // This style uses a real bold typeface and turns fake bold off, so the two are not
                // stacked.
                tvTip.setTextSizeDimen(mContext.resources.getDimensionPixelSize(R.dimen.common_34))
                tvTip.paint.isFakeBoldText = false
                tvTip.typeface = Typeface.DEFAULT_BOLD
                tvTip.setTextColor(ContextCompat.getColor(mContext, R.color.common_0a0a17))
            }
            TitleStyle.GRAY_TITLE_GRAY_BACKGROUND -> {
                tvTip.setTextSizeDimen(mContext.resources.getDimensionPixelSize(R.dimen.dimen_size_26))
                //加粗
                tvTip.typeface = Typeface.DEFAULT
                // This style keeps the plain typeface and draws it with fake bold instead.
                tvTip.paint.isFakeBoldText = true
                tvTip.setTextColor(ContextCompat.getColor(mContext, R.color.common_768aa5))
            }
            else -> {

            }
        }
        // The cast assumes the title sits in a ConstraintLayout, and any other parent throws
        // ClassCastException. Reassigning layoutParams afterwards makes the new margin take
        // effect.
        val titleParams = tvTip.layoutParams as ConstraintLayout.LayoutParams
        // The first row gets the larger top margin, dimen_size_35, while later rows get
        // dimen_size_18.
        titleParams.topMargin = if (data.bean?.isFirstRow == true) {
            mContext.resources.getDimensionPixelSize(R.dimen.dimen_size_35)
        } else {
            mContext.resources.getDimensionPixelSize(R.dimen.dimen_size_18)
        }
        tvTip.layoutParams = titleParams
        tvTip.text = data.bean?.name

        // A null bean or a null flag counts as false and hides the button.
        ivClear.setVisibleOrGone(data.bean?.showClearBt == true)
        // With no sub-list, the adapter is emptied, the holder is shown and the bind stops here.
        val subData = data.bean?.data
        if (subData == null) {
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
            rootView().setVisibleOrGone(true)
            return
        }
        if (subData.isEmpty()) {
            // An empty sub-list empties the adapter and hides the holder.
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
            rootView().hideView()
            return
        }

        // A non-empty list replaces the adapter's contents wholesale.
        adapter.datas.clear()
        adapter.datas.addAll(subData)
        adapter.notifyDataSetChanged()
        rootView().setVisibleOrGone(true)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivClear = rootView.findViewById(R.id.iv_clear)
        tvTip = rootView.findViewById(R.id.tv_tip)
        flexContent = rootView.findViewById(R.id.flex_content)
        ivClear.setOnClickListener {
            listener?.onClearClick()
        }
        flexContent.bindAdapter(adapter)

        // Every action with this key is forwarded, whichever holder's item posted it, and other
        // actions are ignored. Its data must be a SearchKeyItemBean, or the cast throws.
        holderActivityViewModel(SimpleViewModel::class.java).actionLiveData().observe(holderLifecycleOwner(), Observer {
            when (it?.action) {
                "CommonBgTextHolder_click" -> {
                    listener?.onItemClick(it.data as SearchKeyItemBean)
                }
            }
        })
    }

    /**
     * These are callbacks for keyword taps and the clear button, and the implementation comes from
     * the bean or from bindSearchKeyListener.
     */
    interface SearchKeyListener {
        fun onItemClick(searchItem: SearchKeyItemBean)
        fun onClearClick()
    }
}
