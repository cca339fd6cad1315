package com.app.memo.ui.translate.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Photos handed between the camera tab, the album picker and the translate screen (title and
 * paths), and one album row of the picker (path and its chosen flag).
 */
class ImageSelection(
    var title: String? = null,
    var paths: MutableList<String>? = null,
    var path: String? = null,
    var isChoose: Boolean = false
) : Parcelable {

    /** The picker's name for the path list. */
    constructor(list: MutableList<String>, title: String) : this(title = title, paths = list)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeStringList(paths)
        dest.writeString(path)
        dest.writeInt(if (isChoose) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSelection> {
            override fun createFromParcel(source: Parcel) = ImageSelection(
                source.readString(),
                source.createStringArrayList(),
                source.readString(),
                source.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<ImageSelection>(size)
        }
    }
}
