package com.seltetra.closet.ui.wardrobe

/** The wardrobe tab is one fragment, seen from both packages. */
typealias WardrobeFragment = com.jj.memo.wardrobe.WardrobeFragment
