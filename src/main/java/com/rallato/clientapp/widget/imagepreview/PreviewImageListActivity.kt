/*
 * Shows every image held in the shared ImagePreviewBuilder state as a four-column thumbnail grid.
 * initData wraps each ImageBean in an ImageItem that carries its list index and the shared
 * HolderMetaData, which lets the adapter create ItemHolders. Tapping a thumbnail starts the
 * builder's preview at that index, with the list button hidden and the preview marked as coming
 * from the list. ItemHolder picks one of two image loaders per bind, depending on whether the bean
 * counts as a long image. Destroying the screen resets the builder.
 */
package com.rallato.clientapp.widget.imagepreview

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util4.ImageLoader
import com.rallato.clientapp.vendor.TemplateTitleView
import com.rallato.clientapp.widget.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import imageshare.ImageBean
import imageshare.ImagePreviewBuilder
import imageshare.LongImageChecker

/**
 * 图片预览列表 Activity
 */
class PreviewImageListActivity : BaseActivity() {
    /**
     * Because the adapter is lazy, initData and initView reach the same instance whichever runs
     * first.
     */
    private val adapter by lazy {
        BaseAdapter<ImageItem>()
    }
    private lateinit var select_recyclerview: RecyclerView
    private lateinit var top_title: TemplateTitleView

    override fun createViewByLayoutId(): Int = R.layout.activity_image_preview_list

    override fun initData() {
        super.initData()
        // 获取全局变量 ImagePreviewBuilder 中的 imageBeans
        val imageBeans = ImagePreviewBuilder.getImageBeans()
        val datas = imageBeans.mapIndexed { index, imageBean ->
            ImageItem(imageBean, index, getMetaData())
        }
        // The mapped list is copied into a mutable list for the adapter; an empty bean list simply
        // leaves the grid empty.
        adapter.datas = datas.toMutableList()
        adapter.notifyDataSetChanged()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        top_title = rootView.findViewById(R.id.top_title)
        select_recyclerview = rootView.findViewById(R.id.select_recyclerview)
        top_title.setTitleText("图片")
        select_recyclerview.addItemDecoration(SpaceItemDecoration(10))
        select_recyclerview.layoutManager = GridLayoutManager(this, 4)
        select_recyclerview.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared builder is reset only when this screen is destroyed, not when a preview is
        // started from a thumbnail, so it stays filled while the grid is open.
        ImagePreviewBuilder.reset()
    }

    private class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = space
            outRect.bottom = space
            // The modulus must match the span count of 4 set in initView. For example, positions
            // 0, 4 and 8 start a row and get no left gap, while position 5 gets 10 px on its left
            // and bottom.
            if (parent.getChildLayoutPosition(view) % 4 == 0) {
                outRect.left = 0
            }
        }
    }

    /**
     * index is the item's position in the builder's bean list and becomes the preview's start
     * position.
     */
    class ImageItem(
        val imageBean: ImageBean,
        val index: Int,
        override val holderMetaData: HolderMetaData<ImageItem, ItemHolder>,
    ) : HolderMetaDataProvider

    class ItemHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
        BaseViewHolder<ImageItem>(parent, layoutId) {
        private var imageView: ImageView? = null

        override fun initListener(rootView: View) {
            super.initListener(rootView)
            rootView.setOnClickListener {
                // A holder clicked before any data is bound opens the preview at position 0.
                ImagePreviewBuilder
                    .setCurrentPosition(mData?.index ?: 0)
                    .setShowListBtn(false)
                    .setFromImageList(true)
                    .startFromContext(rootView.context)
            }
        }

        override fun initView(rootView: View) {
            super.initView(rootView)
            imageView = rootView.findViewById(R.id.iv_photo)
        }

        override fun update(data: ImageItem, payloads: MutableList<Any>) {
            super.update(data, payloads)
            // 长图切图处理
            if (LongImageChecker.isLongImage(data.imageBean, null)) {
                ImageLoader.loadCroppedImageWithPlaceholders(
                    mContext,
                    data.imageBean.bestUrl,
                    0,
                    0,
                    imageView
                )
            } else {
                ImageLoader.loadImageCenterCropped(
                    mContext,
                    data.imageBean.bestUrl,
                    imageView
                )
            }
        }
    }
}
