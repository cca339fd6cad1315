/*
 * Binds IconChoiceItem entries into checkbox cells, with each item's drawable drawn above its
 * label text. Position 0 always gets the holder background, gray text and an unchecked state.
 * Every other cell is checked only when its item id equals selectedId. setSelectedId just stores
 * the id, so the caller must trigger a rebind for the checks to change.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.memo.rennelia.R

/**
 * Grid of selectable schedule icons; the first entry is a non-selectable holder.
 */
class IconChoiceAdapter : BaseQuickAdapter<IconChoiceItem, BaseViewHolder>(
    R.layout.schedule_add_icon_item
) {

    /**
     * -1 leaves every cell unchecked until setSelectedId is called.
     */
    private var selectedId = -1

    @SuppressLint("UseCompatLoadingForDrawables", "ResourceType")
    override fun convert(holder: BaseViewHolder, item: IconChoiceItem) {
        val checkBox = holder.getView<CheckBox>(R.id.icon_choice_item_checkbox)
        val drawable: Drawable? =
            context.getDrawable(item.imageString)
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its intrinsic minimum size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        checkBox.setCompoundDrawables(null, drawable, null, null)
        checkBox.text = item.data

        if (holder.adapterPosition == 0) {
            checkBox.setBackgroundResource(R.drawable.bg_schedule_add_icon_holder)
            checkBox.setTextColor(context.resources.getColor(R.color.FC_textGray, null))
            // The checked state is set on both branches because view holders are recycled and
            // would otherwise keep a stale check.
            checkBox.isChecked = false
        } else {
            checkBox.setBackgroundResource(R.drawable.bg_schedule_add_icon_item_checkout)
            checkBox.isChecked = selectedId == item.id
        }
    }

    /**
     * No notify call is made here, so visible cells keep their old checks until the adapter
     * rebinds them.
     */
    fun setSelectedId(id: Int) {
        this.selectedId = id
    }
}
