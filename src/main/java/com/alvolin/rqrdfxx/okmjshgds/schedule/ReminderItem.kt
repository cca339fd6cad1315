package com.alvolin.rqrdfxx.okmjshgds.schedule

import java.io.Serializable

/**
 * One reminder of a schedule. type: 1 none, 2 at the start, 3 to 8 a fixed offset (data in
 * minutes), 9 custom (data counted in the unit of customType: 1 minutes, 2 hours, 3 days).
 */
class ReminderItem(
    var type: Int,
    var data: Int,
    var customType: Int = 0
) : Serializable
