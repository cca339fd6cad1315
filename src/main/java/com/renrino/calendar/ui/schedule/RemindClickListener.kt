/*
 * Waits for the callback of ViewContainerHelper.requestPermission before opening
 * ReminderSettingActivity, so nothing opens unless that callback runs. The request code lets the
 * reminder result be told apart from the other schedule screens.
 */
package com.renrino.calendar.ui.schedule

import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import com.alvolin.rqrdfxx.okmjshgds.schedule.AddScheduleFragment
import com.alvolin.rqrdfxx.okmjshgds.schedule.ReminderSettingActivity

/**
 * 提醒功能权限请求
 */
class RemindClickListener(private val fragment: AddScheduleFragment) : ViewClickBinder.PermissionCallback {
    
    override fun onPermissionRequest() {
        val activity = fragment.requireActivity()
        ViewContainerHelper.requestPermission(activity) {
            // The reminder screen is seeded with the fragment's current remind list, under request
            // code 10001.
            ReminderSettingActivity.launcher.start(activity, REQUEST_CODE_REMINDER, fragment.getRemindList())
        }
    }
    
    companion object {
        /**
         * Distinct from 10002, 10003 and 10004, which the repeat, category and remark listeners
         * use.
         */
        private const val REQUEST_CODE_REMINDER = 10001
    }
}
