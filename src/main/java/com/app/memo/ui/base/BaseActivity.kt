package com.app.memo.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity with a layout: initView runs after setContentView, then initBanner (where
 * a screen puts its banner), then initData.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    open fun initBanner() {}
    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initBanner()
        initData()
    }
}
