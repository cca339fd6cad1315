package com.jj.memo.wardrobe

import app.ui.common.clicks.ViewClickBinder
import app.cache.data.store.ViewContainerHelper

/**
 * Click callback that switches to the bottoms tab through TabSelectAction.
 */
class BottomsTabAction(private val wardrobeFragment: WardrobeFragment) : ViewClickBinder.Callback {
    override fun onClick() {
        ViewContainerHelper.show(wardrobeFragment.requireActivity(), TabSelectAction(wardrobeFragment))
    }
}
