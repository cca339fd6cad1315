/*
 * Confirm-dialog callback that reopens the schedule editor from the block passed to
 * ViewContainerHelper.showAd.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import app.cache.data.store.CameraRepositoryProxy.ConfirmDialog.Callback
import app.cache.data.store.ViewContainerHelper

// Opens AddScheduleActivity with the current schedule and closes this screen
internal class EditScheduleCallback(private val activity: ScheduleDetailsActivity) : Callback {
    override fun run() {
        ViewContainerHelper.showAd(activity) {
            // Read from ScheduleDetailsActivity's companion, so this is whatever that screen last
            // stored there.
            val schedule = ScheduleDetailsActivity.schedule
            AddScheduleActivity.start(activity, 0, schedule)
            activity.finish()
        }
    }

}
