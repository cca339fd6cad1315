package com.app.main.ui.base

import androidx.lifecycle.ViewModel

/**
 * The memo BaseActivity2 (same hooks), with the view model also read through a call, as
 * PhotoTranslateActivity does.
 */
abstract class BaseActivity2<VM : ViewModel> : com.app.memo.ui.base.BaseActivity2<VM>() {
    @JvmName("currentViewModel")
    fun getViewModel(): VM = viewModel
}
