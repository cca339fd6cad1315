package com.jj.memo.wardrobe

/**
 * One entry of the wardrobe. A row of a category (a style) has a label; a piece of clothing has
 * the image path. Both carry the category (0..5) and the style (the row's index in its category).
 */
data class WardrobeItem(
    val category: Int,
    val styleId: Int,
    val label: String = "",
    val imageUrl: String = "",
) {
    /** The row's key: its style. */
    val key: Int
        get() = styleId
}

/** The clothes stored for one style of one category. */
data class WardrobeGroup(
    val category: Int,
    val styleId: Int,
    val wardrobeBeans: MutableList<WardrobeItem> = ArrayList(),
)
