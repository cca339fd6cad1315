/*
 * Shows a date picker and a 24-hour time picker at the bottom of the screen, filled with either
 * the start or the end values. Confirm sends a start through OnTimeSetListener together with a
 * changed flag, and an end through OnTimeSelectedListener. Clear, shown only for the end, reports
 * that no time is set. Each tap reads the listener field when it happens, so a listener set after
 * show still receives the result.
 */
package app.ui.widget.picker.datetime

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import com.jj.memo.rennelia.R

/**
 * Date-time picker of a schedule. type 1 picks the start, type 2 the end (with "clear"); months
 * run from 1 to 12 and an end of all zeros means none is set, so the end opens on the start.
 */
class DateTimePickerDialog(
    context: Context,
    private val type: Int,
    private val beginYear: Int,
    private val beginMonth: Int,
    private val beginDay: Int,
    private val beginHour: Int,
    private val beginMinute: Int,
    private val endYear: Int,
    private val endMonth: Int,
    private val endDay: Int,
    private val endHour: Int,
    private val endMinute: Int
) : Dialog(context, R.style.bottomDialog) {

    /** isChanged: the start moved, so an end chosen before no longer holds. */
    interface OnTimeSetListener {
        fun onTimeSet(isStart: Boolean, year: Int, month: Int, day: Int, hour: Int, minute: Int, isChanged: Boolean)
    }

    /** hasTime false: the end time was cleared. */
    interface OnTimeSelectedListener {
        fun onTimeSelected(hasTime: Boolean, year: Int, month: Int, day: Int, hour: Int, minute: Int, isAllDay: Boolean)
    }

    /**
     * Either listener may stay null. A tap then reports nothing, but confirm and clear still
     * dismiss the dialog.
     */
    private var onTimeSetListener: OnTimeSetListener? = null
    private var onTimeSelectedListener: OnTimeSelectedListener? = null

    fun setOnTimeSetListener(listener: OnTimeSetListener) {
        onTimeSetListener = listener
    }

    fun setOnTimeSelectedListener(listener: OnTimeSelectedListener) {
        onTimeSelectedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_time_picker)
        // Pins the window to the bottom of the screen at full width and content height.
        window!!.attributes.gravity = Gravity.BOTTOM
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // An end counts as set when any of year, month or day is non-zero; hour and minute are not
        // checked. For example, an end of 0-0-0 09:30 still counts as unset.
        val hasEnd = endYear != 0 || endMonth != 0 || endDay != 0
        // type 1 always opens on the start. type 2 opens on the end, but falls back to the start
        // when no end is set.
        val start = type == 1 || !hasEnd
        val datePicker = findViewById<DatePicker>(R.id.picker_date)
        val timePicker = findViewById<TimePicker>(R.id.picker_time)
        timePicker.setIs24HourView(true)
        // DatePicker counts months from 0 to 11, so one is subtracted here and added back on
        // confirm. Begin month 3 is shown as index 2.
        datePicker.updateDate(if (start) beginYear else endYear, (if (start) beginMonth else endMonth) - 1, if (start) beginDay else endDay)
        timePicker.hour = if (start) beginHour else endHour
        timePicker.minute = if (start) beginMinute else endMinute
        findViewById<TextView>(R.id.picker_title).text = if (type == 1) "开始时间" else "结束时间"
        findViewById<View>(R.id.picker_clear).visibility = if (type == 1) View.GONE else View.VISIBLE
        findViewById<View>(R.id.picker_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.picker_clear).setOnClickListener {
            onTimeSelectedListener?.onTimeSelected(false, 0, 0, 0, 0, 0, false)
            dismiss()
        }
        findViewById<View>(R.id.picker_confirm).setOnClickListener {
            val year = datePicker.year
            val month = datePicker.month + 1
            val day = datePicker.dayOfMonth
            val hour = timePicker.hour
            val minute = timePicker.minute
            if (type == 1) {
                // true when any picked field differs from the start the dialog opened with;
                // confirming the same start unchanged gives false.
                val changed = year != beginYear || month != beginMonth || day != beginDay || hour != beginHour || minute != beginMinute
                onTimeSetListener?.onTimeSet(true, year, month, day, hour, minute, changed)
            } else {
                // The end path always reports isAllDay as false.
                onTimeSelectedListener?.onTimeSelected(true, year, month, day, hour, minute, false)
            }
            dismiss()
        }
    }
}
