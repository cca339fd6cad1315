/*
 * Shows each reminder of a schedule with a label and the moment it fires, derived from the start
 * time stored through setDateTime. Types 2 to 8 are fixed offsets from that start, with type 2
 * showing the start itself. Type 9 builds its offset from item.data and item.customType. Each
 * offset goes to DateHelper.parseWithOffset, and the result is formatted from one shared Calendar.
 * setDateTime must run before binding, because the fields default to 0 and it does not notify the
 * adapter.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.memo.rennelia.R
import java.text.DecimalFormat
import java.util.Calendar
import app.cache.data.store.CameraRepositoryProxy.DateHelper

/**
 * Lists the reminders of a schedule together with the time each one fires,
 * computed back from the schedule's start time.
 */
class ReminderAdapter :
    BaseQuickAdapter<ReminderItem, BaseViewHolder>(R.layout.schedule_reminder_item) {

    /**
     * The month is stored 1-based: type 2 prints it as-is, while the Calendar-based branches add 1
     * to Calendar.MONTH to match.
     */
    var year = 0
    var month = 0
    var day = 0
    var hour = 0
    var minute = 0

    /**
     * One Calendar instance is reused by every bind, so it holds only the last computed reminder
     * time.
     */
    var calendar: Calendar = Calendar.getInstance()

    /**
     * Pads the minute to two digits, so 7 prints as "07".
     */
    var twoDigitFormat = DecimalFormat("00")

    /**
     * An item type outside 2 to 9 sets no text at all, so a recycled view keeps whatever it showed
     * before.
     */
    override fun convert(holder: BaseViewHolder, item: ReminderItem) {
        when (item.type) {
            2 -> {

                holder.setText(R.id.reminder_item_tv, "正点提醒:")
                holder.setText(
                    R.id.schedule_time_tv,
                    "$year-$month-$day  $hour:${twoDigitFormat.format(minute)}"
                )
            }

            3 -> {
                holder.setText(R.id.reminder_item_tv, "5分钟前提醒:")
                // The second argument counts seconds, as the day branch's 24*60*60 = 86400 shows;
                // here -5*60 = -300.
                calendar.time = DateHelper.parseWithOffset(
                    "$year-$month-$day  $hour:$minute",
                    -5 * 60
                )
                holder.setText(
                    R.id.schedule_time_tv,
                    "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}  ${calendar[Calendar.HOUR_OF_DAY]}:${
                        twoDigitFormat.format(
                            calendar.get(Calendar.MINUTE)
                        )
                    }"
                )
            }

            4 -> {
                holder.setText(R.id.reminder_item_tv, "10分钟前提醒:")
                calendar.time = DateHelper.parseWithOffset(
                    "$year-$month-$day $hour:$minute",
                    -10 * 60
                )
                holder.setText(
                    R.id.schedule_time_tv,
                    "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}  ${calendar[Calendar.HOUR_OF_DAY]}:${
                        twoDigitFormat.format(
                            calendar.get(Calendar.MINUTE)
                        )
                    }"
                )
            }

            5 -> {
                holder.setText(R.id.reminder_item_tv, "30分钟前提醒:")
                calendar.time = DateHelper.parseWithOffset(
                    "$year-$month-$day $hour:$minute",
                    -30 * 60
                )
                holder.setText(
                    R.id.schedule_time_tv,
                    "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}  ${calendar[Calendar.HOUR_OF_DAY]}:${
                        twoDigitFormat.format(
                            calendar.get(Calendar.MINUTE)
                        )
                    }"
                )
            }

            6 -> {
                holder.setText(R.id.reminder_item_tv, "1小时前提醒:")
                calendar.time = DateHelper.parseWithOffset(
                    "$year-$month-$day $hour:$minute",
                    -1 * 60 * 60
                )
                holder.setText(
                    R.id.schedule_time_tv,
                    "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}  ${calendar[Calendar.HOUR_OF_DAY]}:${
                        twoDigitFormat.format(
                            calendar.get(Calendar.MINUTE)
                        )
                    }"
                )
            }

            // One day before is -86400 seconds, so a start on the 1st of a month yields a reminder
            // date in the previous month once Calendar resolves it.
            7 -> {
                holder.setText(R.id.reminder_item_tv, "1天前提醒:")
                calendar.time = DateHelper.parseWithOffset(
                    "$year-$month-$day $hour:$minute",
                    -24 * 60 * 60
                )
                holder.setText(
                    R.id.schedule_time_tv,
                    "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}  ${calendar[Calendar.HOUR_OF_DAY]}:${
                        twoDigitFormat.format(
                            calendar.get(Calendar.MINUTE)
                        )
                    }"
                )
            }

            8 -> {
                holder.setText(R.id.reminder_item_tv, "3天前提醒:")
                calendar.time = DateHelper.parseWithOffset(
                    "$year-$month-$day $hour:$minute",
                    -3 * 24 * 60 * 60
                )
                holder.setText(
                    R.id.schedule_time_tv,
                    "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}  ${calendar[Calendar.HOUR_OF_DAY]}:${
                        twoDigitFormat.format(
                            calendar.get(Calendar.MINUTE)
                        )
                    }"
                )
            }

            // Custom offsets are converted to minutes first, then to seconds below. For example,
            // data 2 with customType 2 gives 120 minutes and an offset of -7200.
            9 -> {
                // Custom reminder: customType 1 = minutes, 2 = hours, 3 = days
                var minutes = 0
                // Any other customType leaves minutes at 0 and sets no label, so the time shown
                // equals the start time.
                when (item.customType) {
                    1 -> {
                        holder.setText(R.id.reminder_item_tv, "${item.data}分钟前提醒")
                        minutes = item.data
                    }

                    2 -> {
                        holder.setText(R.id.reminder_item_tv, "${item.data}小时前提醒")
                        minutes = item.data * 60
                    }

                    3 -> {
                        holder.setText(R.id.reminder_item_tv, "${item.data}天前提醒")
                        minutes = item.data * 24 * 60
                    }

                    else -> {}
                }

                // Negating minutes*60 turns a "before" amount into a backward shift from the
                // start.
                calendar.time = DateHelper.parseWithOffset(
                    "$year-$month-$day $hour:$minute",
                    -(minutes * 60)
                )
                holder.setText(
                    R.id.schedule_time_tv,
                    "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}  ${calendar[Calendar.HOUR_OF_DAY]}:${
                        twoDigitFormat.format(
                            calendar.get(Calendar.MINUTE)
                        )
                    }"
                )
            }
        }
    }

    /**
     * Only stores the five values; rows already bound keep their old times until the adapter
     * rebinds them.
     */
    fun setDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        this.year = year
        this.month = month
        this.day = day
        this.hour = hour
        this.minute = minute
    }
}
