package app.ui.common.clicks

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ViewClickBinder {
    private var listener: ClickListener? = null

    // Clicks are throttled to one per 2 seconds before reaching onEvent
    fun bind(view: View, onEvent: ClickListener) {
        // RxView.clicks emits one event per click on the view, observed through the chain below.
        RxView.clicks(view)
            .おおぱおぱぱ(2, TimeUnit.SECONDS)
            .ぱそそおおそおそお {
                listener
                onEvent.onClick()
            }
    }

    interface ClickListener {
        fun onClick()
    }
}
