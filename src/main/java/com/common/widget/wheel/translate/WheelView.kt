package com.common.widget.wheel.translate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.common.widget.wheel.translate.bean.TranslateItem

/**
 * Vertical wheel of language names, three rows high, the middle row being the selection. It stops
 * on a row after a scroll or a tap and reports that row's position in the list given to setItems.
 * It starts on position 1 (the caller's default index), or 0 for a one-item list.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    interface OnWheelViewListener {
        fun onSelected(id: Int, item: String?)
    }

    var onWheelViewListener: OnWheelViewListener? = null

    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, resources.displayMetrics).toInt()
    private var labels: List<String> = emptyList()
    var selectedIndex = 0
        private set
    private var lastY = -1
    private var scrollPending = false
    private val settle = object : Runnable {
        override fun run() {
            if (scrollY != lastY) {
                lastY = scrollY
                postDelayed(this, 50)
            } else {
                select(Math.round(scrollY.toFloat() / rowHeight), true)
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(rows)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * 3, MeasureSpec.EXACTLY))
    }

    fun setItems(items: List<TranslateItem>) {
        labels = items.map { it.lable }
        rows.removeAllViews()
        // One blank row above and below lets the first and last item reach the middle row.
        rows.addView(row(""))
        labels.forEachIndexed { index, label ->
            rows.addView(row(label).apply { setOnClickListener { select(index, true) } })
        }
        rows.addView(row(""))
        select(if (labels.size > 1) 1 else 0, false)
        scrollPending = true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (scrollPending) {
            scrollPending = false
            scrollTo(0, selectedIndex * rowHeight)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        removeCallbacks(settle)
        lastY = -1
        postDelayed(settle, 50)
    }

    private fun row(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight)
    }

    private fun select(index: Int, notify: Boolean) {
        if (labels.isEmpty()) return
        val position = index.coerceIn(0, labels.size - 1)
        val changed = position != selectedIndex
        selectedIndex = position
        for (i in 0 until rows.childCount) {
            (rows.getChildAt(i) as TextView).setTextColor(if (i == position + 1) Color.BLACK else Color.GRAY)
        }
        // Before the first layout the rows have no height yet, so the scroll waits for onLayout.
        if (isLaidOut) smoothScrollTo(0, position * rowHeight) else scrollPending = true
        if (notify && changed) onWheelViewListener?.onSelected(position, labels[position])
    }
}
