package core.view.ext

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Sets the text colour from a colour resource. */
fun TextView.setTextColorRes(@ColorRes res: Int) = setTextColor(ContextCompat.getColor(context, res))

/** Sets the background colour from a colour resource. */
fun View.setBackgroundColorRes(@ColorRes res: Int) = setBackgroundColor(ContextCompat.getColor(context, res))
