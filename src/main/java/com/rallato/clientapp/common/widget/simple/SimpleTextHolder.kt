/*
 * Binds a title and a right-hand button from a TextData. After setting the title text, update
 * hands each view to a data hook. The title hook sets a 32-unit dimension as the text size by
 * default, and the button hook does nothing by default. When clickable is set, the title and the
 * button each post an action to SimpleViewModel under its own key, carrying the current data.
 * SimpleTextHolderBean turns off the title resize and lets its meta be replaced.
 */
package com.rallato.clientapp.common.widget.simple

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel

/**
 * 描述：左侧文字右侧按钮布局
 */
class SimpleTextHolder(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_simpletext_defalut,
    private val clickable: Boolean = true
) :
    BaseViewHolder<SimpleTextHolder.TextData>(parent, layoutId) {

    /**
     * The views are nullable, so the listeners and hooks skip any view that the layout does not
     * contain.
     */
    private var titleTv: TextView? = null
    private var rightBtnTv: TextView? = null
    private var bottomLine: View? = null
    override fun initView(rootView: View) {
        super.initView(rootView)
        titleTv = rootView.findViewById(R.id.tv_title)
        rightBtnTv = rootView.findViewById(R.id.tv_right_bt)
        bottomLine = rootView.findViewById(R.id.bottom_line)
        // The two keys let observers tell a title tap from a button tap. Both carry mData, which
        // can be null if the holder has not been bound yet.
        if (clickable){
            titleTv?.setOnClickListener {
                holderViewModel(SimpleViewModel::class.java).actionLiveData
                    .setValue(ActionItem("SimpleTextHolder_click", mData))
            }
            rightBtnTv?.setOnClickListener {
                holderViewModel(SimpleViewModel::class.java).actionLiveData
                    .setValue(ActionItem("SimpleTextHolder_right_btn_click", mData))
            }
        }
    }

    /**
     * The text is set before the hook runs, so a hook can restyle the view or overwrite its text.
     */
    override fun update(data: TextData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        titleTv?.text = data.stName
        titleTv?.let {
           data.stHandleTitleView(it)
        }
        rightBtnTv?.let {
            data.stHandleRightBtn(it)
        }
    }

    interface TextData {
        val stName: CharSequence
        /**
         * The dimension is read as pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
         * second time.
         */
        fun stHandleTitleView(view:TextView){
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,view.context.resources.getDimensionPixelSize(R.dimen.common_32).toFloat())
        }
        fun stHandleRightBtn(view:TextView){

        }
    }

    /**
     * The meta defaults to getTextHolderMeta() but can be swapped per bean, for example to bind
     * the bean to another layout.
     */
    open class SimpleTextHolderBean(
        override var stName: CharSequence,
        var metaData: HolderMetaData<*, *> = getTextHolderMeta()
    ) : SimpleTextHolder.TextData, IApiBean, HolderMetaDataProvider {

        /**
         * metaData is read on every access, so reassigning it changes the meta that the bean
         * reports.
         */
        override val holderMetaData: HolderMetaData<*, *>
            get() = metaData

        /**
         * The empty override keeps the text size that the layout defines.
         */
        override fun stHandleTitleView(view: TextView) {
        }
    }

    companion object
}
