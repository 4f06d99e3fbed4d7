/*
 * A vertical container that stacks its visible children top to bottom in the order of their
 * HomeSectionTag ordinal and paints a bitmap background cached on disk. At construction it loads
 * the cached image off the main thread, or a bundled default when the cache directory is empty.
 * setBackgroundPic downloads a new image through Glide and copies it into the cache. The copy
 * records the file name in shared preferences and deletes older files. Reads and writes share one
 * mutex, so within this view a decode waits for any copy in progress. Layout records the bottoms
 * of the search, hot-words and deep-seek sections, which the public properties and keyboardOverlap
 * expose.
 */
package com.rallato.clientapp.home.home.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.rallato.clientapp.common.imageResize as appendResizeWidth
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.deepseek.DeepSeekLayout
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class HomeTopLayout @JvmOverloads constructor(
     context: Context,
     attrs: AttributeSet? = null,
     defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Created once at construction; mkdir makes only this last level, under the app's files
     * directory.
     */
    private val bgDir = File(context.filesDir, "home_bg").apply {
        if (!exists()) {
            mkdir()
        }
    }

    private val fileMutex = Mutex()

    private suspend fun readFile(file: File): Bitmap = fileMutex.withLock {
        BitmapFactory.decodeFile(file.absolutePath)
    }

    /**
     * Copies in 1 KB chunks, then stores distFile.name under "bg_url" and deletes every other file
     * in the directory, so a successful write leaves one image. All of this runs under the lock,
     * so a waiting read sees the finished state.
     */
    private suspend fun writeFile(inputFile: File, distFile: File) = fileMutex.withLock {
        distFile.outputStream().use { output ->
            inputFile.inputStream().use { input ->
                val bytes = ByteArray(1024)
                var size: Int
                while (input.read(bytes).also {
                        size = it
                    } != -1) {
                    output.write(bytes, 0, size)
                }
            }
        }
        // 更新配置，记录最新的图片文件名
        context.getSharedPreferences("home_top_config", Context.MODE_PRIVATE)
            .edit().putString("bg_url", distFile.name).apply()
        // 移除所有历史图片
        distFile.parentFile?.listFiles { _, name -> name != distFile.name }?.forEach { it.delete() }

    }

    /**
     * The BitmapFillDrawable must be installed before initBg, because setBgPic only forwards the
     * bitmap when background is that type.
     */
    init {
        background = BitmapFillDrawable(context)
        initBg()
    }


    private var bgBitmap: Bitmap? = null

    /**
     * Ignores a bitmap equal to the current one, which avoids a redundant redraw.
     */
    private fun setBgPic(value: Bitmap?) {
        if (value != bgBitmap) {
            bgBitmap = value
            (background as? BitmapFillDrawable)?.setBitmap(bgBitmap)
            invalidate()
        }
    }

    private fun initBg() {
        val files = bgDir.listFiles()
        // Only an existing, empty directory gets the default image; a null listing falls through
        // to the coroutine below.
        if (files != null && files.isEmpty()) {
            // 如果是为空那么需要直接赋值为默认背景图
            setBgPic(BitmapFactory.decodeResource(resources, R.drawable.home_default_bg))
            return
        }
        MainScope().launch {
            val bitmap = async(Dispatchers.IO) {
                try {
                    val fileName =
                        context.getSharedPreferences("home_top_config", Context.MODE_PRIVATE)
                            .getString("bg_url", null)
                    // With no recorded name, the first listed file is used. A recorded name
                    // missing from the directory makes get(0) throw on the empty list, which the
                    // catch turns into null.
                    val file = if (fileName.isNullOrEmpty()) bgDir.listFiles()?.get(0)
                    else bgDir.listFiles()?.filter { it.name == fileName }?.get(0)
                    if (file == null) null else {
                        readFile(file)
                    }
                } catch (e: Exception) {
                    null
                }
            }.await()
            // MainScope runs this on the main thread, so the drawable is updated there even when
            // bitmap is null.
            setBgPic(bitmap)
        }
    }

    /**
     * 定义一个位置，用于联动首页的数据收敛
     */
    var verticalFixHeadThreshold: Int = Int.MAX_VALUE
        private set
    private var hotWordsBottom: Int = -1
    var deepSeekAnchorOverHeight: Int = -1
        private set
    var deepSeekAnchorBottom: Int = -1
        private set

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        deepSeekAnchorOverHeight = -1
        var childTop = 0
        // When the view has moved further off its origin than its own height, children keep their
        // previous positions.
        if (abs(getTop()) > measuredHeight) {
            return
        }
        // Children without a HomeSectionTag sort last; sortedWith is stable, so ties keep child
        // order. Hidden children take no space, but their tag still records their current bottom.
        children.sortedWith(TagOrderComparator()).forEach { view ->
            if (view.visibility == VISIBLE) {
                val params = view.layoutParams as LayoutParams
                val l = params.leftMargin
                val r = l + view.measuredWidth
                val t = childTop + params.topMargin
                val b = t + view.measuredHeight
                view.layout(l, t, r, b)
                childTop = b + params.bottomMargin
            }
            if (view.tag == HomeSectionTag.TAG_HOT_WORDS) {
                hotWordsBottom = view.bottom
            } else if (view.tag == HomeSectionTag.TAG_SEARCH) {
                verticalFixHeadThreshold = view.bottom
            } else if (view.tag == HomeSectionTag.TAG_DEEP_SEEK) {
                deepSeekAnchorBottom = view.bottom
                // Uses the threshold set so far in this pass, or from an earlier pass if search
                // sorts later. For example, search bottom 200 and deep-seek bottom 560 give 360.
                deepSeekAnchorOverHeight =view.bottom - verticalFixHeadThreshold
            }
        }
    }

    /**
     * A child with a positive fixed height is measured exactly; otherwise it gets this view's own
     * height spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        children.forEach { view ->
            val params = view.layoutParams as LayoutParams
            if (view.visibility == VISIBLE) {
                var height = params.height
                measureChildWithMargins(
                    view,
                    widthMeasureSpec,
                    0,
                    if (height > 0) {
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    } else {
                        heightMeasureSpec
                    },
                    0
                )
            }
        }
        // Total height is the sum of the visible children plus their vertical margins. For
        // example, 100 with 8+8 margins and 50 with none gives 166.
        var height = 0
        children.forEach { view ->
            if (view.visibility == VISIBLE) {
                val params = view.layoutParams as LayoutParams
                height += (view.measuredHeight + params.topMargin + params.bottomMargin)
            }
        }
        setMeasuredDimension(width, height)
    }

    /**
     * The URL's last path segment names the cache file, so an image already cached is not
     * downloaded again. The Glide get() blocks, which is why this runs on Dispatchers.IO.
     */
    fun setBackgroundPic(url: String) {
        MainScope().launch {
            val bitmap = async(Dispatchers.IO) {
                try {
                    val fileName = Uri.parse(url).lastPathSegment
                    val file = File(bgDir, fileName)
                    if (!file.exists()) {
                        val targetFile = Glide.with(context).downloadOnly().load(
                            appendResizeWidth(url, resources.displayMetrics.widthPixels)
                        ).submit().get()
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        writeFile(targetFile, file)
                    }
                    readFile(file)
                } catch (e: Exception) {
                    null
                }
            }.await()
            // Unlike initBg, a failed load leaves the current background in place.
            if (bitmap != null) {
                setBgPic(bitmap)
            }
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): LayoutParams {
        return LayoutParams(p)
    }

    /**
     * Returns how far the deep-seek input rect's bottom extends past keyboardBottom. For example,
     * 900 against 800 gives 100. It returns 0 when the rect does not extend past or when no
     * deep-seek child is found.
     */
    fun keyboardOverlap(keyboardBottom: Int): Int {
        val rect = findViewWithTag<DeepSeekLayout>(HomeSectionTag.TAG_DEEP_SEEK)?.getInputRect()
        return if (rect != null) {
            val overlap = rect.bottom - keyboardBottom
            if (overlap > 0) {
                overlap
            } else {
                0
            }
        } else {
            0
        }
    }


    private class TagOrderComparator : Comparator<View> {
        override fun compare(o1: View, o2: View): Int {
            val index1 = (o1.tag as? HomeSectionTag)?.ordinal ?: Int.MAX_VALUE
            val index2 = (o2.tag as? HomeSectionTag)?.ordinal ?: Int.MAX_VALUE
            return index1.compareTo(index2)
        }
    }

    /**
     * onMeasure and onLayout cast every child's params to this type; the generate overrides ensure
     * children receive it.
     */
    class LayoutParams:ViewGroup.MarginLayoutParams {
        constructor(c:Context,attrs: AttributeSet?)
                : super(c, attrs)
        constructor(width:Int,height:Int): super(width, height)
        constructor(p:ViewGroup.LayoutParams?):super(p)
    }
}
