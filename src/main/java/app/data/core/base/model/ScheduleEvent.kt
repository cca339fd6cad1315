package app.data.core.base.model

/**
 * EventBus message about one schedule, e.g. "Schedule_remind" when its alarm went off.
 */
class ScheduleEvent(val action: String, val scheduleId: Int) {
    companion object {
        @JvmStatic
        fun create(action: String, scheduleId: Int) = ScheduleEvent(action, scheduleId)
    }
}
