/*
 * On click, passes ViewContainerHelper.show a block that asks the fragment to reset its items.
 */
package com.jj.memo.wardrobe

import app.ui.common.clicks.ViewClickBinder
import app.cache.data.store.ViewContainerHelper

class ResetAction(private val wardrobeFragment: WardrobeFragment) : ViewClickBinder.Callback {
    override fun onClick() {
        ViewContainerHelper.show(wardrobeFragment.requireActivity(), {
            wardrobeFragment.resetItems()
        })
    }
}
