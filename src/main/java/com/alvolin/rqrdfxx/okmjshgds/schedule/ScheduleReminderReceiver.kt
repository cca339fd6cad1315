/*
 * Receives a reminder broadcast and turns it into a "Schedule_remind" ScheduleEvent on the default
 * EventBus. It loads the schedule named by the schedule_id extra and posts nothing when that
 * schedule is missing, expired, or has exactly one reminder whose type is 1.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import org.greenrobot.eventbus.EventBus

import app.planner.core.local.schedule.ScheduleRepository
import app.data.core.base.model.ScheduleEvent

class ScheduleReminderReceiver(
) : BroadcastReceiver() {
    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        Log.e("YSKSHXDON","---------------------")
        val bundle = intent.extras
        if (bundle != null && bundle.containsKey("schedule_id")) {
            Log.e("YSKSHXDON","SCHEDULE_ID")
            // containsKey has already checked the key, so -1 only comes back if the stored value
            // is not an int.
            val scheduleId = intent.getIntExtra("schedule_id", -1)
            val schedule = ScheduleRepository.getSchedule(scheduleId)
            if (schedule != null) {
                // If reminders is null, the size comparison is false and the code goes on to the
                // expiry check.
                if (schedule.reminders?.size == 1 && schedule.reminders!![0].type == 1) {
                    return
                }
                if (schedule.isExpired) {
                    return
                }
                EventBus.getDefault().post(
                    ScheduleEvent.create(
                        "Schedule_remind",
                        scheduleId
                    )
                )
            }
        }
    }
}
