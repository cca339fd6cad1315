/*
 * Activity template: onCreate sets the subclass's layout, then calls initViews with the saved
 * state and then initData, so the views exist before data loads.
 */
package com.rennelia.memo.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int
    abstract fun initViews(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews(savedInstanceState)
        initData()
    }
}
