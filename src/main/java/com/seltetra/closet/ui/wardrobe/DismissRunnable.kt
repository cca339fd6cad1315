package com.seltetra.closet.ui.wardrobe

import app.core.data.local.wardrobe.WardrobeRepository

internal class DismissRunnable(
    private val callback: WardrobeDismissCallback
) : Runnable {
    override fun run() {
        // Take the bean out of the first matching group and store that group again.
        for (item in callback.fragment.selectedItems()) {
            // A group matches only when both category and styleId match the bean's; break stops
            // after the first match.
            if (item.category == callback.wardrobeBean.category && item.styleId == callback.wardrobeBean.styleId) {
                item.wardrobeBeans.remove(callback.wardrobeBean)
                WardrobeRepository.delete(item)
                break
            }
        }
        // This runs whether or not any group matched.
        callback.fragment.setCurrentTab(WardrobeRepository.nextTab())
    }
}
