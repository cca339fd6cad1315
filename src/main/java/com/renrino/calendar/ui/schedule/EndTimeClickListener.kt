/*
 * Handles the end-time row of the schedule form: after ViewContainerHelper's permission step it
 * opens a DateTimePickerDialog seeded from the fragment's begin and end fields. The picker's
 * callback writes the chosen values back into the fragment's end fields and refreshes the end-time
 * TextView, or zeroes those fields and blanks the text when no time comes back. All state lives on
 * the passed AddScheduleFragment, which must still be attached when the callback fires, since
 * requireActivity, requireContext and requireView throw otherwise.
 */
package com.renrino.calendar.ui.schedule

import android.widget.TextView
import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import com.alvolin.rqrdfxx.okmjshgds.schedule.AddScheduleFragment
import app.ui.widget.picker.datetime.DateTimePickerDialog
import com.jj.memo.rennelia.R

/**
 * 结束时间权限请求
 */
class EndTimeClickListener(private val fragment: AddScheduleFragment) : ViewClickBinder.PermissionCallback {
    
    override fun onPermissionRequest() {
        val activity = fragment.requireActivity()
        // Everything below runs inside this lambda, so no picker is built or shown until
        // requestPermission invokes it.
        ViewContainerHelper.requestPermission(activity) {
            // The picker is stored in fragment.dateTimePicker so that the listener and show() below
            // act on the same instance. It is seeded with both the begin and the end values.
            fragment.dateTimePicker = DateTimePickerDialog(fragment.requireContext(), 
                2,
                fragment.beginYear, fragment.beginMonth, fragment.beginDay,
                fragment.beginHour, fragment.beginMinute, fragment.endYear,
                fragment.endMonth, fragment.endDay, fragment.endHour, fragment.endMinute)
            
            // 设置结束时间选择回调
            fragment.dateTimePicker?.setOnTimeSelectedListener(object : DateTimePickerDialog.OnTimeSelectedListener {
                override fun onTimeSelected(hasTime: Boolean, year: Int, month: Int, day: Int, hour: Int, minute: Int, isAllDay: Boolean) {
                    if (hasTime) {
                        // 更改结束时间
                        fragment.endYear = year
                        fragment.endMonth = month
                        fragment.endDay = day
                        fragment.endHour = hour
                        fragment.endMinute = minute
                        val tvEndTime = fragment.requireView().findViewById<TextView>(R.id.add_schedule_end_time_date)
                        // Only the minute goes through fragment.dateFormat; year, month, day and
                        // hour are printed as plain integers, with two spaces between the date and
                        // the time.
                        tvEndTime.text = "${fragment.endYear}-${fragment.endMonth}-${fragment.endDay}  ${fragment.endHour}:${fragment.dateFormat.format(fragment.endMinute)}"
                    } else {
                        // 清除结束时间
                        fragment.endYear = 0
                        // All five end fields are reset together, so none keeps a value from an
                        // earlier selection.
                        fragment.endMonth = 0
                        fragment.endDay = 0
                        fragment.endHour = 0
                        fragment.endMinute = 0
                        val tvEndTime = fragment.requireView().findViewById<TextView>(R.id.add_schedule_end_time_date)
                        tvEndTime.text = ""
                    }
                }
            })
            
            fragment.dateTimePicker?.show()
        }
    }
}
