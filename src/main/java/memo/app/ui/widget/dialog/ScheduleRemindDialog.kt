/*
 * Shows a reminder for one Schedule with its start time and message, offering either to snooze it
 * by ten minutes through AlarmHelper or just to close it. BaseDialog's hooks supply the layout, a
 * 0.8 width scale and no show or dismiss animators, while initView fills in the text and wires
 * both buttons.
 */
package memo.app.ui.widget.dialog

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.jj.memo.rennelia.R
import memo.base.ui.widget.dialog.BaseDialog
import java.text.DecimalFormat
import app.cache.data.store.CameraRepositoryProxy.AlarmHelper
import app.cache.data.store.CameraRepositoryProxy.Schedule

class ScheduleRemindDialog(context: Context, private val schedule: Schedule) : BaseDialog(context) {

    /**
     * Pads the minute to two digits, so 9 h 5 min reads "9:05"; the hour has no padding, so it
     * shows "9", not "09".
     */
    private val decimalFormat = DecimalFormat("00")

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val begin = findViewById<TextView>(R.id.dialog_schedule_remind_begin)!!
        begin.text = "本条开始时间：${schedule.startHour()}:${decimalFormat.format(schedule.startMinute())}"
        val message = findViewById<TextView>(R.id.dialog_schedule_remind_message)!!
        message.text = schedule.message()
        findViewById<TextView>(R.id.dialog_schedule_remind_ten_late)!!.setOnClickListener(object:
                View.OnClickListener {
            override fun onClick(p0: View?) {
                // Postpone the reminder by ten minutes
                // 60 * 10 = 600, the ten minutes counted in seconds.
                AlarmHelper.postponeReminder(schedule, 60 * 10)
                // Closes only after postponeReminder has been called with the same schedule shown
                // in this dialog.
                dismiss()
            }
        })
        findViewById<TextView>(R.id.dialog_schedule_remind_i_know)!!.setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(p0: View?) {
                // Closes without calling AlarmHelper, so this button schedules no further
                // reminder.
                dismiss()
            }

        })
    }

    override fun widthScale(): Float {
        return 0.8f
    }

    override fun layoutId(): Int {
        return R.layout.dialog_schedule_achedule_alert
    }

    override fun createShowAnimator(): AnimatorSet? {
        return null
    }

    override fun createDismissAnimator(): AnimatorSet? {
        return null
    }






}
