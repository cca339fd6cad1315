/*
 * No-argument function that selects the tab at index 1. It fills the wardrobe adapter with the
 * items from itemsFor(fragment, 1), leaves iv_wardrobe_xiazhuang as the only visible image of the
 * six, and then refreshes the wardrobe.
 */
package com.jj.memo.wardrobe

import android.view.View
import android.widget.ImageView
import com.jj.memo.rennelia.R

internal class TabSelectAction(
    private val fragment: WardrobeFragment,
) : () -> Unit {
    /**
     * Unlike the click listeners, this runs immediately without going through ViewContainerHelper.showAdThen.
     */
    override fun invoke() {
        // The index given to itemsFor is paired with the single VISIBLE image below. Changing one
        // without the other leaves the shown list and the highlighted tab out of step.
        WardrobeFragment.wardrobeAdapter(fragment)?.

        setList(WardrobeFragment.Companion.itemsFor(fragment, 1))
        (fragment.findCachedViewById(R.id.iv_wardrobe_shangyi) as ImageView).visibility =
            View.GONE
        (fragment.findCachedViewById(R.id.iv_wardrobe_xiazhuang) as ImageView).visibility =
            View.VISIBLE
        (fragment.findCachedViewById(R.id.iv_wardrobe_taozhuang) as ImageView).visibility =
            View.GONE
        (fragment.findCachedViewById(R.id.iv_wardrobe_waitao) as ImageView).visibility =
            View.GONE
        (fragment.findCachedViewById(R.id.iv_wardrobe_peishi) as ImageView).visibility =
            View.GONE
        (fragment.findCachedViewById(R.id.iv_wardrobe_xiezi) as ImageView).visibility =
            View.GONE

        // The refresh comes last, so it reflects the new list.
        WardrobeFragment.Companion.refreshWardrobe(fragment)
    }
}
