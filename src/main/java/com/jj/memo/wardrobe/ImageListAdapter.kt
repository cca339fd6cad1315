/*
 * Binds each WardrobeItem into item_image_grid. Glide loads imageUrl center-cropped into ivImage,
 * with the launcher background as both placeholder and error image. A tap on iv_btn passes the
 * position and item to itemClickListener.
 */
package com.jj.memo.wardrobe

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennelia.memo.app.R
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 图片列表适配器，用于展示包含图片的列表
 */
class ImageListAdapter : BaseQuickAdapter<WardrobeItem, BaseViewHolder>(R.layout.item_image_grid) {

    /** 点击回调，返回（位置，被点击项） */
    var itemClickListener: ((position: Int, item: WardrobeItem) -> Unit)? = null

    /**
     * 绑定列表项数据到视图
     * 加载图片并设置按钮点击事件
     */
    override fun convert(holder: BaseViewHolder, item: WardrobeItem) {
        val imageView = holder.getView<ImageView>(R.id.ivImage)

        // 1. 使用 Glide 加载图片，支持占位图和错误图
        Glide.with(context)
            .load(item.imageUrl)
            .placeholder(R.drawable.ic_launcher_background)
            .error(R.drawable.ic_launcher_background)
            .centerCrop()
            .into(imageView)

        // 2. 设置按钮点击事件，触发点击回调
        holder.getView<View>(R.id.iv_btn).onClick {
            // The position is read at click time, not bind time, so it reflects moves since
            // binding. A null listener makes the tap do nothing.
            itemClickListener?.invoke(holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition))
        }
    }
}
