package app.data.module.core.schedule

import app.cache.data.store.CameraRepositoryProxy.Schedule

/**
 * The schedules of one date (the "y年M月d日" text), one row of the schedule list.
 */
data class DateGroup(val date: String, val schedules: MutableList<Schedule>)
