/*
 * Click callback that starts SettingsActivity from the fragment's activity once
 * ViewContainerHelper.showAdThen invokes its block.
 */
package com.jj.memo.wardrobe

import android.content.Intent
import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import com.alvolin.rqrdfxx.okmjshgds.feedback.SettingsActivity

internal class OpenSettingsListener(
    private val fragment: WardrobeFragment,
) : ViewClickBinder.ClickCallback {
    override fun onClick() {
        ViewContainerHelper.showAdThen(fragment.requireActivity()) {
            // requireActivity throws if the fragment is detached by the time the block runs.
            val intent = Intent(fragment.requireActivity(), SettingsActivity::class.java)
            fragment.startActivity(intent)
        }
    }
}
