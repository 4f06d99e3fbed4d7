/*
 * Backs a grid of picked images followed by an add button, and turns taps into ActionItem events
 * on the shared SimpleViewModel. pictures drives every position: images come first, and addItem,
 * when present, is always last. addPicture, setMedias and removePicture keep addItem present only
 * while there are fewer than nine images. getItemViewType tells the two kinds apart by
 * isAddButton.
 */
package com.rallato.clientapp.me.feedback

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.listitem2.ActionItem
import app.media.picker.MediaItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import java.util.LinkedList
import ui.holder.InputActionItem

/**
 * 图片显示Adapter
 */
class FeedbackImageAdapter(context: Context, val viewModel: SimpleViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val pictures = LinkedList<InputActionItem>()
    private val inflater = LayoutInflater.from(context)

    /**
     * This caps the total entries: nine images, or fewer images plus the add button.
     */
    private val maxCount = 9

    /**
     * One shared instance. The methods find it with indexOf and contains, and AddViewHolder sends
     * it as event data.
     */
    private val addItem = InputActionItem(isAddButton = true)

    /**
     * Built on the first bind: center-crop, then corners rounded by common_14, reused for every
     * image.
     */
    private val requestOptions: RequestOptions by lazy { createRequestOptions(context) }

    private fun createRequestOptions(context: Context): RequestOptions {
        return RequestOptions()
            .transforms(
                CenterCrop(),
                RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.common_14))
            )
    }

    init {
        // add一个添加图片的按钮
        pictures.add(addItem)
    }

    override fun getItemCount(): Int {
        return pictures.size
    }

    // 0 为添加按钮，1 为图片
    override fun getItemViewType(position: Int): Int {
        val inputActionItem = pictures[position]
        if (inputActionItem.isAddButton) {
            return 0
        } else {
            return 1
        }
    }

    /**
     * Inserts before the add button, so the button must be in the list. With eight images plus the
     * button, adding one makes ten entries, which exceeds maxCount, so the button is dropped. With
     * seven images the count reaches nine and the button stays.
     */
    fun addPicture(data: InputActionItem) {
        val index = pictures.indexOf(addItem)
        pictures.add(index, data)
        if (pictures.size > maxCount) {
            pictures.remove(addItem)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces everything, wrapping each MediaItem as pending. Exactly nine media fill the grid
     * without the button.
     */
    fun setMedias(medias: List<MediaItem>) {
        val items = ArrayList<InputActionItem>(medias.size)
        for (media in medias) {
            val item = InputActionItem(isAddButton = false)
            item.pending = media
            items.add(item)
        }

        pictures.clear()
        pictures.addAll(items)

        if (items.size < maxCount) {
            pictures.add(addItem)
        }

        notifyDataSetChanged()
    }

    /**
     * This assumes three columns. Every item gets top spacing; positions 0, 3 and 6 get no right
     * gap, and the others get common_16.
     */
    fun getDivider(context: Context): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            private val spacing = context.resources.getDimensionPixelOffset(R.dimen.common_16)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = spacing
                val position = parent.getChildAdapterPosition(view)
                if (position % 3 == 0) { // 最左侧
                    outRect.right = 0
                } else {
                    outRect.right = spacing
                }
            }
        }
    }


    /**
     * The item is found by equality in pictures, so pass an entry that came from this adapter,
     * such as a delete event's data.
     */
    fun removePicture(data: InputActionItem) {
        val index = pictures.indexOf(data)
        pictures.removeAt(index)
        notifyItemRemoved(index)
        // Removing an image from a full grid brings the add button back at the end, announced as
        // an insertion after the removal.
        if (!pictures.contains(addItem)) {
            pictures.add(addItem)
            notifyItemInserted(pictures.size - 1)
        }
    }

    /**
     * Only image rows bind per position. The add button's click handler is set once when its
     * holder is created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PicViewHolder -> {
                holder.bind(pictures[position])
            }
        }
    }

    /**
     * Any view type other than 0 gets the image layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                return AddViewHolder(inflater.inflate(R.layout.holder_picture_grid_item_add, parent, false))
            }
        }
        return PicViewHolder(inflater.inflate(R.layout.holder_picture_grid_item_pic, parent, false))
    }

    inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView = itemView
        private val pictureView = itemView.findViewById<ImageView>(R.id.iv_picture)
        private val deleteView = itemView.findViewById<ImageView>(R.id.iv_picture_delete)

        /**
         * Listeners are replaced on each bind so a recycled holder reports its current item.
         * Setting value needs the main thread, which is where click callbacks run.
         */
        fun bind(data: InputActionItem) {
            data.pending?.let {
                Glide.with(pictureView).load(it.path).apply(requestOptions).into(pictureView)
            }
            deleteView.setOnClickListener {
                viewModel.actionLiveData.value = ActionItem("PictureGridAddViewHolder_click_delete_picture", data)
            }
            pictureView.setOnClickListener {
                viewModel.actionLiveData.value = ActionItem("PictureGridAddViewHolder_click_look_picture", data)
            }
        }
    }

    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView = itemView

        init {
            itemView.setOnClickListener {
                // The event carries the shared addItem rather than an image item.
                viewModel.actionLiveData.value = ActionItem("PictureGridAddViewHolder_click_add_picture", addItem)
            }
        }
    }
}
