/*
 * Offers camera, gallery and cancel choices in a titleless dialog and reports the pick to the
 * listener.
 */
package app.core.data.local.wardrobe

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.jj.memo.rennelia.R

/** Asks where new clothes come from: the camera or the gallery. */
class PhotoSourceDialog(context: Context, private val listener: PhotoSourceListener) : Dialog(context) {

    /**
     * The layout is set in the constructor, so the views are found at once; each choice dismisses
     * before calling the listener, and cancel calls none.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_photo_source)
        findViewById<View>(R.id.tv_photo_camera).setOnClickListener {
            dismiss()
            listener.onCamera()
        }
        findViewById<View>(R.id.tv_photo_gallery).setOnClickListener {
            dismiss()
            listener.onGallery()
        }
        findViewById<View>(R.id.tv_photo_cancel).setOnClickListener { dismiss() }
    }

    interface PhotoSourceListener {
        fun onCamera()
        fun onGallery()
    }
}
