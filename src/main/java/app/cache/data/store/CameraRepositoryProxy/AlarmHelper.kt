/*
 * Computes when a schedule's next reminder should fire and registers it as an alarm-clock alarm
 * whose broadcast carries the schedule id. scheduleNextSchedule first tries the items before the
 * schedule's own date, earliest fire time first. Only when none of them lies ahead does it fall
 * back to the end-date limit and the daily or weekday repeat rules, and it sets at most one alarm
 * per call. Alarms go through setAlarm, which turns a delay in seconds into an absolute trigger
 * time.
 */
package app.cache.data.store.CameraRepositoryProxy

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.AlarmManagerCompat
import com.rennelia.memo.app.HomeActivity
import com.alvolin.rqrdfxx.okmjshgds.schedule.ScheduleReminderReceiver
import com.shared.core.context.AppContext
import java.util.Calendar
import java.util.Date
import kotlin.math.pow
import core.common.util.helper.PrefsStore
import app.cache.data.store.CameraRepositoryProxy.DateHelper

object AlarmHelper {


    /**
     * Reminder PendingIntents are keyed by schedule id, so a new alarm for the same schedule
     * replaces its earlier one.
     */
    fun setAlarm(schedule: Schedule, delaySec: Int) {
        AlarmManagerCompat.setAlarmClock(
            AppContext.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager,
            System.currentTimeMillis() + 1000L * delaySec,
            buildHomeIntent(),
            buildReminderIntent(schedule)
        )
    }

    /**
     * For example, 14:30 gives 870, and every delay below is measured from this value.
     */
    fun currentMinutes(): Int {
        val calendar = Calendar.getInstance()
        return calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
    }




    fun scheduleNextSchedule(schedule: Schedule) {

        if (schedule.isDisabled)
            return

        val calendar = Calendar.getInstance()
        val currentMinutes = currentMinutes()

        // 只要当前日期未过，就排提醒
        if (DateHelper.isAfterNow("${schedule.year}-${schedule.month}-${schedule.day} ${schedule.hour}:${schedule.minute}")
            && schedule.items?.isNotEmpty() == true) {
            // Sorted by offset, then scanned from the largest offset to the smallest: the alarm is
            // set only for the first one still ahead, and no repeat alarm then replaces it.
            val reminderSorted = schedule.items!!.sortedBy {
                // Offset in minutes: types below 9 store minutes, and the others scale by
                // customType (1 minute, 2 hour, 3 day), with an unknown customType counting as 0.
                if (it.type < 9) it.data else it.data * when (it.customType) { 1 -> 1; 2 -> 60; 3 -> 1440; else -> 0 }
            }
            for (i in (reminderSorted.size - 1) downTo 0) {
                var timeMinutes = 0
                // Types 0 and 1 carry no offset and set no alarm.
                if (reminderSorted[i].type <= 1)
                    continue
                if (reminderSorted[i].type < 9) {
                    timeMinutes = reminderSorted[i].data
                } else {
                    when (reminderSorted[i].customType) {
                        1 -> timeMinutes = reminderSorted[i].data
                        2 -> timeMinutes = reminderSorted[i].data * 60
                        3 -> timeMinutes = reminderSorted[i].data * 60 * 24
                    }
                }

                // Both dates sit at midnight so only whole days count, and Date months are
                // zero-based, hence month - 1.
                val currentDate = Date(calendar[Calendar.YEAR] - 1900, calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
                val scheduleDate = Date(schedule.year - 1900, schedule.month - 1, schedule.day)
                val dayInterval = DateHelper.daysBetween(currentDate, scheduleDate)
                // Minutes from today's midnight, for example 2 days ahead at 09:00 with a
                // 30-minute offset gives 540 + 2880 - 30 = 3390.
                timeMinutes = schedule.hour * 60 + schedule.minute + dayInterval * 60 * 24 - timeMinutes
                Log.e("scheduleNextSchedule", "$dayInterval  $timeMinutes")
                // 不大于0说明提醒时间已经过去，检查下一个
                val delayMinutes = timeMinutes - currentMinutes
                if (delayMinutes <= 0)
                    continue
                // At 14:30:20 that gives 2520 minutes, and subtracting the 20 elapsed seconds
                // lands the alarm on the minute: 151180 seconds.
                setAlarm(schedule, delayMinutes * 60 - calendar[Calendar.SECOND])
                return
            }
        }

        // 已经过了设置结束推送的时间不推送
        if ((schedule.endYear != 0 || schedule.endMonth != 0 || schedule.endDay != 0)
            && !DateHelper.isNotPassed("${schedule.endYear}-${schedule.endMonth}-${schedule.endDay} ${schedule.endHour}:${schedule.endMinute}"))
            // An end date counts as set when any of its year, month or day is non-zero.
            return

        if (schedule.repeatType <= 0)
            return

        if (schedule.repeatType == 1 || schedule.repeatType == 2) {
            // A value of -1 aims at today's timeMinutes and -2 at the same time a day later, while
            // other values are a weekday bit mask.
            if (schedule.repeatDays == -1) {
                setAlarm(schedule, (schedule.timeMinutes - currentMinutes) * 60 - calendar[Calendar.SECOND])
            } else if (schedule.repeatDays == -2) {
                setAlarm(schedule, (schedule.timeMinutes - currentMinutes + 1440) * 60 - calendar[Calendar.SECOND])
            } else {
                for (i in 0..7) {
                    // Maps Sunday=1..Saturday=7 to Monday=0..Sunday=6, so for example Wednesday 4
                    // gives 2, which is bit value 4.
                    val weekDay = (calendar[Calendar.DAY_OF_WEEK] + 5) % 7
                    if (schedule.repeatDays and 2.0.pow(weekDay).toInt() != 0)
                    {
                        // Today counts only if the time is still ahead, and since i runs 0..7, a
                        // lone weekday whose time has passed is reached at i = 7, a week later.
                        if (schedule.timeMinutes > currentMinutes || i > 0) {
                            setAlarm(schedule, (schedule.timeMinutes - currentMinutes + i * 1440) * 60 - calendar[Calendar.SECOND])
                            break
                        }
                    }
                    // Only the weekday read above moves, because the delay uses i and the seconds
                    // value stays that of now.
                    calendar.add(Calendar.DATE, 1)
                }
            }
        }
    }

    fun buildReminderIntent(schedule: Schedule): PendingIntent {
        val intent = Intent(AppContext.context, ScheduleReminderReceiver::class.java)
        intent.putExtra("schedule_id", schedule.id)
        return PendingIntent.getBroadcast(
            AppContext.context,
            schedule.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun buildHomeIntent(): PendingIntent {
        val intent = Intent(AppContext.context, HomeActivity::class.java)
        intent.putExtra("open_tab", 1)
        return PendingIntent.getActivity(
            AppContext.context,
            9996,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun emptySchedule(): Schedule {
        val currentDate = DateHelper.currentDate()
        return Schedule(
            "", 0, 0, 0,
            "", currentDate[0], currentDate[1], currentDate[2],
            0, 0, 0, 0,
            0, 0, 0, arrayListOf(), 0, 0, "", ""
        )
    }

    /**
     * Not cached here, since each access goes through PrefsStore under schedule_id.
     */
    var scheduleId: Int
        get() = PrefsStore.getInt("schedule_id")
        set(value) {
            PrefsStore.putInt("schedule_id", value)
        }

    // The same helpers under the names the other schedule screens use.
    fun getLastScheduleId() = scheduleId
    fun saveLastScheduleId(id: Int) { scheduleId = id }
    fun getCurrentMinuteOfDay() = currentMinutes()
    fun scheduleAlarm(schedule: Schedule) = scheduleNextSchedule(schedule)
    fun newSchedule() = emptySchedule()
    fun postponeReminder(schedule: Schedule, seconds: Int) = setAlarm(schedule, seconds)

    init {
        // 每周重复的位值及对应的星期文字
        arrayListOf(1, 2, 4, 8, 16, 32, 64)
        arrayListOf("\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d", "\u5468\u65e5")
    }
}
