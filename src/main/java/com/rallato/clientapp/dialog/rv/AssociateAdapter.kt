/*
 * Shows a list of Company entries as single text rows and reports the tapped one through
 * selectCallBack. Subclasses style each row in configureTextView. updateData replaces the list
 * using a DiffUtil diff, while addData appends and notifies only the inserted range.
 */
package com.rallato.clientapp.dialog.rv

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.company.bean.Company

abstract class AssociateAdapter(private val selectCallBack: (Company) -> Unit) :
    RecyclerView.Adapter<TextViewHolder>() {

    private var items: ArrayList<Company> = arrayListOf()

    fun updateData(data: List<Company>) {
        // Copied so that addData later appends to the adapter's own list rather than to the
        // caller's.
        val newItems = ArrayList(data)
        val diffResult = DiffUtil.calculateDiff(DiffCallback(items, newItems))
        // Assigned before dispatching so the notify calls it issues see the new items and count.
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    fun addData(data: List<Company>) {
        val oldSize = items.size
        items.addAll(data)
        // Example: with 10 rows and 5 added, rows 10 to 14 are reported as inserted.
        notifyItemRangeInserted(oldSize, data.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val textView = AppCompatTextView(parent.context)
        configureTextView(textView)
        textView.setOnClickListener {
            // The tag is the Company stored by TextViewHolder.bind, so a row must be bound before
            // it can be tapped.
            selectCallBack(it.tag as Company)
        }
        return TextViewHolder(textView)
    }

    abstract fun configureTextView(textView: AppCompatTextView)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }
}
