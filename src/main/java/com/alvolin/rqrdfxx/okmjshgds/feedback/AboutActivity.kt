/*
 * Shows the version under a header passed to ImmersiveBarConfig, and the back icon closes the
 * screen.
 */
package com.alvolin.rqrdfxx.okmjshgds.feedback

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.utils.common.helper.AppInfo
import com.app.module.ui.base.BaseActivity
import com.jj.memo.rennelia.R
import common.util.core.helper.ImmersiveBarConfig

/** "About us": the app's name and version. */
class AboutActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_about

    override fun onSetupDone(bundle: Bundle?) {
        ImmersiveBarConfig.applyTo(this, findViewById<RelativeLayout>(R.id.rl_about_top))
        // The name comes from the package info. An empty name shows as just "V ".
        findViewById<TextView>(R.id.tv_about_version).text = "V " + AppInfo.versionName()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_about_back).setOnClickListener { finish() }
    }
}
