package core.ui.widget.view.agreement

import android.app.Activity
import android.content.Intent
import core.common.util.helper.PrefsStore

/** Opens the agreement whose URL the splash stored under key in a web page titled title. */
object AgreementHelper {
    fun open(activity: Activity, key: String, title: String) {
        activity.startActivity(
            Intent(activity, AgreementActivity::class.java)
                .putExtra(AgreementActivity.EXTRA_URL, PrefsStore.getString(key))
                .putExtra(AgreementActivity.EXTRA_TITLE, title)
        )
    }
}
