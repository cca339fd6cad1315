package com.seltetra.closet.ui.wardrobe

import com.jj.memo.wardrobe.WardrobeFragment
import com.jj.memo.wardrobe.WardrobeItem

/** What DeleteClothingRunnable deletes: the piece of clothing, and the fragment that shows it. */
interface WardrobeDeleteTarget {
    val fragment: WardrobeFragment
    val wardrobeBean: WardrobeItem
}
