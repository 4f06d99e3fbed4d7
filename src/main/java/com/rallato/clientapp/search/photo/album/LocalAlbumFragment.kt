/*
 * Shows device images in a four-column grid, newest first. initView sets up the grid and shows the
 * loading state. initData then queries MediaStore for each image's id and file path, ordered by
 * DATE_MODIFIED descending. It wraps each row in a LocalAlbumBean and then switches to the content
 * or empty state. Taps reach forwardUri through the adapter, which receives the bean's content
 * Uri. The stored cursor is closed in onDestroyView if it is still open.
 */
package com.rallato.clientapp.search.photo.album

import android.content.ContentUris
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import app.localalbum.LocalAlbumBean
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.photo.album.adapter.AlbumDecoration
import com.rallato.clientapp.search.photo.album.adapter.LocalAlbumAdapter

/**
 * Grid of device images, newest first. Tapping one passes its content Uri to forwardUri.
 */
class LocalAlbumFragment : AlbumBaseFragment() {

    private val adapter = LocalAlbumAdapter(::forwardUri)

    /**
     * Holds the last query result so onDestroyView can reach it; it is null until initData runs or
     * when the query returns null.
     */
    private var cursor: Cursor? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // query?.use in initData already closes the cursor after reading, so the isClosed check
        // keeps this from closing it a second time.
        cursor?.apply {
            if (isClosed.not()) {
                close()
            }
        }
    }

    override fun initData() {
        // Clearing first keeps a repeated initData call from appending the same images again.
        adapter.items.clear()
        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,  //图片的真实路径
        )
        val query =
            requireContext().applicationContext.contentResolver
                .query(
                    contentUri,
                    projection,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC"
                )
        this.cursor = query
        query?.use {
            val columnIdIndex = it.getColumnIndex(MediaStore.Images.Media._ID)
            val columnPathIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
            while (it.moveToNext()) {
                val id = it.getLong(columnIdIndex)  //图片ID
                val path = it.getString(columnPathIndex)  //图片路径
                val uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )  //图片的Uri
                adapter.items.add(LocalAlbumBean(uri, path))
            }
        }

        if (adapter.items.isEmpty()) {
            contentView.showEmptyState()
            return
        }
        // The whole list was rebuilt, so a full refresh is used rather than per-item
        // notifications.
        adapter.notifyDataSetChanged()
        contentView.hideStateView(false)
    }

    override fun initView() {
        contentView.titleTv.text = "相册"
        with(contentView.rv) {
            // The padding pairs with AlbumDecoration's local offsets. If common_2 were 2px, each
            // outer side gets 2+2=4px and each gap between columns also gets 2+2=4px, so the
            // spacing is even. The top padding stands in for the top offset the decoration never
            // sets.
            setPadding(
                resources.getDimensionPixelOffset(R.dimen.common_2),
                resources.getDimensionPixelOffset(R.dimen.common_4),
                resources.getDimensionPixelOffset(R.dimen.common_2),
                0
            )
            adapter = this@LocalAlbumFragment.adapter
            layoutManager = GridLayoutManager(context, 4)
            // The guard stops a second decoration from being added when the view is set up again,
            // which would double the spacing.
            if (itemDecorationCount == 0) {
                addItemDecoration(AlbumDecoration(context))
            }
        }
        // Loading stays visible until initData switches to content or empty.
        contentView.showLoadingState()
    }
}
