/*
 * Runs the schedule list, the add flow and the reminder alarm end to end through the home screen's
 * schedule tab, using ScheduleTestBase for taps, times and the alarm shadow. Each activity a click
 * starts is rebuilt from its recorded intent with start, which also checks the target class. Data
 * goes in through ScheduleRepository or the add screen and is read back through the tab's list
 * adapter, the saved records and the alarms held by the shadow AlarmManager.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.app.Activity
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import app.cache.data.store.CameraRepositoryProxy.AlarmHelper
import app.cache.data.store.CameraRepositoryProxy.Schedule
import app.planner.core.local.schedule.ScheduleRepository
import app.ui.widget.picker.datetime.DateTimePickerDialog
import com.jj.memo.rennelia.R
import com.rennelia.memo.app.HomeActivity
import memo.app.ui.widget.dialog.ScheduleRemindDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The three schedule jobs, each started the way the app starts it. */
@RunWith(RobolectricTestRunner::class)
class ScheduleJobsTest : ScheduleTestBase() {

    /**
     * Looks the fragment up again on every call instead of caching it. first throws if no
     * ScheduleFragment is attached.
     */
    private fun tab(home: HomeActivity) = home.supportFragmentManager.fragments.first { it is ScheduleFragment }.requireView()

    @Test
    fun listShowsSchedulesByDateAndOpensAddAndDetails() {
        val controller = openScheduleTab()
        val home = controller.get()
        // With an empty repository the placeholder shows, and tapping it opens the add screen.
        assertEquals(View.VISIBLE, tab(home).findViewById<View>(R.id.ll_schedule_empty).visibility)
        tap(tab(home).findViewById(R.id.ll_schedule_empty))
        val add = shadowOf(home).nextStartedActivity
        // A schedule started from the placeholder carries id 0, the id of an unsaved record.
        assertEquals(0, (start(AddScheduleActivity::class.java, add).get().intent.getSerializableExtra("schedule") as Schedule).id)
        tap(tab(home).findViewById(R.id.tv_right_title))
        assertEquals(AddScheduleActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        ScheduleRepository.saveSchedule(schedule(1, at(3, 9, 0)))
        ScheduleRepository.saveSchedule(schedule(2, at(1, 18, 0)))
        // The test relies on pause and resume to make the tab reload the records saved behind its
        // back.
        controller.pause().resume()
        idle()
        val list = tab(home).findViewById<RecyclerView>(R.id.rcv_schedule_list)
        assertEquals(View.GONE, tab(home).findViewById<View>(R.id.ll_schedule_empty).visibility)
        // Dates come out in time order: the schedule one day ahead precedes the one three days
        // ahead, even though it was saved second.
        assertEquals(listOf(schedule(2, at(1, 18, 0)).date, schedule(1, at(3, 9, 0)).date), (list.adapter as TimeSlotAdapter).data.map { it.date })
        // Schedules sit as children of a group layout inside each date's item, so the first child
        // of the first date is schedule 2.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LinearLayout>(R.id.schedule_group_list).getChildAt(0)
        tap(row)

        val details = start(ScheduleDetailsActivity::class.java, shadowOf(home).nextStartedActivity).get()
        assertEquals("content2", details.text(R.id.details_content))
        // The right title on the details screen opens the edit screen for the same schedule and
        // finishes details.
        details.tap(R.id.tv_right_title)
        val edit = shadowOf(details).nextStartedActivity
        assertEquals(2, (edit.getSerializableExtra("schedule") as Schedule).id)
        assertTrue(details.isFinishing)
    }

    @Test
    fun aNewScheduleIsSavedArmedAndListed() {
        val controller = openScheduleTab()
        val home = controller.get()
        tap(tab(home).findViewById(R.id.tv_right_title))
        val add = start(AddScheduleActivity::class.java, shadowOf(home).nextStartedActivity).get()
        val edit = add.findViewById<EditText>(R.id.add_schedule_edit)
        edit.setText("buy milk")
        // The field drops the space as it is typed, and the stripped text is what gets saved.
        assertEquals("buymilk", edit.text.toString())

        // The target is 9:05 two days ahead. The date and time pickers are set to it field by
        // field before confirming.
        val begin = at(2, 9, 5)
        add.tap(R.id.add_schedule_begin_time_date)
        val picker = ShadowDialog.getLatestDialog() as DateTimePickerDialog
        picker.findViewById<DatePicker>(R.id.picker_date).updateDate(begin[Calendar.YEAR], begin[Calendar.MONTH], begin[Calendar.DAY_OF_MONTH])
        picker.findViewById<TimePicker>(R.id.picker_time).hour = 9
        picker.findViewById<TimePicker>(R.id.picker_time).minute = 5
        tap(picker.findViewById(R.id.picker_confirm))
        assertEquals(label(begin), add.text(R.id.add_schedule_begin_time_date))

        add.tap(R.id.add_schedule_end_time_date)
        // Confirming the end picker without changes takes the begin time, and clear then empties
        // the field.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.picker_confirm))
        assertEquals(label(begin), add.text(R.id.add_schedule_end_time_date))
        add.tap(R.id.add_schedule_end_time_date)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.picker_clear))
        assertEquals("", add.text(R.id.add_schedule_end_time_date))

        add.tap(R.id.add_schedule_remind)
        // The remind field starts its screen for result with request code 10001. The result is
        // handed back by hand with receiveResult.
        val request = shadowOf(add).nextStartedActivityForResult
        assertEquals(10001, request.requestCode)
        val reminders = start(ReminderSettingActivity::class.java, request.intent).get()
        // Box 2 is ticked by default, so ticking box 4 gives two reminders, saved as types 2 and
        // 4.
        reminders.tap(R.id.reminder_setting_state4)
        reminders.tap(R.id.tv_right_title)
        shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(reminders).resultIntent)
        assertEquals("2次", add.text(R.id.add_schedule_remind))

        add.tap(R.id.tv_right_title)
        assertTrue(add.isFinishing)
        val saved = ScheduleRepository.getAll().single()
        assertEquals("buymilk", saved.content)
        assertEquals(listOf(2, 4), saved.remindList!!.map { it.type })
        val alarm = alarms.peekNextScheduledAlarm()!!
        // Type 4 reminds 10 minutes ahead, earlier than the reminder at the start, so it is armed
        // first. The 2000 ms delta allows for time passing during the test.
        assertEquals(begin.timeInMillis - 10 * 60_000.0, alarm.triggerAtTime.toDouble(), 2000.0)
        controller.pause().resume()
        assertEquals(listOf(saved.date), (tab(home).findViewById<RecyclerView>(R.id.rcv_schedule_list).adapter as TimeSlotAdapter).data.map { it.date })
    }

    @Test
    fun theAlarmShowsThePopupOnTheScheduleTab() {
        openScheduleTab()
        val start = at(1, 9, 0)
        // Reminder (4, 10) is due 10 minutes before the 9:00 start tomorrow.
        val s = schedule(5, start, ReminderItem(4, 10))
        ScheduleRepository.saveSchedule(s)
        AlarmHelper.scheduleNextSchedule(s)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(start.timeInMillis - 10 * 60_000.0, alarm.triggerAtTime.toDouble(), 2000.0)

        alarms.fireAlarm(alarm)
        idle()
        val popup = ShadowDialog.getLatestDialog() as ScheduleRemindDialog
        assertEquals("本条开始时间：9:00", popup.findViewById<TextView>(R.id.dialog_schedule_remind_begin).text.toString())
        assertEquals("content5", popup.findViewById<TextView>(R.id.dialog_schedule_remind_message).text.toString())
        val now = System.currentTimeMillis()
        // Ten-later dismisses the popup and re-arms the alarm 600,000 ms after now.
        tap(popup.findViewById(R.id.dialog_schedule_remind_ten_late))
        assertFalse(popup.isShowing)
        assertEquals(now + 600_000.0, alarms.peekNextScheduledAlarm()!!.triggerAtTime.toDouble(), 2000.0)

        // Firing the snoozed alarm shows a second popup, which the i_know button closes.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        idle()
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again.isShowing)
        tap(again.findViewById(R.id.dialog_schedule_remind_i_know))
        assertFalse(again.isShowing)

        // For schedule 6 with reminder (1, -1), the broadcast must open no new dialog, so the
        // latest one is still the closed popup.
        ScheduleRepository.saveSchedule(schedule(6, start, ReminderItem(1, -1)))
        app.sendBroadcast(android.content.Intent(app, ScheduleReminderReceiver::class.java).putExtra("schedule_id", 6))
        idle()
        assertTrue(ShadowDialog.getLatestDialog() === again)
    }
}
