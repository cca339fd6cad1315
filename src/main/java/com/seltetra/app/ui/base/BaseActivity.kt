package com.seltetra.app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout, then runs initView, the data hooks and initAd in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    open fun getLayoutId(): Int = 0

    open fun getLayoutResId(): Int = getLayoutId()

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun applyReminderSettings() {}

    open fun initAd() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initView(savedInstanceState)
        initData()
        applyReminderSettings()
        initAd()
    }
}
