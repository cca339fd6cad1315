/*
 * Click callback for the accessories tab that hands a block to ViewContainerHelper.show with the
 * fragment's activity. The block fills the wardrobe adapter with category 4 styles, hides every
 * category icon except peishi, and then asks the fragment to refresh its items.
 */
package com.jj.memo.wardrobe

import android.view.View
import android.widget.ImageView
import app.ui.common.clicks.ViewClickBinder
import app.cache.data.store.ViewContainerHelper
import com.jj.memo.rennelia.R

/**
 * Each icon is looked up through findCachedViewById and cast to ImageView, which throws if the
 * lookup returns null or another view type.
 */
class AccessoriesTabAction(private val wardrobeFragment: WardrobeFragment) : ViewClickBinder.Callback {
    override fun onClick() {
        ViewContainerHelper.show(wardrobeFragment.requireActivity(), {
            // The rows show the styles of category 4. Of the six category icons, only peishi
            // stays visible.
            wardrobeFragment.wardrobeAdapter?.setList(wardrobeFragment.stylesOf(4))
            (wardrobeFragment.findCachedViewById(R.id.iv_wardrobe_shangyi) as ImageView).visibility = View.GONE
            (wardrobeFragment.findCachedViewById(R.id.iv_wardrobe_xiazhuang) as ImageView).visibility = View.GONE
            (wardrobeFragment.findCachedViewById(R.id.iv_wardrobe_taozhuang) as ImageView).visibility = View.GONE
            (wardrobeFragment.findCachedViewById(R.id.iv_wardrobe_waitao) as ImageView).visibility = View.GONE

            (wardrobeFragment.findCachedViewById(R.id.iv_wardrobe_peishi) as ImageView).visibility = View.VISIBLE
            (wardrobeFragment.findCachedViewById(R.id.iv_wardrobe_xiezi) as ImageView).visibility = View.GONE
            // refreshItems runs last, after the list and icon visibility have been set.
            wardrobeFragment.refreshItems()
        })
    }
}
