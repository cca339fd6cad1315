/*
 * Shows a title, a message, a confirm button and an optional cancel button over a 0.8 dim, and
 * loads a banner into fl_container through ViewContainerHelper. Constructor values are stored and
 * applied to the views in initView. setTitle and setTip also write straight to their views. Each
 * button calls its listener, if one is set, and then dismisses. setOnClickListen and setOnConfirm
 * each replace confirmListener.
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

/**
 * 消息提示
 */
class MessageDialog(
        activity: Activity,
        title: String,
        content: String,
        showCancel: Boolean = true,
        confirmText: String? = null
) :
        BaseDialog(activity) {

    private var activity: Activity? = activity
    /**
     * Read only in initView, so changing it after the views are set up does not show or hide the
     * cancel button.
     */
    var showCancel = showCancel

    private var title: String? = title
    private var content: String? = content
    private var confirmText: String? = confirmText

    var cancelListener: OnCancelListener? = null
    var confirmListener: OnConfirmListener? = null

    @LayoutRes
    override val layoutId = R.layout.common_dialog_sure

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    fun setOnClickListen(onClickListen: OnConfirmListener) {
        confirmListener = onClickListen
    }

    fun setTitle(title: String) {
        this.title = title
        findViewById<TextView>(R.id.tv_title).setText(title)
    }

    fun setTip(tip: String) {
        content = tip
        findViewById<TextView>(R.id.tv_content).setText(tip)
    }

    override fun initView() {
        // The banner is loaded only while activity is non-null. It is set from the constructor and
        // never cleared here.
        activity?.let {
            ViewContainerHelper.loadBanner(
                    it,
                    findViewById<FrameLayout>(R.id.fl_container),
                    1
            )
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            cancelListener?.onClick()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            confirmListener?.onClick()
            dismiss()
        }
        // A null or empty title hides the title view. A null content leaves the layout's own text
        // in place.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (content != null) {
            findViewById<TextView>(R.id.tv_content).text = content
        }
        if (!this.showCancel) {
            findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        }
        // A null confirmText keeps the layout's label on the confirm button.
        if (this.confirmText != null) {
            findViewById<TextView>(R.id.tv_confirm).text = confirmText
        }
    }


    /**
     * Same as setTip: it updates both the stored content and the content view.
     */
    fun setContent(content: String) = setTip(content)

    /** Runs the callback on confirm (the confirm button then dismisses). */
    fun setOnConfirm(callback: OnConfirmCallback) {
        // Replaces any listener set through setOnClickListen or confirmListener. The last one
        // assigned wins.
        confirmListener = object : OnConfirmListener {
            override fun onClick() = callback.onConfirm()
        }
    }

    interface OnConfirmCallback {
        fun onConfirm()
    }

    /**
     * The cancel button calls this before it dismisses. It is set through the public
     * cancelListener field, since there is no setter.
     */
    interface OnCancelListener {
        fun onClick()
    }

    interface OnConfirmListener {
        fun onClick()
    }
}
