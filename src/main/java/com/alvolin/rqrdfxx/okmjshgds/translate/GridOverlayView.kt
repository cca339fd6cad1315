/*
 * Draws a rule-of-thirds grid: two horizontal and two vertical lines at one third and two thirds
 * of the view's current size. onDraw relies on the paint that initPaint builds, and only the
 * two-argument constructor calls initPaint; that is the constructor used when the view is inflated
 * from XML.
 */
package com.alvolin.rqrdfxx.okmjshgds.translate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.jj.memo.rennelia.R

class GridOverlayView : View {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initPaint(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(
        context,
        attributeSet,
        i
    )

    var paint: Paint? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val measuredHeight = height
        val measuredWidth = width
        // 横竖各画两条三等分线
        var f = 0.33333334f
        // The first pass draws at f = 1/3 and the second at 2/3. A 300-pixel-tall view gets
        // horizontal lines at y = 100 and y = 200.
        for (i in 0..1) {
            canvas?.drawLine(0.0f, measuredHeight.toFloat() * f, (measuredWidth * 1).toFloat(), measuredHeight.toFloat() * f, paint!!)
            canvas?.drawLine(measuredWidth.toFloat() * f, 0.0f, measuredWidth.toFloat() * f, (measuredHeight * 1).toFloat(), paint!!)
            f = 0.6666667f
        }
    }

    fun initPaint(context: Context) {
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.STROKE
        // A 1-pixel stroke keeps the guides thin, and anti-aliasing smooths lines that fall on
        // fractional coordinates.
        paint?.strokeWidth = 1.0f
        paint?.color = context.resources.getColor(R.color.grid_color)
    }
}
