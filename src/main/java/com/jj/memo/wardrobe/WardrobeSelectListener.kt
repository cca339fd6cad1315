/*
 * Shows a delete dialog for a selected wardrobe item after ViewContainerHelper.showAdThen runs its
 * block. The dialog is kept on the fragment through wardrobeDialog and setWardrobeDialog. Each
 * showing installs a new delete listener bound to the chosen item, so a confirmed delete targets
 * the most recent selection.
 */
package com.jj.memo.wardrobe

import app.cache.data.store.ViewContainerHelper
import app.ui.widget.dialog.confirm.WardrobeDeleteDialog
import com.seltetra.closet.ui.wardrobe.DeleteClothingRunnable
import com.seltetra.closet.ui.wardrobe.WardrobeDeleteTarget

internal class WardrobeSelectListener(
    private val fragment: WardrobeFragment,
) : (Int, WardrobeItem) -> Unit {
    override fun invoke(position: Int, wardrobeBean: WardrobeItem) {
        showWardrobeMenu(position, wardrobeBean)
    }

    fun showWardrobeMenu(position: Int, wardrobeBean: WardrobeItem) {
        ViewContainerHelper.showAdThen(fragment.requireActivity()) {
            // The dialog is created on first use and reused afterwards.
            if (WardrobeFragment.wardrobeDialog(fragment) == null) {
                WardrobeFragment.setWardrobeDialog(
                    fragment,
                    WardrobeDeleteDialog(fragment.requireActivity()),
                )
            }
            // The !! is covered by the check above, which stores a new dialog whenever none
            // exists.
            val dialog = WardrobeFragment.wardrobeDialog(fragment)!!
            dialog.setOnDeleteListener(
                object : WardrobeDeleteDialog.DeleteListener, WardrobeDeleteTarget {
                    override val fragment = this@WardrobeSelectListener.fragment
                    override val wardrobeBean = wardrobeBean

                    override fun delete() {
                        // When called on the UI thread, runOnUiThread runs DeleteClothingRunnable
                        // immediately, so the refresh below sees the deletion. From another thread
                        // the runnable is queued and may run after the refresh.
                        fragment.requireActivity().runOnUiThread(DeleteClothingRunnable(this))

                        WardrobeFragment.Companion.refreshWardrobe(fragment)
                        WardrobeFragment.wardrobeDialog(fragment)?.dismiss()
                    }
                },
            )
            // Calling show on the reused dialog displays it with the listener that was just set.
            dialog.show()
        }
    }
}
