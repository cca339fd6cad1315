package core.common.util.helper

import android.content.Intent
import android.os.Process
import com.shared.core.context.AppContext

/** Starts the app again from its launcher screen in a new task and ends this process. */
class AppRestarter private constructor() {
    fun restart() {
        val context = AppContext.context
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        Process.killProcess(Process.myPid())
    }

    companion object {
        private val instance = AppRestarter()

        fun get() = instance
    }
}
