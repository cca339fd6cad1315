/*
 * Binds ImageSelection items into a list row. Glide loads each item's path into the image view,
 * and a chosen or unchosen icon is picked from isChoose. The choose icon is registered as a
 * child-click target, so the host's child-click listener receives its taps. toggleChoose flips
 * that item's flag in the adapter data and rebinds only that row.
 */
package com.alvolin.rqrdfxx.okmjshgds.translate

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.memo.ui.translate.bean.ImageSelection
import com.jj.memo.rennelia.R

class PhotoAdapter(mcontext: Context) :
    BaseQuickAdapter<ImageSelection, BaseViewHolder>(R.layout.item_room_entrance) {

    var mContext: Context? = null

    init {
        addChildClickViewIds(R.id.iv_choose)
        mContext=mcontext
    }
    override fun convert(holder: BaseViewHolder, item: ImageSelection) {

         val imageView = holder.getView<ImageView>(R.id.iv_image)
         Glide.with(mContext!!).load(item.path).into(imageView)
        if (item.isChoose) holder.setImageResource(R.id.iv_choose, R.drawable.top_centre_position_choose)
        else holder.setImageResource(R.id.iv_choose, R.drawable.top_centre_position_unchoose)
    }

    /**
     * Flips isChoose on the stored item itself, so a caller holding the same item object sees the
     * new state right after this call returns.
     */
    fun toggleChoose(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

}
