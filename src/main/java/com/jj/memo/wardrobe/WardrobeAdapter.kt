/*
 * Binds WardrobeItem rows to item_wardrobe and gives one row a bold title, selected colors and a
 * visible indicator. Setting selectedPosition calls selectListener and then redraws all rows, so
 * the old and new selected rows restyle together.
 */
package com.jj.memo.wardrobe

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.memo.rennelia.R
import core.view.ext.setBackgroundColorRes
import core.view.ext.setTextColorRes

class WardrobeAdapter : BaseQuickAdapter<WardrobeItem, BaseViewHolder>(R.layout.item_wardrobe) {
    var selectListener: ((Int, WardrobeItem) -> Unit)? = null
    var selectedPosition = 0
        set(value) {
            // Setting the same position again returns early, with no listener call and no redraw.
            if (field == value) {
                return
            }
            field = value
            // The listener gets the new index and its item before notifyDataSetChanged rebinds the
            // rows.
            selectListener?.invoke(field, getItem(field))
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: WardrobeItem) {
        val title = holder.getView<TextView>(R.id.tv_item_wardrobe_title)
        // selectedPosition starts at 0, so the first row is selected at first; setting it to 2
        // styles only the third row as selected after the redraw.
        if (holder.adapterPosition == selectedPosition) {
            title.text = item.label
            title.setTypeface(null, Typeface.BOLD)
            title.setTextColorRes(R.color.wardrobe_title_selected)
            holder.setVisible(R.id.view_item_wardrobe_indicator,true)
            holder.itemView.setBackgroundColorRes(R.color.wardrobe_row_selected)
        } else {
            title.text = item.label
            title.setTypeface(null, Typeface.NORMAL)
            title.setTextColorRes(R.color.wardrobe_title_normal)
            holder.setGone(R.id.view_item_wardrobe_indicator,true)
            holder.itemView.setBackgroundColorRes(R.color.wardrobe_row_normal)
        }
    }
}
