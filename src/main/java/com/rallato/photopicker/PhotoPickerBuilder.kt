/*
 * Collects picker options through chained setters, each returning the same builder, and turns them
 * into a PhotoPickerRequest. show() builds the request from the current values and hands it, with
 * the callback, to a PhotoPickerFragment attached under the tag "PhotoPicker" to the activity's
 * content view. Nothing is shown unless context() was called with a FragmentActivity that is still
 * reachable.
 */
package com.rallato.photopicker

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.media.picker.MediaType
import app.media.picker.PhotoPickerRequest
import app.media.picker.PhotoPickerResult
import java.lang.ref.WeakReference

class PhotoPickerBuilder {

    //单选模式
    private var isSingleMode = true

    //最多选择数
    private var maxPickSize = 5

    //选择媒体格式
    private var mediaType = MediaType.IMAGE

    //选择方式 1：相册 2：拍摄
    private var pickMode = PickMode.ALBUM

    //自定义是否压缩
    private var needCompress = false

    //自定义压缩后大小
    private var compressSize = -1

    //是否需要编辑
    private var needEdit = false

    //视频时长
    private var videoDuration = 60

    //单文件大小
    private var singleFileMaxSize = -1

    //弱引用
    private var contextRef: WeakReference<Context>? = null


    //指定展示文件后缀
    private var enableTypes: ArrayList<String>? = null


    /**
     * 构建选择参数
     */
    fun build(): PhotoPickerRequest {
        // Every field is passed as is, with compressSize becoming expectedCompressSize, so the -1
        // defaults reach the request unchanged.
        return PhotoPickerRequest(
            isSingleMode = isSingleMode,
            maxPickSize = maxPickSize,
            mediaType = mediaType,
            pickMode = pickMode,
            needEdit = needEdit,
            needCompress = needCompress,
            expectedCompressSize = compressSize,
            videoDuration = videoDuration,
            singleFileMaxSize = singleFileMaxSize,
            enableTypes = enableTypes
        )
    }

    fun show(callback: (PhotoPickerResult) -> Unit) {
        // If the weak reference was cleared or the context is not a FragmentActivity, the cast
        // yields null and show() does nothing, without calling the callback.
        val fragmentActivity = contextRef?.get() as? FragmentActivity
        fragmentActivity?.run {
            val request = build()
            var pickerFragment: PhotoPickerFragment? =
                supportFragmentManager.findFragmentByTag("PhotoPicker") as? PhotoPickerFragment
            // A fragment already attached under the tag is reused rather than adding a second one.
            if (pickerFragment == null) {
                pickerFragment = PhotoPickerFragment()
                pickerFragment.startPicker(request, callback)
                // Flushes transactions still queued on this manager before the synchronous add
                // below.
                supportFragmentManager.executePendingTransactions()
                supportFragmentManager.apply {
                    // The fragment is attached immediately, even after the activity state was
                    // saved, so the tag lookup finds it on the next show().
                    beginTransaction().add(android.R.id.content, pickerFragment, "PhotoPicker")
                        .commitNowAllowingStateLoss()
                }
            }
            pickerFragment.startPicker(request, callback)
        }
    }


    fun context(context: Context): PhotoPickerBuilder {
        // Held weakly so the builder does not keep the activity alive.
        contextRef = WeakReference(context)
        return this
    }

    fun enableTypes(enableTypes: ArrayList<String>): PhotoPickerBuilder {
        // The caller's list is kept by reference, so edits made to it before build() are seen.
        this.enableTypes = enableTypes
        return this
    }

    fun compressSize(expectedCompressSize: Int): PhotoPickerBuilder {
        compressSize = expectedCompressSize
        return this
    }

    fun needCompress(isNeedCompress: Boolean): PhotoPickerBuilder {
        needCompress = isNeedCompress
        return this
    }

    fun needEdit(isNeedEdit: Boolean): PhotoPickerBuilder {
        needEdit = isNeedEdit
        return this
    }

    fun singleMode(isSingleMode: Boolean): PhotoPickerBuilder {
        this.isSingleMode = isSingleMode
        return this
    }

    fun maxPickSize(maxPickSize: Int): PhotoPickerBuilder {
        this.maxPickSize = maxPickSize
        return this
    }

    fun mediaType(mediaType: MediaType): PhotoPickerBuilder {
        this.mediaType = mediaType
        return this
    }

    fun pickMode(pickMode: PickMode): PhotoPickerBuilder {
        this.pickMode = pickMode
        return this
    }

    fun singleFileMaxSize(singleFileMaxSize: Int): PhotoPickerBuilder {
        this.singleFileMaxSize = singleFileMaxSize
        return this
    }

    fun videoDuration(videoDuration: Int): PhotoPickerBuilder {
        this.videoDuration = videoDuration
        return this
    }
}
