/*
 * Shows a title, a message and a single confirm button, with no cancel, over a 0.8 dim, and loads
 * a banner into fl_container through ViewContainerHelper. Title and content come from the
 * constructor and are applied once in initView. A null or empty title hides the title view, and a
 * null content keeps the layout's text. Confirm calls confirmListener, if set, and then dismisses.
 * setOnClickListen and setOnConfirm each replace that listener.
 */
package app.main.ui.common.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.cache.data.store.ViewContainerHelper
import app.core.ui.base.BaseDialog
import com.jj.memo.rennelia.R

class NoTextDialog(activity: Activity, title: String, content: String) :
        BaseDialog(activity) {

    /**
     * These are public vars but are read only in initView, so changes made afterwards do not reach
     * the views.
     */
    var activity: Activity? = activity
    var title: String? = title
    var content: String? = content

    var confirmListener: OnConfirmClickListener? = null

    @LayoutRes
    override val layoutId = R.layout.common_dialog_enter_permission

    fun setOnClickListen(onClickListen: OnConfirmClickListener) {
        confirmListener = onClickListen
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            confirmListener?.onClick()
            dismiss()
        }
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (content != null) {
            findViewById<TextView>(R.id.tv_content).text = content
        }
        activity?.let {
            ViewContainerHelper.loadBanner(
                    it,
                    findViewById<FrameLayout>(R.id.fl_container),
                    1
            )
        }
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * Adapts the callback to OnConfirmClickListener. Whichever setter is called last decides what
     * confirm runs.
     */
    fun setOnConfirm(callback: OnConfirmCallback) {
        confirmListener = object : OnConfirmClickListener {
            override fun onClick() = callback.onConfirm()
        }
    }

    interface OnConfirmCallback {
        fun onConfirm()
    }

    interface OnConfirmClickListener {
        fun onClick()
    }

    /**
     * No enter or exit animator sets are supplied for this dialog.
     */
    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

}
