package com.alvolin.rqrdfxx.okmjshgds.translate

import android.app.Dialog
import android.content.ContentValues
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.common.widget.wheel.translate.WheelView
import com.jj.memo.rennelia.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Images added to the gallery (MediaStore) under the given folders; returns their DATA paths. */
fun gallery(vararg names: String, write: Boolean = true): List<String> = names.map { name ->
    val resolver = RuntimeEnvironment.getApplication().contentResolver
    val values = ContentValues()
    values.put(MediaStore.Images.Media.DISPLAY_NAME, name.substringAfterLast('/'))
    values.put(MediaStore.Images.Media.RELATIVE_PATH, name.substringBeforeLast('/'))
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
    val path = resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
        .use { it.moveToFirst(); it.getString(0) }
    if (write) File(path).apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1))
    path
}

/** A real PNG in a dotted folder (as under com.tencent.mm), or an empty file when size is 0. */
fun photo(name: String, size: Int = 40): File {
    val dir = File(RuntimeEnvironment.getApplication().cacheDir, "com.tencent.mm/WeiXin").apply { mkdirs() }
    val file = File(dir, name)
    if (size == 0) file.writeBytes(ByteArray(0)) else ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file)
    return file
}

/** Runs the main looper until the condition holds (background work posts back to it). */
fun waitUntil(condition: () -> Boolean) {
    repeat(400) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(25)
    }
    throw AssertionError("condition not reached")
}

fun WheelView.labels() = (getChildAt(0) as LinearLayout).let { rows -> (1 until rows.childCount - 1).map { (rows.getChildAt(it) as TextView).text.toString() } }

fun WheelView.tap(label: String) = (getChildAt(0) as LinearLayout).getChildAt(labels().indexOf(label) + 1).performClick()

/** Picks two languages in the open language dialog and confirms. */
fun Dialog.choose(from: String, to: String) {
    findViewById<WheelView>(R.id.ry_form).tap(from)
    findViewById<WheelView>(R.id.ry_to).tap(to)
    findViewById<View>(R.id.tv_confirm).performClick()
    ShadowLooper.idleMainLooper()
}
