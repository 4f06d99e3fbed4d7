/*
 * Shows a scrollable month-by-month calendar in either a dialog layout or a bottom-sheet layout,
 * and lets the user pick a start and end day for the choice stored under a key. The fragment reads
 * the key and style from its arguments, takes the shared choice from the activity view model, and
 * seeds a CalendarModel from it. Taps on days go to the model, whose change listener updates the
 * begin/end labels. Confirming writes the range back into the choice, pokes the view model's live
 * data, tells the parent fragment and closes; a sticky item decoration draws month titles.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarDate
import app.calendar.CalendarMonth
import app.util4.ToastUtils
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.container.global.home.channel.stand.date.calendar.MonthView
import com.rallato.clientapp.search.R
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.min

class DateFragment : Fragment() {

    companion object {

        /**
         * Bundles key and style as arguments; style 0 selects the dialog layout and any other
         * value selects the bottom layout.
         */
        fun newInstance(key: String, style: Int = 0): DateFragment {
            val fragment = DateFragment()
            fragment.arguments = bundleOf(
                "key" to key,
                "style" to style
            )
            return fragment
        }
    }

    /**
     * Activity-scoped, so the choice returned for a key is the same object other fragments of the
     * activity see.
     */
    private val viewModel by activityViewModels<DataViewModel>()

    private var key: String = ""

    /**
     * Rebuilt on every onViewCreated, so selection survives only through choice, not through a
     * recreated view.
     */
    private lateinit var calendar: CalendarModel

    private var style: Int = 0

    /**
     * Obtained in onCreate and mutated in place on confirm.
     */
    private lateinit var choice: DateChoice

    /**
     * Assigned inside onCreateView; every later access in onViewCreated depends on that having run
     * first.
     */
    private lateinit var layout: DateLayout

    private lateinit var recyclerView: RecyclerView

    private val adapter = MonthAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        key = arguments?.getString("key") ?: ""
        style = arguments?.getInt("style") ?: 0
        choice = viewModel.choiceFor(key)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both branches assign layout and route a tap on the dismiss region to dismiss.
        return when (style) {
            0 -> {
                DataLayoutDialog(requireContext())
                    .also { dialog ->
                        layout = dialog.dateLayout
                        dialog.onDismissRegionListener = ::dismiss
                    }
            }

            else -> {
                DataBottomDialogLayout(requireContext())
                    .also { dialog ->
                        layout = dialog.dateLayout
                        dialog.onDismissRegionListener = ::dismiss
                    }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        calendar = CalendarModel()

        // The stored begin day is selected before the end day, so the model sees them in range
        // order.
        choice.beginDay?.let { date ->
            calendar.select(date)
        }

        choice.endDay?.let { date ->
            calendar.select(date)
        }

        // With no stored range, today is selected so there is a month to scroll to.
        if (calendar.selectedStart == null) {
            calendar.select(calendar.today)
        }

        val index = calendar.selectedMonthIndex

        recyclerView = layout.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(MonthHeaderDecoration())
        // Jumps straight to the month holding the selection rather than animating through the very
        // long list.
        recyclerView.scrollToPosition(index)

        setYearText(calendar.startYear)

        layout.topView.leftImageView.setOnClickListener {
            scrollByMonths(-1)
        }

        layout.topView.rightImageView.setOnClickListener {
            scrollByMonths(1)
        }

        // Formats each end as year-month-day with zero-padded parts, e.g. 2024, 3, 7 becomes
        // "2024-03-07"; a missing end leaves its label empty.
        val changeListener = object : CalendarModel.OnChangeListener {
            override fun onChanged() {
                layout.dataCheckView.beginTextView.text = calendar.selectedStart?.month?.let {
                    "${it.year}-${formatPart(it.month)}-${formatPart(calendar.selectedStart!!.day)}"
                }

                layout.dataCheckView.endTextView.text = calendar.selectedEnd?.month?.let {
                    "${it.year}-${formatPart(it.month)}-${formatPart(calendar.selectedEnd!!.day)}"
                }
            }
        }
        calendar.addListener(changeListener)
        // Called once by hand so the labels show the seeded selection before any change event
        // arrives.
        changeListener.onChanged()

        layout.bottomView.restButton.setOnClickListener {
            // Only clears the model; the choice is untouched until confirm is pressed.
            calendar.clear()
        }

        layout.bottomView.confirmButton.setOnClickListener {
            when {
                // A start without an end is rejected with a short toast and nothing is stored.
                calendar.selectedStart != null && calendar.selectedEnd == null -> {
                    ToastUtils.showShortToastIfNotEmpty(
                        requireActivity(),
                        "请选择结束日期"
                    )
                }

                // Confirming with nothing selected clears all four range fields of the choice.
                calendar.selectedStart == null && calendar.selectedEnd == null -> {
                    choice.beginDate = null
                    choice.endDate = null
                    choice.beginDay = null
                    choice.endDay = null
                    notifyResult()
                }

                else -> {
                    // Calendar.MONTH is zero-based, so month 3 (March) is set as 2; hour, minute
                    // and second keep the values of the moment getInstance was called.
                    val begin = Calendar.getInstance().let { calendar ->
                        calendar.set(Calendar.YEAR, this.calendar.selectedStart!!.month.year)
                        calendar.set(Calendar.MONTH, this.calendar.selectedStart!!.month.month - 1)
                        calendar.set(Calendar.DAY_OF_MONTH, this.calendar.selectedStart!!.day)
                        calendar.time
                    }
                    val end = Calendar.getInstance().let { calendar ->
                        calendar.set(Calendar.YEAR, this.calendar.selectedEnd!!.month.year)
                        calendar.set(Calendar.MONTH, this.calendar.selectedEnd!!.month.month - 1)
                        calendar.set(Calendar.DAY_OF_MONTH, this.calendar.selectedEnd!!.day)
                        calendar.time
                    }
                    choice.beginDate = begin
                    choice.beginDay = this.calendar.selectedStart
                    choice.endDay = this.calendar.selectedEnd
                    choice.endDate = end
                    notifyResult()
                }
            }
        }

        // Keeps the header year in step with the first visible month while scrolling.
        layout.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val position = layoutManager.findFirstVisibleItemPosition()
                val month = calendar.getMonthAt(position)
                setYearText(month.year)
            }
        })
    }

    // Jumps to the first month of the year that lies `next` years from the visible one.
    private fun scrollByMonths(next: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val targetMonth = calendar.getMonthAt(firstVisibleItem)
        val targetYear = targetMonth.year + next
        // The offset of 0 puts that January at the very top of the list.
        val targetPosition = calendar.getYearStartIndex(targetYear)
        (recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(targetPosition, 0)
    }

    private fun setYearText(year: Int) {
        layout.topView.yearTextView.text = year.toString()
        // Every year change also re-evaluates the forward arrow.
        updateRightArrow(year)
    }

    private fun updateRightArrow(year: Int) {
        layout.topView.rightImageView.visibility = when {
            // Hides the forward arrow once the year reaches maxYear, so scrolling by year stops
            // there.
            year >= calendar.maxYear -> View.GONE
            else -> View.VISIBLE
        }
    }

    private fun notifyResult() {
        // A fresh millisecond string makes each confirm a new value, so observers fire even when
        // the range is unchanged.
        viewModel.keyLiveData.value = "${System.currentTimeMillis()}"
        (parentFragment as? DateSelectListener)?.onDateSelected(key, choice)
        dismiss()
    }

    /**
     * onDateDismissed returns Unit, so the run block executes only when the parent does not
     * implement DateSelectListener; then the fragment removes itself immediately.
     */
    private fun dismiss() {
        (parentFragment as? DateSelectListener)?.onDateDismissed(key) ?: run {
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * Pads single digits: 9 gives "09", 10 stays "10".
     */
    private fun formatPart(value: Int) = if (value > 9) {
        "$value"
    } else {
        "0$value"
    }


    private inner class MonthAdapter : RecyclerView.Adapter<MonthViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
            val monthView = MonthView(requireContext(), calendar)
            return MonthViewHolder(monthView)
        }

        override fun getItemCount(): Int {
            // The list is effectively endless; each position is mapped to a month by
            // calendar.getMonthAt.
            return Int.MAX_VALUE
        }

        override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
            holder.bindMonth(position)
            // The click listener is replaced on every bind, so a recycled view always reports to
            // the shared model.
            holder.monthView.setOnMonthViewDayClickListener(object : MonthView.OnDayClickListener {
                override fun onDayClick(month: CalendarMonth, day: Int) {
                    calendar.select(CalendarDate(month, day))
                }
            })
        }
    }

    private inner class MonthViewHolder(val monthView: MonthView) : RecyclerView.ViewHolder(
        monthView
    ) {
        fun bindMonth(position: Int) {
            monthView.setMonth(calendar.getMonthAt(position))
        }
    }

    /**
     * Reserves a title band above every month and paints titles both in the list and as a pinned
     * header.
     */
    private inner class MonthHeaderDecoration : RecyclerView.ItemDecoration() {

        @Suppress("PrivatePropertyName")
        private val HEADER_HEIGHT = resources.getDimenSize(R.dimen.common_66)

        private val bounds: Rect = Rect()

        private val textInset =
            resources.getDimenSize(R.dimen.common_32).toFloat()

        private val textPaint = Paint().apply {
            isAntiAlias = true
            textSize = resources.getDimenSize(R.dimen.common_30).toFloat()
            color = Color.parseColor("#292A2D")
            isFakeBoldText = true
            textAlign = Paint.Align.LEFT
        }

        private val backgroundPaint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#F3F5F8")
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Each item gets a top gap of HEADER_HEIGHT where its month title is drawn.
            outRect.top = HEADER_HEIGHT.toInt()

            val nth = (view.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition

            // Only the final adapter position gets extra bottom space.
            outRect.bottom = when (nth + 1 == parent.adapter?.itemCount) {
                true -> resources.getDimenPixelOffset(R.dimen.common_70)
                else -> 0
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            val childCount = parent.childCount

            // The gap below each child holds the title of the month that follows it.
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // The band starts at this child's decorated bottom, which is where the next
                // child's top gap begins.
                val top = bounds.bottom.toFloat()
                val bottom = top + HEADER_HEIGHT
                c.drawRect(0f, top, c.width.toFloat(), bottom, backgroundPaint)

                // Vertically centres the text in the band: with HEADER_HEIGHT 66, text height 40
                // and descent 8, the baseline is top + 33 + 20 - 8 = top + 45.
                val end = top + HEADER_HEIGHT / 2 + ((textPaint.fontMetrics.run {
                    this.bottom - this.top
                } / 2) - textPaint.fontMetrics.bottom)
                val index = i + 1

                // The last attached child has no following view here, so its band gets background
                // only.
                if (index < childCount) {
                    parent.getChildAt(index)
                        .let { item -> item as? MonthView }
                        ?.let { monthView ->
                            monthView.getMonth()?.let { month ->
                                c.drawText(month.formatTitle(), textInset, end, textPaint)
                            }
                        }
                }
            }
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)

            val layoutManager = parent.layoutManager as LinearLayoutManager
            // Draws the title of the first visible month as a header pinned to the top of the
            // list, over the item content.
            parent.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())?.let { holder ->
                holder.itemView?.let { itemView ->
                    parent.getDecoratedBoundsWithMargins(itemView, bounds)
                    val title = (itemView as? MonthView)?.getMonth()?.formatTitle()
                    // Passing itemView.bottom lets the pinned header shrink as that month scrolls
                    // away.
                    drawHeader(c, title ?: "", itemView.bottom)
                }
            }
        }

        /**
         * The band height is the smaller of HEADER_HEIGHT and maxHeight, and the text is raised by
         * the shortfall so it slides out with the month. Example: HEADER_HEIGHT 66 and maxHeight
         * 50 give a 50-pixel band and a baseline 16 pixels higher than normal.
         */
        private fun drawHeader(canvas: Canvas, text: String, maxHeight: Int) {
            canvas.drawRect(
                0f, 0f, canvas.width.toFloat(), min(HEADER_HEIGHT, maxHeight.toFloat()),
                backgroundPaint
            )

            canvas.drawText(
                text,
                textInset,
                when {
                    maxHeight >= HEADER_HEIGHT -> {
                        HEADER_HEIGHT / 2 + ((textPaint.fontMetrics.run { bottom - top } / 2) - textPaint.fontMetrics.bottom)
                    }
                    else -> {
                        HEADER_HEIGHT / 2 + ((textPaint.fontMetrics.run { bottom - top } / 2) - textPaint.fontMetrics.bottom) - abs(
                            HEADER_HEIGHT - maxHeight
                        )
                    }
                },
                textPaint
            )
        }
    }

    /**
     * Implemented by the parent fragment to receive the confirmed choice or the dismissal for a
     * given key.
     */
    interface DateSelectListener {
        fun onDateSelected(key: String, choice: DateChoice)
        fun onDateDismissed(key: String)
    }
}
