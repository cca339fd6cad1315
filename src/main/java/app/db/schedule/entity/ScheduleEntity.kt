/*
 * Room entity mapped to the schedule table; it declares no columns.
 */
package app.db.schedule.entity

import androidx.room.Entity

@Entity(tableName = "schedule")
class ScheduleEntity
