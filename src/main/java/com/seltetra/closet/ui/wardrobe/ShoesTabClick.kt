/*
 * Click listener for the shoes tab, bound through ViewClickBinder.ClickListener. Nothing on screen
 * changes until showAd runs the lambda. When it runs, each of the six marker lookups reads the
 * fragment's view again.
 */
package com.seltetra.closet.ui.wardrobe

import android.view.View
import android.widget.ImageView
import app.cache.data.store.showAd
import app.ui.common.clicks.ViewClickBinder
import com.jj.memo.rennelia.R
import com.jj.memo.wardrobe.WardrobeFragment

/**
 * Shows an ad, then, inside its callback, switches the rows to the styles of category 5 and leaves
 * only the xiezi marker visible.
 */
internal class ShoesTabClick(
    private val fragment: WardrobeFragment
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        showAd(
            fragment.requireActivity(),
            {
                // With a null wardrobeAdapter, only this step is skipped. The safe call
                // short-circuits, so stylesOf(5) is not evaluated either.
                fragment.wardrobeAdapter?.setList(fragment.stylesOf(5))
                // Each lookup goes through requireView, which throws if the fragment has no view
                // when the lambda runs.
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility =
                    View.GONE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility =
                    View.GONE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility =
                    View.GONE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility =
                    View.GONE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility =
                    View.GONE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility =
                    View.VISIBLE
                fragment.refreshWardrobe()
            })
    }
}
