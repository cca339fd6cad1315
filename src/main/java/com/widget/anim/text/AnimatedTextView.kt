package com.widget.anim.text

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale
import kotlin.random.Random

/**
 * A number label that rolls: setRange() makes it show random numbers between the two bounds (with
 * as many decimals as the lower bound) for the set duration, until a real value is set as text.
 */
class AnimatedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    private var from = 0.0
    private var to = 0.0
    private var decimals = 0
    private var duration = 1000L
    private var endTime = 0L
    private var rolling = false

    private val roll = object : Runnable {
        override fun run() {
            if (SystemClock.uptimeMillis() >= endTime) {
                rolling = false
                return
            }
            val value = from + Random.nextDouble() * (to - from)
            super@AnimatedTextView.setText(String.format(Locale.US, "%.${decimals}f", value), BufferType.NORMAL)
            postDelayed(this, FRAME_MS)
        }
    }

    fun setRange(from: String, to: String) {
        this.from = from.toDouble()
        this.to = to.toDouble()
        decimals = from.substringAfter('.', "").length
        start()
    }

    fun setDuration(duration: Int) {
        this.duration = duration.toLong()
        start()
    }

    private fun start() {
        removeCallbacks(roll)
        endTime = SystemClock.uptimeMillis() + duration
        rolling = true
        post(roll)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // A value set from outside ends the rolling.
        if (rolling) {
            rolling = false
            removeCallbacks(roll)
        }
        super.setText(text, type)
    }

    companion object {
        private const val FRAME_MS = 50L
    }
}
