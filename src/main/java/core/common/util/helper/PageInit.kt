package core.common.util.helper

import android.os.Handler
import android.os.Looper
import com.data.model.config.ConfigEvent
import org.greenrobot.eventbus.EventBus

/** Page start: once the page has finished setting up, asks its subscribers to refresh from the stored config. */
object PageInit {
    fun init() {
        Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(ConfigEvent()) }
    }
}
