/*
 * Shows job roles as text rows built in code and keeps one selection: binding matches each row's
 * role against selectedRole for bold blue text and a check, and a tap stores that row's role and
 * rebinds every row. Callers fill items, notify the adapter, and read selectedRole back.
 */
package com.rallato.recommend.company.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rallato.login.completeinfo.bean.JobRole
import com.rallato.newlogin.R

/**
 * The job roles to pick from when a new company is configured, one text row a role; the
 * [selectedRole] shows bold and blue with a check, as on the job-role sheet. A tap selects it.
 */
class JobRoleAdapter : RecyclerView.Adapter<JobRoleAdapter.Holder>() {

    val items: MutableList<JobRole> = mutableListOf()
    var selectedRole: JobRole? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = AppCompatTextView(parent.context)
        val res = parent.resources
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelOffset(R.dimen.common_92)
        )
        view.gravity = Gravity.CENTER_VERTICAL
        val padding = res.getDimensionPixelOffset(R.dimen.common_32)
        view.setPadding(padding, 0, padding, 0)
        // COMPLEX_UNIT_PX is used because the dimension is already in pixels; as sp it would be
        // scaled a second time.
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.common_32))
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val role = items[position]
        val view = holder.view
        val selected = role == selectedRole
        view.text = role.value
        view.paint.isFakeBoldText = selected
        view.setTextColor(Color.parseColor(if (selected) "#3981F4" else "#292A2D"))
        val check = if (selected) ContextCompat.getDrawable(view.context, R.mipmap.icon_info_job_ok) else null
        val size = view.resources.getDimensionPixelSize(R.dimen.common_32)
        // setCompoundDrawables draws with the drawable's bounds as they stand, so the check needs
        // a size before it can show.
        check?.setBounds(0, 0, size, size)
        view.setCompoundDrawables(null, null, check, null)
        view.setOnClickListener {
            // The position is read at tap time, since the one bound earlier may be stale;
            // NO_POSITION means the row is leaving the list.
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedRole = items[at]
            notifyDataSetChanged()
        }
    }

    class Holder(val view: AppCompatTextView) : RecyclerView.ViewHolder(view)
}
