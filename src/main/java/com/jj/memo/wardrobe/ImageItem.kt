package com.jj.memo.wardrobe

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A cell of the picker grid: type 4 is the camera tile, type 1 an image with its path. */
class ImageItem(override val itemType: Int) : MultiItemEntity {
    var path: String = ""
    var isChecked = false

    constructor(path: String, itemType: Int) : this(itemType) {
        this.path = path
    }
}
