package com.seltetra.closet.ui.wardrobe

import com.jj.memo.wardrobe.WardrobeItem

/** What DismissRunnable deletes: the piece of clothing, and the fragment that shows it. */
interface WardrobeDismissCallback {
    val fragment: WardrobeFragment
    val wardrobeBean: WardrobeItem
}
