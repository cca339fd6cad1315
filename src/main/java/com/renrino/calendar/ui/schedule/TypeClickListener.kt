/*
 * Like the reminder, repeat and remark listeners, waits for the callback of
 * ViewContainerHelper.requestPermission before starting its settings screen, so nothing opens
 * unless that callback runs.
 */
package com.renrino.calendar.ui.schedule

import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import com.alvolin.rqrdfxx.okmjshgds.schedule.AddScheduleFragment
import com.alvolin.rqrdfxx.okmjshgds.schedule.CategorySettingActivity

/**
 * 分类功能权限请求
 */
class TypeClickListener(private val fragment: AddScheduleFragment) : ViewClickBinder.PermissionCallback {
    
    override fun onPermissionRequest() {
        val activity = fragment.requireActivity()
        ViewContainerHelper.requestPermission(activity) {
            // The category screen gets both the current category id and name, under request code
            // 10003.
            CategorySettingActivity.launcher.start(activity, REQUEST_CODE_CATEGORY, fragment.getCategoryId(), fragment.getCategoryName())
        }
    }
    
    companion object {
        /**
         * Distinct from 10001, 10002 and 10004, which the other schedule listeners use.
         */
        private const val REQUEST_CODE_CATEGORY = 10003
    }
}
