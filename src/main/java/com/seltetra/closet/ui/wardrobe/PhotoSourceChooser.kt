/*
 * Handles the two choices of PhotoSourceDialog. Each choice passes its own permission to
 * checkPermission and then goes through showAd. Only the innermost lambda starts an activity:
 * CameraActivity for the camera and ImagePickerActivity for the gallery.
 */
package com.seltetra.closet.ui.wardrobe

import android.content.Intent
import app.cache.data.store.cameraPermission
import app.cache.data.store.checkPermission
import app.cache.data.store.galleryPermission
import app.cache.data.store.showAd
import app.core.data.local.wardrobe.PhotoSourceDialog
import com.jj.memo.wardrobe.CameraActivity
import com.jj.memo.wardrobe.ImagePickerActivity
import com.jj.memo.wardrobe.WardrobeFragment

internal class PhotoSourceChooser(
    private val fragment: WardrobeFragment
) : PhotoSourceDialog.PhotoSourceListener {
    override fun onCamera() {
        // The ad and the launch sit inside checkPermission's trailing lambda, so they wait on
        // whatever that call decides.
        fragment.requireActivity().checkPermission(cameraPermission(), 1) {
            showAd(
                fragment.requireActivity(),
                {
                    val intent =
                        Intent(fragment.requireActivity(), CameraActivity::class.java)
                    // Sets isTake to true for the camera path; the gallery path sends no extras.
                    intent.putExtra("isTake", true)
                    fragment.startActivity(intent)
                })
        }
    }

    override fun onGallery() {
        fragment.requireActivity().checkPermission(galleryPermission(), 2) {
            showAd(
                fragment.requireActivity(),
                {
                    fragment.startActivity(
                        Intent(
                            fragment.requireActivity(),
                            ImagePickerActivity::class.java
                        )
                    )
                })
        }
    }
}
