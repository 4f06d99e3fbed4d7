/*
 * Shows a key and value pair in one row and reports taps on the row or on the value. The init
 * block reads valueClickable from extData once, at construction. That flag decides both whether
 * the value view gets a listener and how update renders the value. update first hands both views
 * to the data's handleKvViews hook, then sets visibility and text. CommonKVBean implements the
 * data interface by delegating the hook to a function.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.changehead.CommonItemMetaDataExtData as CommonItemExtData
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.formatText
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 * 一般  key - value 类型
 */
class CommonKVHolder constructor(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_commonkv_hor,
    private val clickable: Boolean = false,
    extData: CommonItemExtData? = null,
) : BaseViewHolder<CommonKVHolder.CommonKVData>(parent, layoutId) {
    private var valueClickable: Boolean = false
    lateinit var tv_key: TextView
    lateinit var tv_value: TextView

    /*位置按钮*/
    private var locationIcon:ImageView? = null
    init {
        // A null extData or a null isRootClick leaves value taps disabled.
        valueClickable = extData?.isRootClick ?: false
    }
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        if (clickable) {
            rootView.setOnClickListener {
                holderViewModel<SimpleViewModel>().actionLiveData.value = ActionItem(ACTION_ID_CLICK, mData)
            }
        }
        if (valueClickable) {
            tv_value.setOnClickListener {
                // A null or empty value swallows the tap, so observers only get
                // ACTION_ID_CLICK_VALUE with a value to act on.
                if (mData?.kvPair?.second?.isNotEmpty() == true) {
                    holderViewModel<SimpleViewModel>().actionLiveData.value =
                        ActionItem(ACTION_ID_CLICK_VALUE, mData)
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tv_key = rootView.findViewById(R.id.tv_key)
        tv_value = rootView.findViewById(R.id.tv_value)
        // findViewById returns null when the layout has no location_iv, so every use of
        // locationIcon is null-safe.
        locationIcon = rootView.findViewById(R.id.location_iv)
    }

    override fun update(data: CommonKVData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The hook runs before visibility and text are set, so any text it writes is overwritten
        // below, and its Boolean result is ignored. With isValueOnly true (the default) both views
        // stay visible even for ("", null); with false, that pair hides both.
        data.handleKvViews(tv_key, tv_value)//请勿在此处进行数据处理，单纯展现UI
        //key 有值，默认展示，无值隐藏
        tv_key.setVisible(data.isValueOnly || data.kvPair.first.isNotEmpty())
        //value 有值，默认展示，无值隐藏
        tv_value.setVisible(data.isValueOnly || data.kvPair.second?.isNotEmpty() == true)
        tv_key.text = data.kvPair.first
        //可点击
        if (valueClickable) {
            //定位按钮
            locationIcon?.setVisible(data.kvPair.second?.toString().orEmpty().isNotEmpty())
            // The value is flattened with toString, so spans in the CharSequence are dropped on
            // this path before formatText runs.
            tv_value.text = data.kvPair.second?.toString().orEmpty().formatText()
            if (data.kvPair.second?.toString().orEmpty().isNotEmpty()){
                // Only a non-empty value is recolored to common_3e59cc; empty values get no color
                // change here.
                tv_value.setTextColor(mContext.resources.getColor(R.color.common_3e59cc))
            }
        } else {
            // The CharSequence is assigned as is, so any spans are kept.
            tv_value.text = data.kvPair.second
        }
        tv_value.requestLayout()//提交布局，最后再排列
    }

    /**
     * Contract for items bound to CommonKVHolder: the pair to show, whether empty views stay
     * visible, and a view hook.
     */
    interface CommonKVData : HolderMetaDataProvider {
        /**
         * key value
         */
        val kvPair: Pair<String, CharSequence?>

        //是否预留key的位置
        val isValueOnly: Boolean
            get() = true

        /**
         * Called on every bind before the holder writes its own text.
         */
        fun handleKvViews(key: TextView, value: TextView): Boolean
    }

    /**
     * 一个简单 coomonDataBean
     */
    class CommonKVBean(
        override val kvPair: Pair<String, CharSequence?>,
        private val metaData: HolderMetaData<CommonKVData, CommonKVHolder> = CommonKVHolderMetas.kvHorMeta,
        private val kvHandleViewFun: (TextView, TextView) -> Boolean,
    ) : CommonKVData {
        override val holderMetaData by lazy { metaData }

        /**
         * Delegates to the function given to the constructor; metaData defaults to
         * CommonKVHolderMetas.kvHorMeta.
         */
        override fun handleKvViews(key: TextView, value: TextView): Boolean {
            return kvHandleViewFun.invoke(key, value)
        }

    }

    companion object {
        const val ACTION_ID_CLICK = "CommonKVHolder_click"
        /**
         * Sent only when valueClickable is on and the value is non-empty.
         */
        const val ACTION_ID_CLICK_VALUE = "CommonKVHolder_click_value"
    }
}
