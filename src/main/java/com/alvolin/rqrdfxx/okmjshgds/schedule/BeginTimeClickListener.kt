/*
 * Opens a date/time picker for a schedule's start time and writes the chosen values into the begin
 * fields held by AddScheduleFragment. On click, the picker is built inside the
 * ViewContainerHelper.show callback, seeded with the fragment's current begin and end fields,
 * stored on fragment.dateTimePicker and shown. When a time is set, the begin fields and start
 * label are updated first. If the picker reports a change, the end fields and end label are
 * cleared. Only then are reminders and the repeat view refreshed. The fragment's view must still
 * exist when that callback fires, because requireView throws otherwise.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.widget.TextView
import com.jj.memo.rennelia.R
import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import app.ui.widget.picker.datetime.DateTimePickerDialog

/**
 * Opens the date/time picker for the schedule's start time and writes the picked
 * values back to the fragment.
 */
class BeginTimeClickListener(private val fragment: AddScheduleFragment) :
    ViewClickBinder.OnClick {
    /**
     * The picker is built and shown only inside the ViewContainerHelper.show callback, so nothing opens until
     * that callback runs.
     */
    override fun onClick() {
        ViewContainerHelper.show(fragment.requireActivity()) {
            // Both the begin and end values are passed in, so the picker opens on what the
            // fragment currently holds, including an already chosen end time.
            fragment.dateTimePicker = DateTimePickerDialog(
                fragment.requireContext(),
                1,
                fragment.beginYear,
                fragment.beginMonth,
                fragment.beginDay,
                fragment.beginHour,
                fragment.beginMinute,
                fragment.endYear,
                fragment.endMonth,
                fragment.endDay,
                fragment.endHour,
                fragment.endMinute
            )
            fragment.dateTimePicker?.setOnTimeSetListener(
                object : DateTimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(
                        isStart: Boolean,
                        year: Int,
                        month: Int,
                        day: Int,
                        hour: Int,
                        minute: Int,
                        isChanged: Boolean
                    ) {
                        // The begin fields are overwritten before the label is built, because the
                        // label text reads these fields rather than the callback parameters.
                        fragment.beginYear = year
                        fragment.beginMonth = month
                        fragment.beginDay = day
                        fragment.beginHour = hour
                        fragment.beginMinute = minute
                        fragment.requireView().findViewById<TextView>(R.id.add_schedule_begin_time_date).let {
                            // Only the minute goes through fragment.dateFormat; year, month, day
                            // and hour print as plain integers.
                            it.text =
                                "${fragment.beginYear}-${fragment.beginMonth}-${fragment.beginDay}  ${fragment.beginHour}:${fragment.dateFormat.format(
                                    fragment.beginMinute
                                )}"
                        }
                        // A changed start time invalidates the previously chosen end time
                        if (isChanged) {
                            // Zero in every end field is the state this listener leaves for "no
                            // end time chosen", and it matches the emptied end label.
                            fragment.endYear = 0
                            fragment.endMonth = 0
                            fragment.endDay = 0
                            fragment.endHour = 0
                            fragment.endMinute = 0
                            fragment.requireView().findViewById<TextView>(R.id.add_schedule_end_time_date).let {
                                it.text = ""
                            }
                        }
                        // These refreshes run last, after the begin fields are final and any end
                        // value has been cleared, so they read the new start and end state.
                        fragment.refreshRemind()
                        fragment.updateRepeatViewFor(fragment.repeatType)
                    }
                }
            )
            fragment.dateTimePicker?.show()

        }
    }

}
