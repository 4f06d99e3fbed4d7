/*
 * Binds one selectable scene-type option as a RadioButton. Its label and selected state come from
 * a SceneItem, and a tap on the button is reported as a FeedbackSceneTypeViewHolder_click
 * ActionItem carrying that item.
 */
package com.rallato.clientapp.me.holder

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel

class FeedbackSceneTypeViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<FeedbackSceneTypeViewHolder.SceneItem>(parent, layoutId) {

    private lateinit var mTypeBtn: RadioButton

    override fun initView(rootView: View) {
        super.initView(rootView)
        mTypeBtn = rootView.findViewById(R.id.rbtn_feedback_scene_item_type)
        // Marks the underlying RecyclerView holder as not recyclable, so this view is kept out of
        // the reuse pool.
        recyclerViewHolder.setIsRecyclable(false)
    }

    override fun update(data: SceneItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        mTypeBtn.text = data.getSceneName()
        mTypeBtn.isSelected = data.isSelect
        // The listener is replaced on every bind, so it always captures the item from the latest
        // update.
        mTypeBtn.setOnClickListener {
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value =
                ActionItem("FeedbackSceneTypeViewHolder_click", data)
        }
    }

    companion object

    interface SceneItem : HolderMetaDataProvider {

        /**
         * Declared var, so implementations must allow it to be written; update only reads it into
         * the button's selected state.
         */
        var isSelect: Boolean

        fun getSceneName(): String

        //子入口类型数据
        fun getChildNode(): List<SceneItem>?

        fun getSceneOfClientType(): Int

        //该入口下的场景
        fun getSceneType(): String
    }

}
