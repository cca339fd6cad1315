/*
 * Binds the picker grid's ImageItem list to one of two layouts chosen by itemType. Type 4 is the
 * camera tile and is left as its layout draws it. Type 1 loads the image path through Glide and
 * shows isChecked as the selected state of its check view.
 */
package com.jj.memo.wardrobe

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.memo.rennelia.R

/** The picker grid: the camera tile, then the gallery images with their check toggles. */
class PickerAdapter(data: MutableList<ImageItem>) : BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder>(data) {

    init {
        addItemType(4, R.layout.item_picker_camera)
        addItemType(1, R.layout.item_picker_image)
        // Taps on these two views go to the adapter's child-click listener, not its item-click
        // listener.
        addChildClickViewIds(R.id.choose_picture_img, R.id.choose_picture_item_checked)
    }

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        if (item.itemType == 1) {
            Glide.with(context).load(item.path).centerCrop().into(holder.getView<ImageView>(R.id.iv_picker_image))
            holder.getView<View>(R.id.choose_picture_item_checked).isSelected = item.isChecked
        }
    }
}
