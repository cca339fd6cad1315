/*
 * Handles a click on the tops tab. After ViewContainerHelper.showAdThen calls back, it sets the
 * adapter list to itemsFor(fragment, 0) and shows only iv_wardrobe_shangyi among the six tab
 * images. It then refreshes the wardrobe.
 */
package com.jj.memo.wardrobe

import android.view.View
import android.widget.ImageView
import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import com.jj.memo.rennelia.R

internal class TopsTabListener(
    private val fragment: WardrobeFragment,
) : ViewClickBinder.ClickCallback {
    override fun onClick() {
        ViewContainerHelper.showAdThen(fragment.requireActivity()) {
            // A null adapter skips only setList, and the image and refresh steps still run.
            WardrobeFragment.wardrobeAdapter(fragment)?.

        setList(WardrobeFragment.Companion.itemsFor(fragment, 0))
            (fragment.findCachedViewById(R.id.iv_wardrobe_shangyi) as ImageView).visibility =
                View.VISIBLE
            (fragment.findCachedViewById(R.id.iv_wardrobe_xiazhuang) as ImageView).visibility =
                View.GONE
            (fragment.findCachedViewById(R.id.iv_wardrobe_taozhuang) as ImageView).visibility =
                View.GONE
            (fragment.findCachedViewById(R.id.iv_wardrobe_waitao) as ImageView).visibility =
                View.GONE
            (fragment.findCachedViewById(R.id.iv_wardrobe_peishi) as ImageView).visibility =
                View.GONE
            (fragment.findCachedViewById(R.id.iv_wardrobe_xiezi) as ImageView).visibility =
                View.GONE

            // The order matters here: the refresh follows the list swap, so it works on the tops
            // list.
            WardrobeFragment.Companion.refreshWardrobe(fragment)
        }
    }
}
