/*
 * Asks whether to delete one item. Cancel dismisses the dialog. Confirm only calls the listener
 * set through setOnDeleteListener and leaves the dialog open.
 */
package app.ui.widget.dialog.confirm

import android.app.Dialog
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.jj.memo.rennelia.R

/** The menu of one piece of clothing: delete it or cancel. */
class WardrobeDeleteDialog(activity: FragmentActivity) : Dialog(activity) {
    private var deleteListener: DeleteListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wardrobe_delete)
        findViewById<View>(R.id.tv_wardrobe_delete_cancel).setOnClickListener { dismiss() }
        // When no listener has been set, this tap does nothing at all.
        findViewById<View>(R.id.tv_wardrobe_delete_confirm).setOnClickListener { deleteListener?.delete() }
    }

    fun setOnDeleteListener(l: DeleteListener) {
        deleteListener = l
    }

    interface DeleteListener {
        fun delete()
    }
}
