/*
 * Loads each path string into its row's image with Glide, cropped to fill it, and passes a click
 * on the row's delete view to the listener as the row position only.
 */
package com.jj.memo.wardrobe

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.memo.rennelia.R

/** The strip of chosen image paths, each with a delete button. */
class SelectedAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_selected_image) {
    private var onDeleteListener: OnDeleteListener? = null

    init {
        addChildClickViewIds(R.id.iv_selected_delete)
        // With no listener set the click is ignored, and the adapter itself never removes the row.
        setOnItemChildClickListener { _, _, position -> onDeleteListener?.delete(position) }
    }

    fun setOnDeleteListener(l: OnDeleteListener) {
        onDeleteListener = l
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).centerCrop().into(holder.getView<ImageView>(R.id.iv_selected_image))
    }

    interface OnDeleteListener {
        fun delete(position: Int)
    }
}
