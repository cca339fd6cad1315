/*
 * Fills a detail screen from the schedule held in the companion object, which start sets before
 * the activity opens. initView wires the buttons, and initData writes the text fields and then
 * calls loadReminders. Mark done and delete both go through ScheduleRepository and then post the
 * string "addSchedule" on the default EventBus.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.data.store.CameraRepositoryProxy.DateHelper
import app.cache.data.store.CameraRepositoryProxy.ConfirmDialog
import app.cache.data.store.CameraRepositoryProxy.Schedule
import app.planner.core.local.schedule.ScheduleRepository
import app.ui.common.clicks.ViewClickBinder
import com.jj.memo.rennelia.R
import com.seltetra.app.ui.base.BaseActivity
import common.util.core.helper.ImmersiveBarConfig
import java.text.DecimalFormat
import memo.app.ui.schedule.dialog.MarkDoneDialog
import org.greenrobot.eventbus.EventBus

/**
 * One stored schedule: its content, time, repeat, category, remarks and reminders. Edit opens
 * AddScheduleActivity on it (EditScheduleCallback), "mark done" switches its reminders off (or on
 * again) and reloads them (ReloadRemindersCallback), Delete asks first, then removes it.
 */
class ScheduleDetailsActivity : BaseActivity() {

    /**
     * One adapter serves the whole activity, and loadReminders resets its start time and list on
     * every call.
     */
    private val adapter = ReminderAdapter()
    /**
     * Pads minutes to two digits, so 5 prints as 05. Year, month, day and hour are printed as they
     * are.
     */
    private val twoDigitFormat = DecimalFormat("00")

    override fun getLayoutId() = R.layout.activity_schedule_details

    override fun initView(savedInstanceState: Bundle?) {
        ImmersiveBarConfig.setup(this, findViewById<View>(R.id.rl_details_top))
        ImmersiveBarConfig.setImmersive(this, true)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rcv_details_remind).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_details_remind).adapter = adapter
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_right_title), object : ViewClickBinder.ClickListener {
            override fun onClick() = EditScheduleCallback(this@ScheduleDetailsActivity).run()
        })
        ViewClickBinder.bind(findViewById<TextView>(R.id.details_done), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // The dialog gets the current done state and confirm flips it, so the same button
                // both marks and unmarks.
                val dialog = MarkDoneDialog(this@ScheduleDetailsActivity, schedule.done)
                dialog.callback = object : MarkDoneDialog.ResultCallback {
                    override fun cancel(wasDone: Boolean) {}

                    override fun confirm(wasDone: Boolean) {
                        // Saved before the event is posted and the reminders reload, so both
                        // already see the new done state.
                        schedule.done = !wasDone
                        ScheduleRepository.saveSchedule(schedule)
                        EventBus.getDefault().post("addSchedule")
                        ReloadRemindersCallback(this@ScheduleDetailsActivity).run()
                    }
                }
                dialog.show()
            }
        })
        ViewClickBinder.bind(findViewById<TextView>(R.id.details_delete), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                val dialog = ConfirmDialog(this@ScheduleDetailsActivity)
                dialog.setCallback(object : ConfirmDialog.Callback {
                    override fun run() {
                        // Deletion runs only inside the confirm callback, and the screen closes
                        // after the event is posted.
                        ScheduleRepository.deleteSchedule(schedule)
                        EventBus.getDefault().post("addSchedule")
                        finish()
                    }
                })
                dialog.show()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<TextView>(R.id.details_content).text = schedule.content
        var time = "${schedule.beginYear}-${schedule.beginMonth}-${schedule.beginDay}  ${schedule.beginHour}:${twoDigitFormat.format(schedule.beginMinute.toLong())}"
        // An end year of 0 means no end is set, so only the start is shown. For example, a start
        // minute of 5 with end year 0 gives "Y-M-D  H:05" alone.
        if (schedule.endYear > 0) {
            time += " 至 ${schedule.endYear}-${schedule.endMonth}-${schedule.endDay}  ${schedule.endHour}:${twoDigitFormat.format(schedule.endMinute.toLong())}"
        }
        findViewById<TextView>(R.id.details_time).text = time
        // repeatType 1 means daily and 2 means weekly on the start date's weekday. Any other value
        // reads as no repeat.
        findViewById<TextView>(R.id.details_repeat).text = when (schedule.repeatType) {
            1 -> "每天"
            2 -> "每" + DateHelper.getWeekday(schedule.beginYear, schedule.beginMonth, schedule.beginDay)
            else -> "不重复"
        }
        findViewById<TextView>(R.id.details_type).text =
            if (TextUtils.isEmpty(schedule.categoryName)) "未分类" else schedule.categoryName
        findViewById<TextView>(R.id.details_remarks).text = schedule.remarks
        loadReminders()
    }

    /** Done schedules remind no more; otherwise their reminders are listed with their times. */
    private fun loadReminders() {
        // Type 1 means no reminder (see ReminderItem), so only types above 1 are counted. A null
        // list counts as empty.
        val reminders = schedule.remindList?.filter { it.type > 1 } ?: emptyList()
        findViewById<TextView>(R.id.details_done).text = if (schedule.done) "取消完成" else "标记完成"
        // Done is checked first, so a done schedule shows no reminder count even when it has
        // reminders.
        findViewById<TextView>(R.id.details_remind).text = when {
            schedule.done -> "已完成"
            reminders.isEmpty() -> "不提醒"
            else -> "${reminders.size}次"
        }
        findViewById<RecyclerView>(R.id.rcv_details_remind).visibility =
            if (schedule.done || reminders.isEmpty()) View.GONE else View.VISIBLE
        adapter.setDateTime(schedule.beginYear, schedule.beginMonth, schedule.beginDay, schedule.beginHour, schedule.beginMinute)
        adapter.setList(reminders)
    }

    companion object {
        /**
         * Shared by every instance. start must set it before the activity reads it, because
         * reading an unset lateinit throws. The most recent start call decides what every open
         * details screen shows.
         */
        lateinit var schedule: Schedule

        fun start(context: Context, schedule: Schedule) {
            this.schedule = schedule
            context.startActivity(Intent(context, ScheduleDetailsActivity::class.java))
        }

        /**
         * Lets code outside the class rerun the private loadReminders.
         */
        fun callLoadReminders(activity: ScheduleDetailsActivity) = activity.loadReminders()
    }
}
