package com.seltetra.closet.ui.wardrobe

import app.core.data.local.wardrobe.WardrobeRepository

internal class DeleteClothingRunnable(
    private val target: WardrobeDeleteTarget
) : Runnable {
    override fun run() {
        // Take the bean out of the first matching group and store that group again.
        for (item in target.fragment.selectedItems()) {
            // A group matches only when both category and styleId match the bean's; break stops
            // after the first match.
            if (item.category == target.wardrobeBean.category && item.styleId == target.wardrobeBean.styleId) {
                item.wardrobeBeans.remove(target.wardrobeBean)
                WardrobeRepository.delete(item)
                break
            }
        }
        // This runs whether or not any group matched.
        target.fragment.setCurrentTab(WardrobeRepository.nextTab())
    }
}
