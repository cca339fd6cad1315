/*
 * Drives PhotoPickerActivity under Robolectric against a MediaStore gallery seeded through
 * gallery(), checking which images it lists, how many it lets the user choose and what it returns.
 * Each test seeds the album, opens the activity with extras that pick a mode, taps choose controls
 * through the list's view holders and presses next. Both helpers idle the main looper, so toasts,
 * the counter text and the finish result are in place before the asserts. A contentType of 4
 * allows one image, returned as an ImageSelection with code 701. An isSelectorqNumber extra allows
 * six minus that number, returned as a path list with code 101.
 */
package com.alvolin.rqrdfxx.okmjshgds.translate

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.memo.ui.translate.bean.ImageSelection
import com.jj.memo.rennelia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhotoPickerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The gallery: three images in a dotted folder, a GIF and a row whose file is gone. */
    private fun album(): List<String> {
        // Only these three paths are returned because only they are expected in the picker, in
        // this order; the upper-case PNG suffix must still be listed.
        val images = gallery("DCIM/com.tencent.mm/a.jpg", "DCIM/com.tencent.mm/b.PNG", "DCIM/com.tencent.mm/d.jpeg")
        gallery("DCIM/c.gif")
        // write = false inserts the MediaStore row but writes no file at its DATA path, so the
        // picker should skip it.
        gallery("DCIM/gone.jpg", write = false)
        return images
    }

    private fun open(extras: Intent.() -> Unit): PhotoPickerActivity {
        val intent = Intent(app, PhotoPickerActivity::class.java).apply(extras)
        // setup() runs create, start and resume, so the list is loaded and laid out before any
        // tap.
        return Robolectric.buildActivity(PhotoPickerActivity::class.java, intent).setup().get()
    }

    private fun PhotoPickerActivity.choose(position: Int) {
        // The view holder must already be bound; the !! fails the test if the row was never laid
        // out.
        findViewById<RecyclerView>(R.id.rv_photo_album).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<android.view.View>(R.id.iv_choose).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun PhotoPickerActivity.next() {
        findViewById<TextView>(R.id.tv_next_step).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun translationPickListsImagesTakesOneAndReturnsIt() {
        val images = album()
        val picker = open { putExtra("contentType", 4) }
        val list = picker.findViewById<RecyclerView>(R.id.rv_photo_album)
        assertEquals(images, (list.adapter as PhotoAdapter).data.map { it.path })

        picker.choose(0)
        // In single-image mode the second pick is refused: the toast names the limit of 1 and the
        // counter still shows one chosen.
        picker.choose(1)
        assertEquals("最多支持选择1张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片1张", picker.findViewById<TextView>(R.id.tv_selector_number).text.toString())
        picker.next()
        assertTrue(picker.isFinishing)
        assertEquals(701, shadowOf(picker).resultCode)
        // The ImageSelection carries only the first seeded path.
        assertEquals(images.take(1), shadowOf(picker).resultIntent.getParcelableExtra<ImageSelection>("photos")!!.paths)
    }

    @Test
    fun otherPicksAllowSixLessTheNumberGivenAndReturnPaths() {
        val images = album()
        // With 4 given, the limit is 6 − 4 = 2, so the third choose below is refused.
        val picker = open { putExtra("isSelectorqNumber", 4) }
        picker.choose(0)
        picker.choose(1)
        picker.choose(2)
        assertEquals("最多支持选择2张", ShadowToast.getTextOfLatestToast())
        // Tapping position 0 again unchecks it, which frees room for position 2; images 1 and 2
        // end up chosen.
        picker.choose(0)
        picker.choose(2)
        assertEquals("已选择图片2张", picker.findViewById<TextView>(R.id.tv_selector_number).text.toString())
        picker.next()
        assertEquals(101, shadowOf(picker).resultCode)
        // In this mode the paths come back as a String ArrayList, not an ImageSelection;
        // images.drop(1) is images 1 and 2.
        assertEquals(images.drop(1), shadowOf(picker).resultIntent.getStringArrayListExtra("photos"))
    }

    @Test
    fun nextWithNothingChosenOnlyAsks() {
        album()
        val picker = open { putExtra("contentType", 4) }
        // A reload (as on return from the album request) leaves nothing chosen.
        picker.choose(0)
        // loadPhotos is called directly, so the earlier choice is cleared before next() runs.
        picker.loadPhotos(picker)
        picker.next()
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        // With an empty selection, next only shows a toast and does not finish the activity.
        assertFalse(picker.isFinishing)
    }
}
