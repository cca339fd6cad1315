package com.app.memo.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

abstract class BaseActivity2<VM : ViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM

    abstract fun createViewModel(): VM
    abstract fun observeViewModel()
    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        viewModel = createViewModel()
        initView(savedInstanceState)
        initData()
        observeViewModel()
    }
}
