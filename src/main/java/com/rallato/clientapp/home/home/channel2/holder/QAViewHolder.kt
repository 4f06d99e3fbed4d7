/*
 * Shows a question-and-answer card. Update fills both texts, normalises the header label and
 * starts two icon loads. Each load fetches through Glide on an IO thread and sets a shifted left
 * drawable on the main thread. The view's tag holds the last requested URL, so late results for an
 * old URL are dropped. Detaching disposes both loads.
 */
package com.rallato.clientapp.home.home.channel2.holder

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.home.home.channel2.holder.resource.BaseChannelViewHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.resource.onResourceItemClick
import java.util.concurrent.ExecutionException

/*
    问答
 */
class QAViewHolder(parent: ViewGroup) : BaseChannelViewHolder(parent, R.layout.holder_qa) {

    private lateinit var title: TextView
    private lateinit var tvQ: TextView
    private lateinit var tvA: TextView
    private var questionDisposable: Disposable? = null
    private var answerDisposable: Disposable? = null
    private var moreView: TextView? = null
    /**
     * The same pixel size is used for the Glide request and for the icon bounds.
     */
    private val iconSize = parent.resources.getDimensionPixelSize(R.dimen.common_40)

    override fun initView(rootView: View) {
        super.initView(rootView)
        title = rootView.findViewById(android.R.id.text1)
        title.setBoldText()
        tvQ = rootView.findViewById(R.id.tv_q)
        tvA = rootView.findViewById(R.id.tv_a)
        deleteIcon = rootView.findViewById(R.id.iv_delete)
        moreView = rootView.findViewById(android.R.id.text2)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            mData?.let { resource ->
                resource.onResourceItemClick(mContext, mViewHolderHelper?.qzdContext)
            }
        }
        moreView?.setOnClickListener {
            mData?.let {
                QZDRouterSchemeParser.match(mContext, it.questionListUrl ?: "", null)
            }
        }
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        // Stops icon loads still in flight so they do not set drawables after the view leaves the
        // window.
        answerDisposable?.dispose()
        questionDisposable?.dispose()
    }

    override fun updatePadding() {
        // 不执行父类逻辑
    }

    override fun update(data: ResourceManagerVO, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvQ.text = data.title
        tvA.text = data.summary

        questionDisposable = loadImage(data.questionImg ?: "", tvQ, mContext.resources.getDimension(R.dimen.common_3))
        answerDisposable = loadImage(data.answerImg ?: "", tvA, mContext.resources.getDimension(R.dimen.common_2))

        // Only a label with exactly one '·' is rejoined with '・', so 'A·B' becomes 'A・B'. Labels
        // with no separator or several stay as given, and a null label uses the fixed default.
        val questionLabel = data.questionLabel?.let { label ->
            val labels = label.split("·")
            if (labels.size == 2) {
                "${labels[0]}・${labels[1]}"
            } else {
                label
            }
        } ?: "问答・商标"
        title.text = questionLabel
    }

    private fun loadImage(url: String, view: TextView, offset: Float): Disposable {
        // The tag lets the subscriber check whether this view was rebound meanwhile. Clearing the
        // drawables keeps a recycled view from showing its previous icon during the load.
        view.tag = url
        view.setCompoundDrawables(null, null, null, null)
        return Observable.create<Drawable> {
            try {
                // get() blocks until Glide finishes, which is why the source runs on the IO
                // scheduler.
                it.onNext(Glide.with(mContext).asDrawable().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).submit(iconSize, iconSize).get())
                it.onComplete()
            } catch (e: InterruptedException) {
                // An error is emitted only while still subscribed, so a get interrupted by
                // disposal is not reported.
                if (!it.isDisposed) {
                    it.onError(e)
                }
            } catch (e: ExecutionException) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }.doOnNext {
            // Failures reach the empty error handler and leave the view with no icon.
            it.setBounds(0, 0, iconSize, iconSize)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 只在视图仍对应该图片地址时设置图标
                    if (url == view.tag) {
                        view.setCompoundDrawables(VerticallyOffsetDrawable(it, iconSize, offset), null, null, null)
                    }
                }, {})
    }

    /**
     * Wraps a loaded drawable in a fixed square and draws it shifted upward according to the
     * canvas height and the given offset.
     */
    inner class VerticallyOffsetDrawable(private val bitmap: Drawable, private val size: Int, private val offset: Float) : Drawable() {
        init {
            setBounds(0, 0, size, size)
        }

        override fun draw(canvas: Canvas) {
            // Worked example: with canvas height 100, size 40 and offset 3, the diff is 60 / 2 - 3
            // = 27, so the icon is drawn 27 px higher. A diff of zero or below draws it in place.
            val diff = ((canvas.height - size) / 2 - offset)
            if (diff > 0) {
                canvas.save()
                canvas.translate(0f, -diff)
                bitmap.draw(canvas)
                canvas.restore()
            } else {
                bitmap.draw(canvas)
            }
        }

        /**
         * Alpha and colour filter changes are ignored.
         */
        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun getOpacity(): Int {
            return PixelFormat.TRANSPARENT
        }
    }
}
