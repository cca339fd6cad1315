/*
 * Appends pieces to one SpannableStringBuilder and remembers where the last piece began, so color
 * spans from that start to the current end. Every call returns the same instance, and the TextView
 * changes only when apply runs.
 */
package com.lib.widget.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds a TextView's text piece by piece; color() colours the piece added just before it. */
class TextStyler private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun text(s: String): TextStyler {
        start = builder.length
        builder.append(s)
        return this
    }

    fun color(color: Int): TextStyler {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun apply() {
        textView.text = builder
    }

    companion object {
        fun of(textView: TextView) = TextStyler(textView)
    }
}
