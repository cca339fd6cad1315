/*
 * Shows a confirmation dialog about marking every item done, or undoing that when allDone is true,
 * and reports the user's choice through ResultCallback. The allDone flag picks the title text and
 * is passed back unchanged to cancel or confirm, so the receiver knows which action was offered.
 * The submit button's enabled state follows the checkbox. The caller must assign callback before
 * the user taps a button.
 */
package memo.app.ui.schedule.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.jj.memo.rennelia.R

class MarkDoneDialog(
    context: Context,
    private val allDone: Boolean
) : Dialog(context, R.style.ScheduleDialogTheme) {
    /**
     * When this is null, both buttons return early without dismissing, so the non-cancelable
     * dialog stays on screen.
     */
    var callback: ResultCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_schedule_repeat)
        // Outside touches and the back key are both blocked, so only the two buttons in
        // ButtonClickListener close this dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        bindListeners()
    }

    private fun bindListeners() {

        val cancelButton: View = findViewById(R.id.schedule_repeat_cancel)
        val submitButton: View = findViewById(R.id.schedule_repeat_submit)

        cancelButton.setOnClickListener(ButtonClickListener())
        submitButton.setOnClickListener(ButtonClickListener())

        if (allDone) {
            val mTitleView: TextView = findViewById(R.id.schedule_repeat_tip)
            mTitleView.text = "取消全部标记完成"
        } else {
            val mTitleView: TextView = findViewById(R.id.schedule_repeat_tip)
            mTitleView.text = "全部标记完成"
        }

        // The lookup is nullable, so a layout without this checkbox still works; the submit button
        // then keeps the enabled state the layout gives it.
        val checkBox: CheckBox? = findViewById(R.id.schedule_repeat_check)

        // 提交
        checkBox?.setOnCheckedChangeListener { _, isChecked ->

            val mSubmitView: TextView = findViewById(R.id.schedule_repeat_submit)

            mSubmitView.isEnabled = isChecked

        }
    }

    /**
     * One listener type serves both buttons and dispatches on the clicked view's id; in each case
     * the callback runs before dismiss.
     */
    inner class ButtonClickListener : View.OnClickListener {
        final override fun onClick(v: View) {
            when (v.id) {
                R.id.schedule_repeat_cancel -> {
                    val resultCallback: ResultCallback = callback ?: return
                    resultCallback.cancel(allDone)
                    dismiss()
                }
                R.id.schedule_repeat_submit -> {
                    val resultCallback: ResultCallback = callback ?: return
                    resultCallback.confirm(allDone)
                    dismiss()
                }
                else -> return
            }
        }
    }

    /**
     * Both methods receive the allDone value the dialog was built with; for example, it is true
     * when the dialog offered to clear the done marks.
     */
    interface ResultCallback {
        fun cancel(wasDone: Boolean)
        fun confirm(wasDone: Boolean)
    }
}
