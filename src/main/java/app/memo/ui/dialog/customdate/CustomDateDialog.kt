/*
 * Shows a bottom-anchored dialog where the user picks a count of minutes, hours or days on a
 * number picker, then reports the unit and count through Callback. onCreate sizes the window and
 * calls initViews, which marks the radio for the starting mode, sets the picker range and initial
 * value, and wires the button and tab listeners. Each tab change goes through updateSelection,
 * which moves the selected flag, bolds the active label and resets the picker. On confirm,
 * ButtonClickListener finds the unit from the radio whose selected flag is set, not from the
 * group's checked id.
 */
package app.memo.ui.dialog.customdate

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup

import com.jj.memo.rennelia.R
import com.shawnlin.numberpicker.NumberPicker

/**
 * Bottom dialog for picking a custom amount of minutes, hours or days.
 * Mode and result unit: 1 = minutes, 2 = hours, 3 = days.
 */
class CustomDateDialog(activity: Activity, private val mode: Int, private val initialValue: Int) : Dialog(activity, R.style.bottomDialog) {

    /**
     * Set once in initViews; updateSelection and the confirm branch look the radios up again by id
     * instead of reading these fields.
     */
    private var dayRadio: RadioButton? = null
    private var hourRadio: RadioButton? = null
    private var minutesRadio: RadioButton? = null
    private var numberPicker: NumberPicker? = null
    private var radioGroup: RadioGroup? = null
    /**
     * The cancel branch calls this without a null check, while the confirm branch skips reporting
     * when it is null.
     */
    var callback: Callback? = null

    interface Callback {
        /**
         * value comes straight from the picker, so it lies in 1..59 for unit 1, 1..23 for unit 2
         * and 1..365 for unit 3.
         */
        fun onDateSelected(unit: Int, value: Int)

        fun cancel()
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val id = view.id
            if (id == R.id.cancel_bt) {
                this@CustomDateDialog.callback!!.cancel()
                this@CustomDateDialog.dismiss()
            } else if (id == R.id.confirm_bt) {
                if (this@CustomDateDialog.callback != null) {
                    // Only the selected flag is read; initViews and updateSelection keep it on
                    // exactly one radio, and if none carries it nothing is reported but the dialog
                    // still closes.
                    if (this@CustomDateDialog.findViewById<RadioButton>(R.id.custom_date_minutes).isSelected) {
                        this@CustomDateDialog.callback!!.onDateSelected(1, this@CustomDateDialog.numberPicker!!.value)
                    } else {
                        if (this@CustomDateDialog.findViewById<RadioButton>(R.id.custom_date_hour).isSelected) {
                            this@CustomDateDialog.callback!!.onDateSelected(2, this@CustomDateDialog.numberPicker!!.value)
                        } else {
                            if (this@CustomDateDialog.findViewById<RadioButton>(R.id.custom_date_day).isSelected) {
                                this@CustomDateDialog.callback!!.onDateSelected(3, this@CustomDateDialog.numberPicker!!.value)
                            }
                        }
                    }
                }
                this@CustomDateDialog.dismiss()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.dialog_custom_date)
        setCanceledOnTouchOutside(false)
        // With both outside touches and the back key disabled, only the cancel and confirm buttons
        // close the dialog.
        setCancelable(false)
        val window: Window = this.window!!
        // Bottom gravity, full width, wrap content height
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.gravity = 80
        attributes.width = -1
        attributes.height = -2
        initViews()
    }

    /**
     * The style arguments are Typeface styles (1 bold, 0 normal) and maxValue is the picker
     * ceiling for the new unit.
     */
    private fun updateSelection(
        minutesSelected: Boolean,
        hourSelected: Boolean,
        daySelected: Boolean,
        minutesStyle: Int,
        hourStyle: Int,
        dayStyle: Int,
        maxValue: Int
    ) {
        findViewById<RadioButton>(R.id.custom_date_minutes).isSelected = minutesSelected
        findViewById<RadioButton>(R.id.custom_date_hour).isSelected = hourSelected
        findViewById<RadioButton>(R.id.custom_date_day).isSelected = daySelected
        findViewById<RadioButton>(R.id.custom_date_minutes).setTypeface(null, minutesStyle)
        findViewById<RadioButton>(R.id.custom_date_hour).setTypeface(null, hourStyle)
        findViewById<RadioButton>(R.id.custom_date_day).setTypeface(null, dayStyle)
        this.numberPicker!!.maxValue = maxValue
        this.numberPicker!!.minValue = 1
        // The count is reset on every tab change, so picking 45 minutes and then switching to
        // hours leaves the picker at 1, not 45.
        this.numberPicker!!.value = 1
    }

    private fun initViews() {
        this.radioGroup = findViewById(R.id.rgv_tab)
        this.minutesRadio = findViewById(R.id.custom_date_minutes)
        this.hourRadio = findViewById(R.id.custom_date_hour)
        this.dayRadio = findViewById(R.id.custom_date_day)
        this.numberPicker = findViewById(R.id.number_picker)
        findViewById<View>(R.id.cancel_bt).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.confirm_bt).setOnClickListener(ButtonClickListener())
        // For example, mode 2 with initialValue 5 bolds the hour label, limits the picker to 1..23
        // and shows 5; a mode outside 1..3 selects no radio, so confirm reports nothing.
        if (this.mode == 1) {
            this.minutesRadio!!.isSelected = true
            this.minutesRadio!!.isChecked = true
            this.minutesRadio!!.setTypeface(null, 1)
            this.hourRadio!!.setTypeface(null, 0)
            this.dayRadio!!.setTypeface(null, 0)
            this.numberPicker!!.maxValue = 59
            this.numberPicker!!.minValue = 1
            this.numberPicker!!.value = this.initialValue
        } else if (this.mode == 2) {
            this.hourRadio!!.isSelected = true
            this.hourRadio!!.isChecked = true
            this.minutesRadio!!.setTypeface(null, 0)
            this.hourRadio!!.setTypeface(null, 1)
            this.dayRadio!!.setTypeface(null, 0)
            this.numberPicker!!.maxValue = 23
            this.numberPicker!!.minValue = 1
            this.numberPicker!!.value = this.initialValue
        } else if (this.mode == 3) {
            this.dayRadio!!.isSelected = true
            this.dayRadio!!.isChecked = true
            this.minutesRadio!!.setTypeface(null, 0)
            this.hourRadio!!.setTypeface(null, 0)
            this.dayRadio!!.setTypeface(null, 1)
            this.numberPicker!!.maxValue = 365
            this.numberPicker!!.minValue = 1
            this.numberPicker!!.value = this.initialValue
        }
        // Installed after the initial isChecked call above, so that call cannot trigger
        // updateSelection and overwrite initialValue with 1.
        this.radioGroup!!.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.custom_date_minutes) {
                updateSelection(true, false, false, 1, 0, 0, 59)
            } else if (checkedId == R.id.custom_date_hour) {
                updateSelection(false, true, false, 0, 1, 0, 23)
            } else if (checkedId == R.id.custom_date_day) {
                updateSelection(false, false, true, 0, 0, 1, 365)
            }
        }
    }
}
