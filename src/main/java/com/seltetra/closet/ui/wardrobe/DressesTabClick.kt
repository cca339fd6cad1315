/*
 * Click listener for the dresses tab. All of its work sits in the lambda passed to showAd: it
 * loads the category-2 styles into the fragment's adapter, sets the six marker images so that one
 * is shown, and then calls refreshWardrobe.
 */
package com.seltetra.closet.ui.wardrobe

import android.view.View
import android.widget.ImageView
import app.cache.data.store.showAd
import app.ui.common.clicks.ViewClickBinder
import com.jj.memo.rennelia.R
import com.jj.memo.wardrobe.WardrobeFragment

/**
 * Same steps as ShoesTabClick, but with the styles of category 2 and only the taozhuang marker visible.
 */
internal class DressesTabClick(
    private val fragment: WardrobeFragment
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        showAd(
            fragment.requireActivity(),
            {
                // Because of the safe call, a null adapter skips only the list update. The marker
                // changes and refreshWardrobe below still run.
                fragment.wardrobeAdapter?.setList(fragment.stylesOf(2))
                // requireView throws IllegalStateException if the lambda runs after the fragment's
                // view is gone, and requireActivity throws it if the fragment is detached.
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility =
                    View.GONE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility =
                    View.GONE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility =
                    View.VISIBLE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility =
                    View.GONE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility =
                    View.GONE
                fragment.requireView()
                    .findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility =
                    View.GONE
                fragment.refreshWardrobe()
            })
    }
}
