/*
 * Serializable holder for one icon choice: id, drawable resource, label and checked flag.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import com.jj.memo.rennelia.R
import java.io.Serializable

class IconChoiceItem (
    var id: Int = 0,
    var imageString: Int = R.mipmap.image_placeholder_fill,
    var data: String = "自定义",
    var isChecked: Boolean = false
): Serializable
