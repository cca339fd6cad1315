/*
 * Routes clicks from an Android View through an RxBinding stream into a callback. Each public
 * overload turns its own single-method interface into a lambda, the private bind wraps that lambda
 * in a ClickListener, and the core bind subscribes it.
 */
package app.ui.common.clicks

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ViewClickBinder {
    private var listener: ClickListener? = null

    // Clicks are throttled to one per 2 seconds before reaching onEvent
    fun bind(view: View, onEvent: ClickListener) {
        // throttleFirst passes the first click in each window and drops the rest; taps at 0 s, 1 s
        // and 2.5 s deliver the first and third.
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                listener
                onEvent.onClick()
            }
    }

    /**
     * Target type of the core bind; the other listener interfaces are adapted into it.
     */
    interface ClickListener {
        fun onClick()
    }

    /**
     * Lets every overload below share the single throttled subscription path.
     */
    private fun bind(view: View, action: () -> Unit) = bind(view, object : ClickListener {
        override fun onClick() = action()
    })

    fun bind(view: View, l: OnClick) = bind(view) { l.onClick() }
    fun bind(view: View, l: ClickAction) = bind(view) { l.onAction() }
    fun bind(view: View, l: OnEventClickListener) = bind(view) { l.onEventClick() }
    fun bind(view: View, l: ClickCallback) = bind(view) { l.onClick() }
    fun bind(view: View, l: Callback) = bind(view) { l.onClick() }
    /**
     * bindClick and clickWithTrigger only delegate to the matching bind overload.
     */
    fun bindClick(view: View, l: OnClick) = bind(view, l)
    fun bindClick(view: View, l: PermissionCallback) = bind(view) { l.onPermissionRequest() }
    fun setOnClick(view: View, l: OnClickListener) = bind(view) { l.onClick() }
    fun setOnClick(view: View, l: OnClickCallback) = bind(view) { l.onClick() }
    fun bindViewClickListener(view: View, l: OnViewClickListener) = bind(view) { l.onViewClick() }
    fun clickWithTrigger(view: View, l: OnEventClickListener) = bind(view, l)

    interface OnClick { fun onClick() }
    interface PermissionCallback { fun onPermissionRequest() }
    interface ClickAction { fun onAction() }
    interface OnEventClickListener { fun onEventClick() }
    interface OnViewClickListener { fun onViewClick() }
    interface OnClickListener { fun onClick() }
    interface OnClickCallback { fun onClick() }
    interface ClickCallback { fun onClick() }
    interface Callback { fun onClick() }
}
