package com.jj.memo.wardrobe

import android.content.Intent
import app.cache.data.store.AdBanner
import app.view.event.click.ViewClickBinder
import com.alvolin.rqrdfxx.okmjshgds.feedback.SettingsActivity

internal class OpenSecondPageListener(
    private val fragment: WardrobeFragment,
) : ViewClickBinder.ClickCallback {
    override fun onClick() {
        // The SettingsActivity launch happens only inside the showAdThen callback.
        AdBanner.showAdThen(fragment.requireActivity()) {
            val intent = Intent(fragment.requireActivity(), SettingsActivity::class.java)
            fragment.startActivity(intent)
        }
    }
}
