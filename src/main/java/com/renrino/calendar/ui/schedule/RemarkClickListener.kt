/*
 * Opens RemarksSettingActivity through its launcher with the fragment's current remarks, but only
 * once ViewContainerHelper's permission request runs the lambda.
 */
package com.renrino.calendar.ui.schedule

import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import com.alvolin.rqrdfxx.okmjshgds.schedule.AddScheduleFragment
import com.alvolin.rqrdfxx.okmjshgds.schedule.RemarksSettingActivity

/**
 * 备注功能权限请求
 */
class RemarkClickListener(private val fragment: AddScheduleFragment) : ViewClickBinder.PermissionCallback {
    
    override fun onPermissionRequest() {
        val activity = fragment.requireActivity()
        ViewContainerHelper.requestPermission(activity) {
            RemarksSettingActivity.launcher.start(activity, REQUEST_CODE_NOTE, fragment.getRemarks())
        }
    }
    
    companion object {
        /**
         * Request code passed with the launch; it differs from the 10002 that RepeatClickListener
         * uses.
         */
        private const val REQUEST_CODE_NOTE = 10004
    }
}
