/*
 * Pins down the rules behind the schedule screens: how AlarmHelper.scheduleNextSchedule picks a
 * trigger time from reminder offsets and repeat flags, how the add screen checks content and
 * assigns ids, and how each settings screen hands its choice back. Settings screens are opened
 * with settings, which taps the field, replays the for-result intent into the screen, and returns
 * a function that delivers the screen's result to the add screen. Call that function only after
 * the screen has set its result. Alarm times are compared within 2 s, since they are measured
 * against the real current time.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.cache.data.store.CameraRepositoryProxy.DateHelper
import app.cache.data.store.CameraRepositoryProxy.AlarmHelper
import app.cache.data.store.CameraRepositoryProxy.Schedule
import app.memo.ui.dialog.customdate.CustomDateDialog
import app.planner.core.local.schedule.ScheduleRepository
import com.jj.memo.rennelia.R
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The rules the schedule jobs rest on: reminder times, repeats, the save checks, the settings screens. */
@RunWith(RobolectricTestRunner::class)
class ScheduleRulesTest : ScheduleTestBase() {

    /**
     * Picks the one scheduled alarm whose PendingIntent equals the reminder intent built for s, so
     * alarms of other schedules armed in the same test are ignored. single throws when none or
     * several match.
     */
    private fun alarmOf(s: Schedule) = alarms.scheduledAlarms.single { it.operation == AlarmHelper.buildReminderIntent(s) }.triggerAtTime.toDouble()

    /**
     * Starts the add screen with s as its extra, a new schedule by default, and drains the main
     * looper.
     */
    private fun openAdd(s: Schedule = AlarmHelper.newSchedule()) =
        Robolectric.buildActivity(AddScheduleActivity::class.java, Intent(app, AddScheduleActivity::class.java).putExtra("schedule", s)).setup().get().also { idle() }

    /** Taps a field of the add screen and starts the settings screen it asks for. */
    private fun <T : Activity> settings(add: AddScheduleActivity, field: Int, cls: Class<T>): Pair<T, () -> Unit> {
        // The tap must start the screen for result, and the recorded request is reused both to
        // build the screen and to deliver its result.
        add.tap(field)
        val request = shadowOf(add).nextStartedActivityForResult
        val screen = start(cls, request.intent).get()
        // The returned function reads the result code and intent when it is called, not now, so
        // the screen's later choices are what it delivers.
        return screen to { shadowOf(add).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent) }
    }

    @Test
    fun reminderTimeFollowsTheOffsets() {
        // The 1st of the first later month whose length differs from this month's: the day count crosses month ends.
        val length = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
        // Starts from the 1st of this month and steps a month at a time until the length differs.
        // do-while makes at least one step.
        val nextMonth = at(0, 10, 0).apply {
            set(Calendar.DAY_OF_MONTH, 1)
            do add(Calendar.MONTH, 1) while (getActualMaximum(Calendar.DAY_OF_MONTH) == length)
        }
        // Five minutes ahead, on a whole minute.
        val soon = Calendar.getInstance().apply { add(Calendar.MINUTE, 5); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // Each case pairs a start, a reminder and the expected lead: 300,000 ms, 7,200,000 ms for
        // the custom reminder, and 1440 minutes, which is 86,400,000 ms.
        val cases = listOf(
            Triple(at(1, 9, 0), ReminderItem(3, 5), 5 * 60_000L),
            Triple(nextMonth, ReminderItem(9, 2, 2), 2 * 3_600_000L),
            Triple(at(40, 8, 0), ReminderItem(7, 1440), 86_400_000L))
        cases.forEachIndexed { i, (start, reminder, offset) ->
            val s = schedule(20 + i, start, reminder)
            AlarmHelper.scheduleNextSchedule(s)
            assertEquals(start.timeInMillis - offset.toDouble(), alarmOf(s), 2000.0)
        }
        // 10 minutes before has passed, so the reminder at the start is the next one.
        val s = schedule(30, soon, ReminderItem(2, 0), ReminderItem(4, 10))
        AlarmHelper.scheduleNextSchedule(s)
        assertEquals(soon.timeInMillis.toDouble(), alarmOf(s), 2000.0)
        // The reminder screen lists a custom offset last; the earliest reminder is still armed.
        val tomorrow = at(1, 10, 20)
        val custom = schedule(31, tomorrow, ReminderItem(6, 60), ReminderItem(9, 2, 1))
        AlarmHelper.scheduleNextSchedule(custom)
        // The 60-minute reminder wins: 10:20 tomorrow less 3,600,000 ms.
        assertEquals(tomorrow.timeInMillis - 3_600_000.0, alarmOf(custom), 2000.0)
    }

    @Test
    fun repeatsArmTheNextDayOrWeekday() {
        // One minute ago, so today's time has already passed.
        val earlier = Calendar.getInstance().apply { add(Calendar.MINUTE, -1); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // flags 0b111_1111 sets seven bits, one per weekday. With repeat type 1 the alarm moves to
        // the same time tomorrow, 86,400,000 ms later.
        val daily = schedule(40, earlier, ReminderItem(2, 0), repeatType = 1, flags = 0b111_1111)
        AlarmHelper.scheduleNextSchedule(daily)
        assertEquals(earlier.timeInMillis + 86_400_000.0, alarmOf(daily), 2000.0)

        val target = at(3, 8, 0)
        // Turns Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7, into a bit with Monday at bit 0.
        // Monday gives (2+5)%7 = 0 and Sunday gives (1+5)%7 = 6.
        val bit = 1 shl ((target[Calendar.DAY_OF_WEEK] + 5) % 7)
        // The weekly schedule began four days ago at 8:00 with only the target's weekday set, so
        // its next time is 8:00 three days ahead.
        val weekly = schedule(41, at(-4, 8, 0), ReminderItem(2, 0), repeatType = 2, flags = bit)
        AlarmHelper.scheduleNextSchedule(weekly)
        assertEquals(target.timeInMillis.toDouble(), alarmOf(weekly), 2000.0)

        // A repeat that starts later keeps the advance reminder of its first day.
        val later = at(2, 10, 0)
        // Starts in two days with a 60-minute lead, so the first alarm is 3,600,000 ms before that
        // start rather than at an earlier daily time.
        val ahead = schedule(42, later, ReminderItem(6, 60), repeatType = 1, flags = 0b111_1111)
        AlarmHelper.scheduleNextSchedule(ahead)
        assertEquals(later.timeInMillis - 3_600_000.0, alarmOf(ahead), 2000.0)
    }

    @Test
    fun saveRefusesEmptyContentAndKeepsIds() {
        val blank = openAdd()
        // Whitespace-only content is refused with a toast. The screen stays open and nothing is
        // saved.
        blank.findViewById<EditText>(R.id.add_schedule_edit).setText("   ")
        blank.tap(R.id.tv_right_title)
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(blank.isFinishing)
        assertTrue(ScheduleRepository.getAll().isEmpty())

        (1..3).forEach { ScheduleRepository.saveSchedule(schedule(it, at(1, 9, 0))) }
        // With ids 1 to 3 seeded and the counter set to 3, the next new schedule must take id 4,
        // as the last assertion checks.
        AlarmHelper.scheduleId = 3
        // Gives schedule 1 an end at 18:00 on its begin day, which the edit screen must show as
        // its end label.
        val first = ScheduleRepository.getById(1)!!.apply { endYear = beginYear; endMonth = beginMonth; endDay = beginDay; endHour = 18 }
        val edit = openAdd(first)
        assertEquals(label(at(1, 18, 0)), edit.text(R.id.add_schedule_end_time_date))
        edit.findViewById<EditText>(R.id.add_schedule_edit).setText("changed")
        edit.tap(R.id.tv_right_title)
        // Saving the edit keeps id 1 and replaces its content rather than adding a record.
        assertEquals(listOf("changed", "content2", "content3"), ScheduleRepository.getAll().sortedBy { it.id }.map { it.content })

        val next = openAdd()
        next.findViewById<EditText>(R.id.add_schedule_edit).setText("new")
        next.tap(R.id.tv_right_title)
        assertEquals(listOf(1, 2, 3, 4), ScheduleRepository.getAll().map { it.id }.sorted())
    }

    @Test
    fun reminderBoxesAndCustomOffset() {
        val add = openAdd()
        val (screen, deliver) = settings(add, R.id.add_schedule_remind, ReminderSettingActivity::class.java)
        // Resolves a box id by name from its number, reminder_setting_state1 to
        // reminder_setting_state9.
        fun box(n: Int) = screen.findViewById<CheckBox>(screen.resources.getIdentifier("reminder_setting_state$n", "id", screen.packageName))
        // Box 2 starts ticked. After ticking 4 and then 1, only 1 stays, so box 1 clears the
        // others.
        assertTrue(box(2).isChecked)
        tap(box(4))
        tap(box(1))
        assertEquals(listOf(1), (1..9).filter { box(it).isChecked })
        tap(box(9))
        val dialog = ShadowDialog.getLatestDialog() as CustomDateDialog
        // Switches the dialog to hours before the number picker is set to 3.
        tap(dialog.findViewById(R.id.custom_date_hour))
        dialog.findViewById<NumberPicker>(R.id.number_picker).value = 3
        tap(dialog.findViewById(R.id.confirm_bt))
        // The confirmed custom lead leaves box 9 as the only one ticked.
        assertEquals(listOf(9), (1..9).filter { box(it).isChecked })
        screen.tap(R.id.tv_right_title)
        deliver()
        assertEquals("3小时前提醒", add.text(R.id.add_schedule_remind_title))
    }

    @Test
    fun repeatAsksBeforeLeavingAChange() {
        val add = openAdd()
        val (screen, deliver) = settings(add, R.id.add_schedule_repeat, RepeatSettingActivity::class.java)
        // Today at midnight, used only for its date.
        val today = at(0, 0, 0)
        tap(screen.findViewById(R.id.schedule_repeat_radio_three))
        // DateHelper takes a 1-based month, hence the +1 on Calendar's 0-based month.
        val weekday = DateHelper.getWeekday(today[Calendar.YEAR], today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH])
        assertEquals("每$weekday", screen.text(R.id.repeat_setting_checked))
        // Back after a change asks first. The no button keeps the screen open, so the change can
        // still be saved.
        screen.onBackPressed()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        tap(ask.findViewById(R.id.iv_no_1))
        assertFalse(screen.isFinishing)
        screen.tap(R.id.tv_right_title)
        deliver()
        assertEquals("每$weekday", add.text(R.id.add_schedule_repeat))
    }

    @Test
    fun categoriesPickAddAndRename() {
        val add = openAdd()
        val (screen, deliver) = settings(add, R.id.add_schedule_type, CategorySettingActivity::class.java)
        val grid = screen.findViewById<RecyclerView>(R.id.category_setting_recycler)
        fun cell(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView
        tap(cell(3))
        // Cell 0 opens the input dialog for a new category.
        tap(cell(0))
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.custom_category_input_nickname).setText("旅 行")
        tap(input.findViewById(R.id.custom_category_input_confirm))
        // The space typed in the name is removed, and loadCategories holds exactly the new
        // category, with id 6.
        assertEquals(listOf(6 to "旅行"), ScheduleRepository.loadCategories().map { it.id to it.data })
        // Draining the looper lets the grid lay out the new cell at position 6 before it is
        // long-pressed.
        idle()
        cell(6).performLongClick()
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.custom_category_input_nickname).setText("出差")
        tap(rename.findViewById(R.id.custom_category_ok))
        assertEquals("出差", ScheduleRepository.getCategoryById(6)!!.data)
        screen.tap(R.id.tv_right_title)
        deliver()
        assertEquals("出差", add.text(R.id.add_schedule_type))
    }

    @Test
    fun remarksCountTo30() {
        val add = openAdd()
        val (screen, deliver) = settings(add, R.id.add_schedule_remarks, RemarksSettingActivity::class.java)
        screen.findViewById<EditText>(R.id.remarks_setting_edit_remarks).setText("hello")
        // The counter shows the typed length over 30: "hello" gives 5/30.
        assertEquals("5/30", screen.text(R.id.remarks_setting_remarks_quantity))
        // This screen confirms through its own remarks_setting_right_title, not tv_right_title.
        screen.tap(R.id.remarks_setting_right_title)
        deliver()
        assertEquals("hello", add.text(R.id.add_schedule_remarks))
    }

    @Test
    fun detailsMarkDoneAndDelete() {
        val s = schedule(7, at(1, 9, 0), ReminderItem(4, 10))
        ScheduleRepository.saveSchedule(s)
        // The details screen reads its schedule from this static field, which must be set before
        // the start, since the intent carries no extra.
        ScheduleDetailsActivity.schedule = s
        val details = start(ScheduleDetailsActivity::class.java, Intent(app, ScheduleDetailsActivity::class.java)).get()
        // A single reminder shows as one count. After done is confirmed, the text changes and the
        // reminder list hides.
        assertEquals("1次", details.text(R.id.details_remind))
        details.tap(R.id.details_done)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.schedule_repeat_submit))
        assertTrue(ScheduleRepository.getById(7)!!.done)
        assertEquals("已完成", details.text(R.id.details_remind))
        assertEquals(View.GONE, details.findViewById<View>(R.id.rcv_details_remind).visibility)
        details.tap(R.id.details_delete)
        // Confirming the delete removes the record and closes the screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok))
        assertTrue(ScheduleRepository.getAll().isEmpty())
        assertTrue(details.isFinishing)
    }
}
