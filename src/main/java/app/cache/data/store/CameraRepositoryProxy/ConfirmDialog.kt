/*
 * A blocking confirmation dialog that can only be closed through its own controls. The two close
 * controls just dismiss it, while the OK button notifies an OnConfirmListener and then a Callback
 * before dismissing. Either of these may be null, in which case it is skipped.
 */
package app.cache.data.store.CameraRepositoryProxy

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.jj.memo.rennelia.R
import app.cache.data.store.ViewContainerHelper

class ConfirmDialog(activity: Activity): Dialog(activity, R.style.CustomAlertDialog) {

    private var activity: Activity? = activity

    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reminder)
        setCanceledOnTouchOutside(false)
        // With both outside-touch and back cancelling turned off, the click handler below is the
        // only way out.
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        setupViews()
    }

    fun setupViews() {
        findViewById<View>(R.id.iv_no).setOnClickListener(ClickListener())  //设置控件监听
        findViewById<View>(R.id.iv_no_1).setOnClickListener(ClickListener())
        findViewById<View>(R.id.btn_ok).setOnClickListener(ClickListener())

        // The fl_container content is attached only while an activity reference is held.
        activity?.let {
            val container = findViewById<FrameLayout>(R.id.fl_container)
            ViewContainerHelper.attach(it, container, 1)
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun getOnConfirmListener(): OnConfirmListener? = listener

    /** Also run on confirm, for callers that hand over a plain action. */
    interface Callback {
        fun run()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * It is an inner class so it can reach listener, callback and dismiss(), and it holds no
     * state, so one instance per view behaves the same as a shared one.
     */
    inner class ClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.iv_no, R.id.iv_no_1 -> {
                    dismiss()
                }
                R.id.btn_ok -> {
                    listener?.onConfirm()
                    callback?.run()
                    dismiss()
                }
            }
        }
    }
}
