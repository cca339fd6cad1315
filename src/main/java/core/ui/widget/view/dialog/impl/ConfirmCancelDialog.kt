/*
 * Picks a title and a message from type and shows them with cancel and confirm buttons. On confirm
 * it calls the listener given through setOnConfirmListener, then closes.
 */
package core.ui.widget.view.dialog.impl

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jj.memo.rennelia.R

/**
 * Confirmation for leaving: type 0 = first step of cancelling the account, 1 = its final step,
 * 2 = revoking the privacy agreement. Cancel only closes; confirm tells the listener, then closes.
 */
class ConfirmCancelDialog(activity: Activity, private val type: Int = TYPE_REVOKE) : Dialog(activity, R.style.DialogTheme) {

    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_cancel)
        // Outside touches are ignored, but back still cancels the dialog, because setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false)
        // Any type other than 0 or 1 falls into else, so both TYPE_REVOKE and unknown values show
        // the revoke text.
        val (title, content) = when (type) {
            0 -> "注销账号" to "注销后将清除您的账号信息和登录数据，确定要注销吗？"
            1 -> "再次确认" to "注销后数据无法恢复，是否确认注销账号？"
            else -> "撤销协议" to "撤销后将清除您的登录数据并退出应用，确定要撤销隐私协议吗？"
        }
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        findViewById<TextView>(R.id.tv_dialog_content).text = content
        findViewById<View>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_dialog_confirm).setOnClickListener {
            // The listener is read at click time, so it can be set after show. With no listener
            // set, confirm only closes the dialog.
            listener?.onConfirm()
            dismiss()
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    companion object {
        const val TYPE_REVOKE = 2
    }
}
