/*
 * Shows short toasts through the application context; showToast is an alias of show.
 */
package app.cache.data.store

import android.widget.Toast
import com.shared.core.context.AppContext

object ToastUtils {
    fun show(msg: String) = Toast.makeText(AppContext.context, msg, Toast.LENGTH_SHORT).show()

    fun showToast(msg: String) = show(msg)
}
