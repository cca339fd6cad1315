/*
 * Binds each DateGroup row by inflating one child view per schedule into the row's inner
 * LinearLayout. Each child shows the time, content and category, and a tap opens that schedule's
 * details.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.data.module.core.schedule.DateGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.memo.rennelia.R
import java.text.DecimalFormat

/**
 * The schedule list: one row per date, its header followed by that date's schedules; a tap on a
 * schedule opens its details.
 */
class TimeSlotAdapter : BaseQuickAdapter<DateGroup, BaseViewHolder>(R.layout.item_schedule_group) {

    private val twoDigitFormat = DecimalFormat("00")

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DateGroup) {
        holder.setText(R.id.schedule_group_date, item.date)
        val list = holder.getView<LinearLayout>(R.id.schedule_group_list)
        // Row views are reused, so the children of the previous group are removed first; otherwise
        // the old schedules would stay and the new ones would be added after them.
        list.removeAllViews()
        for (schedule in item.schedules) {
            // attachToRoot false takes the layout params from list without attaching; addView
            // below attaches the row.
            val row = LayoutInflater.from(context).inflate(R.layout.item_schedule, list, false)
            row.findViewById<TextView>(R.id.schedule_item_time).text =
                "${schedule.beginHour}:${twoDigitFormat.format(schedule.beginMinute.toLong())}"
            row.findViewById<TextView>(R.id.schedule_item_content).text = schedule.content
            row.findViewById<TextView>(R.id.schedule_item_type).text =
                if (TextUtils.isEmpty(schedule.categoryName)) "未分类" else schedule.categoryName
            // Each row keeps its own schedule, and start stores it in the details screen's shared
            // field before opening it.
            row.setOnClickListener { ScheduleDetailsActivity.start(context, schedule) }
            list.addView(row)
        }
    }
}
