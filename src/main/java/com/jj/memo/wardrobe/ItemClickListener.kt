/*
 * On a row tap, hands a block to ViewContainerHelper.show that applies the tapped item's key on
 * the fragment and then marks that row as selected.
 */
package com.jj.memo.wardrobe

import android.view.View
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.cache.data.store.ViewContainerHelper
import com.chad.library.adapter.base.BaseQuickAdapter

class ItemClickListener(val wardrobeFragment: WardrobeFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ViewContainerHelper.show(wardrobeFragment.requireActivity(), {
            // The position indexes getItems() directly, so that list must match the adapter's row
            // order.
            wardrobeFragment.applyItem(wardrobeFragment.getItems()[position].key)
            wardrobeFragment.wardrobeAdapter()?.selectedPosition = position
        })
    }

}
