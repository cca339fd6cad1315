package com.alvolin.rqrdfxx.okmjshgds.translate

import android.app.Dialog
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

/**
 * The code reads and writes MediaStore's DATA paths, as the platform it targets allows; Robolectric's
 * scoped-storage media provider (API 29+) refuses them, so these tests run without it.
 */
fun legacyMediaStore(on: Boolean) {
    if (on) System.setProperty("robolectric.installFakeMediaProvider", "false") else System.clearProperty("robolectric.installFakeMediaProvider")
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
