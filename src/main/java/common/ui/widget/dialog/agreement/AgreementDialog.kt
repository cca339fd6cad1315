/*
 * Builds a plain Dialog from the agreement layout, connects the agree and disagree labels to the
 * caller's Callback, and shows the dialog before returning it.
 */
package common.ui.widget.dialog.agreement

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.rennelia.memo.app.R

/** The privacy agreement shown on first launch; it closes only through its two buttons. */
object AgreementDialog {

    abstract class Callback {
        abstract fun onAgree()
        abstract fun onDisagree()
    }

    fun show(activity: Activity, callback: Callback): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_agreement)
        // Back presses and outside touches are ignored, so the user has to tap one of the two
        // labels.
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dialog.dismiss()
            callback.onAgree()
        }
        dialog.findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dialog.dismiss()
            callback.onDisagree()
        }
        dialog.show()
        return dialog
    }
}
