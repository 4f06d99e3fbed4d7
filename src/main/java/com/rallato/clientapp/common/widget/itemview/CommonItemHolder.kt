/*
 * Binds a ChangeHeadItem to a list row made of a face image or face text, a title, an optional
 * right button, a nested key-value list, a flex row of tags and a bottom line. initView looks up
 * the views and attaches the two nested adapters. initListener sends clicks as ActionItem events
 * on the holder's SimpleViewModel stream. update then shows or hides each part for the bound item.
 * Only the face image, face container and title are required, so every other view is nullable and
 * is skipped when the layout lacks it.
 */
package com.rallato.clientapp.common.widget.itemview

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.listitem2.ActionItem
import app.listitem2.holderLifecycleOwner
import app.listitem2.holderViewModel
import app.util4.ImageLoader
import app.changehead.ChangeHeadItem
import app.changehead.CommonItemMetaDataExtData as CommonItemExtData
import com.google.android.flexbox.FlexboxLayout
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.setGone
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter

/**
 * Holder，独立Holder、封装、易于维护
 *
 */
class CommonItemHolder(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_common_item_hasflag,
    extData: CommonItemExtData? = null
) : BaseViewHolder<ChangeHeadItem>(parent, layoutId) {

    //静态常量
    companion object {

    }

    //View
    lateinit var iv_face_img: ImageView
    /**
     * Nullable because findViewById returns null when the chosen layout has no such view; every
     * use below goes through a safe call.
     */
    var faceDescText: TextView? = null
    lateinit var fl_face_container: FrameLayout
    lateinit var tv_title: TextView
    var rightButton: TextView? = null

    var kvContainer: LinearLayout? = null

    //tag流容器
    var flagContainer: FlexboxLayout? = null

    //底部线条样式
    var bottomLine: View? = null

    //底部文字
    var bottomTextView: TextView? = null

    //data
    private var clickEnabled: Boolean = true // 默认 可以点击

    /**
     * Runs only when extData is given, and its isRootClick replaces the default of true;
     * initListener reads the result to decide whether the root view gets click handlers.
     */
    init {
        extData?.run {
            clickEnabled = isRootClick
        }
    }


    /**
     * The face area picks the first case that applies: a non-empty face URL, then the item drawing
     * into the image view, then the item filling the face text, and otherwise the whole container
     * is hidden.
     */
    override fun update(data: ChangeHeadItem, payloads: MutableList<Any>) {
        super.update(data, payloads)

        data.run {
            //图标,封面、占位图，头像
            if (!TextUtils.isEmpty(data.comFaceUrl())) {
                // For example, a defaultResId of 5L loads the URL with resource 5 as the corner
                // placeholder. A null defaultResId falls through to the avatar loader.
                defaultResId?.run {
                    ImageLoader.loadImageWithCornerAndPlaceholder(mContext, data.comFaceUrl(), this.toInt(), iv_face_img)
                } ?: kotlin.run {
                    ImageLoader.loadCommonAvatarImage(mContext, data.comFaceUrl(), iv_face_img)
                }
                iv_face_img.setVisible(true)
                faceDescText?.run {
                    setVisible(false)
                }
                fl_face_container.setVisible(true)
            } else if (data.comHandleFace(iv_face_img)) {
                iv_face_img.setVisible(true)
                faceDescText?.run {
                    setVisible(false)
                }
                fl_face_container.setVisible(true)
            } else if (data.comHandleTitleTextBt(faceDescText)) {
                faceDescText?.run {
                    // The text view's visibility follows the result of asking the item again, now
                    // with the non-null view.
                    setVisible(data.comHandleTitleTextBt(this))
                }

                iv_face_img.setVisible(false)

                fl_face_container.setVisible(true)
            } else {
                fl_face_container.setVisible(false)
            }

            //标题
            tv_title.text = comTitle
            // The plain title is set first so the item can then adjust or restyle the same
            // TextView.
            data.comTitle(tv_title)

            //右侧按钮
            rightButton?.run {
                setVisible(data.comHandleRightBt(this))
            }

            //key，value集合
            kvContainer?.run {
                // Inside run, this is the list, so the container is reached through kvContainer!!.
                // A null list hides the container, but an empty list still shows it with no rows.
                comKVList()?.run {
                    // The adapter's list is replaced, not appended to, so a reused holder does not
                    // keep the previous item's rows.
                    kvAdapter.datas.clear()
                    kvAdapter.datas.addAll(this)
                    kvAdapter.notifyDataSetChanged()

                    kvContainer!!.setVisible(true)
                } ?: kotlin.run { kvContainer!!.setGone() }
            }

            //tag集合
            flagContainer?.run {
                // Same replace-and-show rule as the key-value list: null hides the flex container,
                // and an empty list leaves it visible.
                comBGTextList()?.run {
                    val oldVisible = flagContainer!!.visibility
                    flagAdapter.datas.clear()
                    flagAdapter.datas.addAll(this)
                    flagAdapter.notifyDataSetChanged()

                    flagContainer!!.setVisible(true)
                } ?: kotlin.run { flagContainer!!.setGone() }
            }

            //底部线条
            bottomLine?.run {
                setVisible(data.isShowBottomLine)
            }

            //底部文字
            bottomTextView?.run {
                setVisible(data.comBottomTextBt(this))
            }
        }
    }

    //子项点击转为整项的点击事件
    private fun handleKvClickState(it: ActionItem<*>?) {
        // This holder observes the same stream it writes to. It reacts only to the nested row's
        // action and re-posts it under a different action name, so the re-posted value does not
        // trigger this branch again.
        if (it?.action == "CommonKVHolder_click_state") {
            holderViewModel(this, SimpleViewModel::class.java).b().value = ActionItem("event_action_clickSubItem", mData)
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // The observer is tied to the holder's lifecycle owner, so it stops receiving events when
        // that owner is no longer active.
        holderViewModel(this, SimpleViewModel::class.java).b()
            .observe(holderLifecycleOwner(this), Observer(::handleKvClickState))

        rightButton?.setOnClickListener {
            holderViewModel(this, SimpleViewModel::class.java).b().value = ActionItem("CommonItemHolder_clickRightBt", mData)
        }

        if (clickEnabled) {
            rootView.setOnClickListener {
                holderViewModel(this, SimpleViewModel::class.java).b().value = ActionItem("CommonItemHolder_clickitem", mData)
            }

            // The event payload pairs the long-pressed view with the bound data. Returning true
            // consumes the long press, so no normal click follows it.
            rootView.setOnLongClickListener {
                holderViewModel(this, SimpleViewModel::class.java).b().value = ActionItem(
                        "CommonItemHolder_long_clickitem",
                        Pair(it, mData)
                )

                true
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        iv_face_img = rootView.findViewById(R.id.iv_face_img)
        faceDescText = rootView.findViewById(R.id.ltv_face_txt)
        fl_face_container = rootView.findViewById(R.id.fl_face_container)

        tv_title = rootView.findViewById(R.id.tv_title)
        rightButton = rootView.findViewById(R.id.tv_right_bt)

        kvContainer = rootView.findViewById(R.id.ll_kv_container)
        flagContainer = rootView.findViewById(R.id.flex_flag_container)

        bottomLine = rootView.findViewById(R.id.bottom_line)

        // Touching kvAdapter here is its first use, which creates it through lazy; the same holds
        // for flagAdapter below.
        kvContainer?.run {
            bindAdapter(kvAdapter)
        }

        flagContainer?.run {
            bindAdapter(flagAdapter)
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Adapter">

    //key，value集合
    private val kvAdapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        createKvAdapter(this)
    }

    /**
     * The nested adapter receives this holder's mViewHolderHelper rather than building its own.
     */
    private fun createKvAdapter(viewHolder: CommonItemHolder): BaseAdapter<HolderMetaDataProvider> =
            BaseAdapter(mViewHolderHelper = viewHolder.mViewHolderHelper)

    private val flagAdapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        createFlagAdapter(this)
    }

    private fun createFlagAdapter(viewHolder: CommonItemHolder): BaseAdapter<HolderMetaDataProvider> =
            BaseAdapter(mViewHolderHelper = viewHolder.mViewHolderHelper)

    // </editor-fold>
}
