/*
 * Binds one collected risk entry in a list: a title, a type label, an expired-state badge and a
 * column of info rows, where each row lists named entries and those with a URL become tappable
 * links. The lateinit view fields are filled and styled in initView and must be set before update
 * or initListener reads them. update rebinds on every bind and reuses rows found by their index
 * tag. Link taps pass through LinkTouchListener, which finds the ClickableLinkSpan under the
 * finger and runs its callback to open the URL with QZDRouterSchemeParser. Cancelling from the
 * More popup posts the adapter position and a JSON body on a LiveEventBus channel.
 */
package com.rallato.clientapp.me.content.content.risk

import android.app.Activity
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.children

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import app.util4.ToastUtils

import org.json.JSONArray
import org.json.JSONObject

class RiskCollectViewHolder(parent: ViewGroup) : BaseViewHolder<RiskCollect>(
    parent,
    R.layout.item_collect_risk
) {
    private lateinit var tvTitle: TextView
    private lateinit var btnMore: ImageView
    private lateinit var tvLabel: TextView
    private lateinit var content: LinearLayout
    private lateinit var tvNot: TextView

    /**
     * Span that runs a callback on tap and draws its text in the link colour, which
     * LinkTouchListener looks up by this exact class.
     */
    class ClickableLinkSpan(private val callback: (View) -> Unit) :
        ClickableSpan() {
        private val linkColor = "#3981F4".toColorInt()
        override fun onClick(widget: View) {
            callback(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Drops the default underline that ClickableSpan would otherwise draw.
            ds.isUnderlineText = false
            ds.color = linkColor
        }
    }

    companion object {
        // Invisible spacer drawn between the info rows.
        private class DividerDrawable(private val size: Int) : Drawable() {
            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(colorFilter: ColorFilter?) {}
            override fun getOpacity(): Int = PixelFormat.TRANSPARENT
            override fun getIntrinsicHeight(): Int = size
            override fun draw(canvas: Canvas) {}
        }

        // Forwards taps on link spans to the span under the finger.
        private class LinkTouchListener : View.OnTouchListener {
            /**
             * Span chosen on ACTION_DOWN and run on ACTION_UP; the next ACTION_DOWN overwrites it.
             */
            private var pressedSpan: ClickableLinkSpan? = null

            /**
             * Returns the link spans covering character offset off; a zero-width query at off
             * returns spans whose range includes that offset.
             */
            private fun getClickableSpans(text: CharSequence, off: Int): Array<ClickableLinkSpan> {
                return when (text) {
                    is SpannedString -> text.getSpans(off, off, ClickableLinkSpan::class.java)
                    is SpannableStringBuilder -> text.getSpans(
                        off,
                        off,
                        ClickableLinkSpan::class.java
                    )

                    is SpannableString -> text.getSpans(off, off, ClickableLinkSpan::class.java)
                    else -> (text as SpannedString).getSpans(off, off, ClickableLinkSpan::class.java)
                }
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val tv = v as TextView
                val text = tv.text
                // Acts only when the text is a SpannedString, which is what update assigns; any
                // other text gets false and normal touch handling.
                if (text is SpannedString) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            var x: Int = event.x.toInt()
                            var y: Int = event.y.toInt()
                            // Maps the touch point from view coordinates into text layout
                            // coordinates by removing padding and adding scroll; for example, x =
                            // 50 with 10 px left padding and no scroll gives x = 40.
                            x -= tv.totalPaddingLeft
                            y -= tv.totalPaddingTop
                            x += tv.scrollX
                            y += tv.scrollY
                            val layout = tv.layout
                            // Turns the layout coordinates into a line and then a character offset
                            // on that line.
                            val line = layout.getLineForVertical(y)
                            val off = layout.getOffsetForHorizontal(line, x.toFloat())
                            val link = getClickableSpans(text, off)
                            if (link.isNotEmpty()) {
                                pressedSpan = link[0]
                            } else {
                                pressedSpan = null
                            }
                            // The listener consumes ACTION_DOWN only over a link, so this view
                            // keeps the gesture and receives the matching ACTION_UP; taps
                            // elsewhere are not consumed.
                            if (pressedSpan != null) {
                                return true
                            }
                        }

                        MotionEvent.ACTION_UP -> {
                            // Runs the span chosen on ACTION_DOWN and reports the event as handled
                            // only when there was one.
                            pressedSpan?.onClick(v)
                            return pressedSpan != null
                        }
                    }
                }
                return false
            }
        }

        /**
         * Puts back the resting light background on the More button after the popup has darkened
         * it.
         */
        private fun resetMoreBackground(holder: RiskCollectViewHolder) {
            holder.btnMore.background = solidRoundRect(
                "#F8F9FA".toColorInt(),
                holder.mContext.resources.getDimension(R.dimen.common_8)
            )
        }

        private fun cancelCollect(holder: RiskCollectViewHolder) {
            // Builds a body such as {"collectFlag":0,"collectIds":[id]} for this single item.
            val body = JSONObject().apply {
                put("collectFlag", 0)
                put("collectIds", JSONArray().apply {
                    put(holder.mData?.collectId)
                })
            }.toString()
            // Sends the item's current adapter position together with the body, so whoever
            // receives the event knows which row and which ID are meant.
            LiveEventBus.get<Pair<Int, String>>("me_event_cancel_me")
                .post(holder.recyclerViewHolder.absoluteAdapterPosition to body)
        }

        private fun openLink(holder: RiskCollectViewHolder, url: String, v: View) {
            QZDRouterSchemeParser.match2(holder.mContext, url, null)
        }
    }

    private fun appendClickableText(
        builder: SpannableStringBuilder,
        text: CharSequence,
        callback: (View) -> Unit,
    ) {
        val linkSpan = ClickableLinkSpan(callback)
        val start = builder.length
        builder.append(text)
        val end = builder.length
        // With INCLUSIVE_EXCLUSIVE, text appended after the link does not join the span, so the
        // '；' separator added later stays outside the link.
        builder.setSpan(linkSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    private fun setLinkTouchListener(textView: TextView) {
        textView.setOnTouchListener(LinkTouchListener())
    }

    /**
     * Falls back to plain text when the URL is empty, so no link styling or tap handling is added
     * for it.
     */
    private fun appendLinkText(builder: SpannableStringBuilder, text: CharSequence, url: String) {
        if (url.isNotEmpty()) {
            appendClickableText(builder, text) {
                openLink(this, url, it)
            }
        } else {
            builder.append(text)
        }
    }

    /**
     * Each row is tagged with its index so that update can find and reuse it on later binds
     * instead of adding another view.
     */
    private fun createInfoTextView(indexTag: String): AppCompatTextView {
        return AppCompatTextView(mContext).apply {
            tag = indexTag
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSizePx(resources.getDimension(R.dimen.common_26))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor("#292A2D".toColorInt())
        }
    }

    override fun update(data: RiskCollect, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // A non-empty effectiveStr marks the item as expired: the badge shows that text and the
        // title turns grey.
        if (data.effectiveStr.isNullOrEmpty()) {
            tvNot.visibility = View.GONE
            tvTitle.setTextColor("#292A2D".toColorInt())
        } else {
            tvNot.visibility = View.VISIBLE
            tvTitle.setTextColor("#A8B0BC".toColorInt())
            tvNot.text = data.effectiveStr
        }
        tvNot.text = data.effectiveStr
        tvTitle.text = data.risk_title
        tvLabel.text = data.risk_type
        // Hides every existing row first, so rows left over from an item with more entries stay
        // hidden.
        content.children.forEach { it.visibility = View.GONE }
        // Only entries with a non-empty infos list are shown, and index counts those entries, so
        // the row tags stay contiguous from "0".
        data.relatedInfos?.filter { !it.infos.isNullOrEmpty() }?.forEachIndexed { index, info ->
            val tv = content.findViewWithTag<TextView>(index.toString()) ?: createInfoTextView(index.toString()).also {
                content.addView(it)
            }
            val kind = info.kind ?: ""
            val medias = info.infos ?: emptyList()
            setLinkTouchListener(tv)
            val builder = SpannableStringBuilder()
            val kindStart = builder.length
            builder.append(kind)
            builder.append("：")
            // Colours the kind label and its full-width colon grey; the entries that follow get
            // their own colour.
            builder.setSpan(ForegroundColorSpan("#A8B0BC".toColorInt()), kindStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // For kind "A" with entries X (no URL) and Y (with URL), the text is "A：X；Y；", where X
            // is dark text and Y is a blue link.
            for (media in medias) {
                if (media.url.isNullOrEmpty()) {
                    builder.append(media.name ?: "", ForegroundColorSpan("#292A2D".toColorInt()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    appendLinkText(
                        builder,
                        media.name ?: "",
                        media.url
                    )
                }
                builder.append('；')
            }
            // Removes the trailing '；'. Empty lists were filtered out above, so the last character
            // is always a separator, and the example becomes "A：X；Y".
            builder.delete(builder.lastIndex, builder.length)
            tv.text = SpannedString(builder)
            tv.visibility = View.VISIBLE
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Tapping the item opens its linkUrl only while it is not expired; an expired item shows a
        // toast saying the content has expired and cannot be viewed.
        rootView.setOnClickListener {
            if (mData?.effectiveStr.isNullOrEmpty()) {
                QZDRouterSchemeParser.match2(mContext, mData?.linkUrl ?: "", null)
            } else {
                ToastUtils.showShortToastIfNotEmpty(mContext, "该内容已失效，无法查看")
            }
        }
        btnMore.setOnClickListener {
            // Darkens the More button while the popup is open; the first callback given to the
            // popup restores it, and the second cancels the collection.
            btnMore.background = solidRoundRect(
                "#EFF2F6".toColorInt(),
                mContext.resources.getDimension(R.dimen.common_8)
            )
            // Needs the holder's context to be an Activity and mData to be bound before the button
            // is tapped.
            RiskCollectPopup(mContext as Activity).show(btnMore, mData!!, {
                resetMoreBackground(this)
            }, {
                cancelCollect(this)
            })
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById<TextView>(R.id.tv_name).apply {
            paint.isFakeBoldText = true
        }
        btnMore = rootView.findViewById<ImageView>(R.id.btn_more).apply {
            // Sizes the icon to a common_28 square before setting it as the image.
            ContextCompat.getDrawable(context, R.drawable.icon_collect_more)?.apply {
                val size = resources.getDimensionPixelSize(R.dimen.common_28)
                setBounds(0, 0, size, size)
                setImageDrawable(this)
            }
            background = solidRoundRect(
                "#F8F9FA".toColorInt(),
                context.resources.getDimension(R.dimen.common_8)
            )
        }
        tvLabel = rootView.findViewById<TextView>(R.id.tv_label).apply {
            background = solidRoundRect(
                "#1FFF4646".toColorInt(),
                context.resources.getDimension(R.dimen.common_6)
            )
        }
        content = rootView.findViewById<LinearLayout>(R.id.layout_content).apply {
            val size = context.resources.getDimensionPixelSize(R.dimen.common_16)
            // Sets the spacing between info rows through the invisible divider.
            dividerDrawable = DividerDrawable(size).apply {
                setBounds(0, 0, 0, size)
            }
        }
        tvNot = rootView.findViewById<TextView>(R.id.tv_not).apply {
            background = solidCornersRect(
                "#26637698".toColorInt(),
                ltRadius = resources.getDimension(R.dimen.common_20),
                rbRadius = resources.getDimension(R.dimen.common_20),
            )
        }
    }
}
