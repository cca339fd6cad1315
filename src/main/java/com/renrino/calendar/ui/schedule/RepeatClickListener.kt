/*
 * Opens RepeatSettingActivity once ViewContainerHelper's permission request runs the lambda,
 * handing over the fragment's repeat type and begin date.
 */
package com.renrino.calendar.ui.schedule

import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import com.alvolin.rqrdfxx.okmjshgds.schedule.AddScheduleFragment
import com.alvolin.rqrdfxx.okmjshgds.schedule.RepeatSettingActivity

/**
 * 重复功能权限请求
 */
class RepeatClickListener(private val fragment: AddScheduleFragment) : ViewClickBinder.PermissionCallback {
    
    override fun onPermissionRequest() {
        val activity = fragment.requireActivity()
        ViewContainerHelper.requestPermission(activity) {
            // Only the begin year, month and day are sent; the begin hour, the begin minute and
            // every end field stay behind.
            RepeatSettingActivity.launcher.start(activity, REQUEST_CODE_REPEAT,
                fragment.repeatType, fragment.beginYear, fragment.beginMonth, fragment.beginDay)
        }
    }
    
    companion object {
        private const val REQUEST_CODE_REPEAT = 10002
    }
}
