/*
 * onCreate sets the layout and runs initAdapter before initView, so the adapters already exist
 * when initView runs.
 */
package com.seltetra.note.ui.base

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout, then builds the adapters and the views. Holds one progress dialog.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * At most one progress dialog is kept, and each show replaces it.
     */
    private var progressDialog: Dialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initAdapter()
        initView(savedInstanceState)
    }

    fun showProgress(@StringRes msg: Int) {
        // Dismissing the old dialog first keeps repeated calls from stacking dialogs.
        progressDialog?.dismiss()
        progressDialog = AlertDialog.Builder(this).setMessage(msg).setCancelable(false).show()
    }

    /** May be called from any thread. */
    fun dismissProgress() = runOnUiThread {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onDestroy() {
        // Dismissed before the activity is destroyed so the dialog is not left on a gone window.
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
