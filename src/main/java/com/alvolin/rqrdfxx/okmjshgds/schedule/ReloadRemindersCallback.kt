/*
 * Confirm-dialog callback that reloads a ScheduleDetailsActivity's reminders from the block passed
 * to ViewContainerHelper.showAd.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import app.cache.data.store.CameraRepositoryProxy.ConfirmDialog.Callback
import app.cache.data.store.ViewContainerHelper

internal class ReloadRemindersCallback(private val activity: ScheduleDetailsActivity) : Callback {
    override fun run() {
        ViewContainerHelper.showAd(activity) { ScheduleDetailsActivity.callLoadReminders(activity) }
    }
}
