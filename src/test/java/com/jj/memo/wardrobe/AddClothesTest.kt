/*
 * Drives the wardrobe's add flow under Robolectric. It starts from the add dialog on
 * WardrobeFragment, then checks the ImagePickerActivity grid built from MediaStore rows seeded by
 * gallery(), its checked strip and counter, the camera tile and the 50-image cap. Last comes
 * PreviewActivity, whose save writes into WardrobeRepository. Camera and storage permissions are
 * granted before each test. idle() advances the main looper by 100 ms, and await() repeats that
 * for up to 10 s so results posted from background work arrive. Position 0 of the grid is the
 * camera tile, so gallery images start at position 1.
 */
package com.jj.memo.wardrobe

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.local.wardrobe.WardrobeRepository
import com.alvolin.rqrdfxx.okmjshgds.translate.gallery
import com.jj.memo.rennelia.R
import com.rennelia.memo.app.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Adding clothes: the photo source choice, the picker over the gallery, the preview that stores them. */
@RunWith(RobolectricTestRunner::class)
class AddClothesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * idleFor runs every task due within the next 100 ms, including short delayed posts, not only
     * those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Returns the controller rather than the activity, so a test can drive lifecycle steps such as
     * restart.
     */
    private fun picker() = Robolectric.buildActivity(ImagePickerActivity::class.java, Intent(app, ImagePickerActivity::class.java)).setup()
    private fun grid(a: Activity) = a.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
    private fun stripView(a: Activity) = a.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked)
    private fun strip(a: Activity) = stripView(a).adapter as SelectedAdapter
    private fun check(a: Activity, position: Int) {
        // The item must already be laid out; position 0 is the camera tile, so check(a, 1) takes
        // the newest image.
        grid(a).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.choose_picture_item_checked).performClick()
        idle()
    }

    /** Waits for background work (CameraX, the picker's coroutine) to deliver. */
    private fun <T> await(what: () -> T?): T {
        // Returns the first non-null value that what() yields; after 10 s the test fails.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came")
    }

    /**
     * nextStartedActivity consumes the recorded Intent, so a later call sees only newer launches.
     */
    private fun awaitStarted(a: Activity): Intent = await { shadowOf(a).nextStartedActivity }

    @Test
    fun theAddEntryOffersCameraOrGalleryAndTheEmptyGridOpensThePicker() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        // HomeActivity registers the wardrobe fragment under the tag homeFragment.
        val fragment = home.supportFragmentManager.findFragmentByTag("homeFragment") as WardrobeFragment
        fragment.requireView().findViewById<View>(R.id.iv_wardrobe_add).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_gallery).performClick()
        // The gallery option opens the picker directly.
        assertEquals(ImagePickerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        Thread.sleep(2_100) // a second tap within 2 s is dropped
        fragment.requireView().findViewById<View>(R.id.iv_wardrobe_add).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo_camera).performClick()
        val camera = shadowOf(home).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        // The camera option passes isTake = true.
        assertTrue(camera.getBooleanExtra("isTake", false))

        (fragment.requireView().findViewById<RecyclerView>(R.id.rv_wardrobe_clothes).adapter as ImageListAdapter).emptyLayout!!.getChildAt(0).performClick()
        assertEquals(ImagePickerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePickerListsGalleryImagesAfterTheCameraTileAndKeepsTheStripInStep() {
        val paths = gallery("DCIM/com.tencent.mm/a.jpg", "DCIM/b.edit.PNG", "DCIM/c.gif", "DCIM/d.jpg")
        gallery("DCIM/gone.jpg", write = false)
        val picker = picker().get()
        val adapter = grid(picker).adapter as PickerAdapter
        // Newest first; dotted folders and names are kept, other suffixes and missing files are not.
        assertEquals(listOf("", paths[3], paths[1], paths[0]), adapter.data.map { it.path })
        // The camera tile at index 0 has an empty path and itemType 4.
        assertEquals(4, adapter.data[0].itemType)

        check(picker, 1)
        check(picker, 3)
        // Grid positions 1 and 3 hold d and a; the strip keeps them in check order and lays out
        // one child for each.
        assertEquals(listOf(paths[3], paths[0]), strip(picker).data)
        assertEquals(2, stripView(picker).childCount)
        assertTrue(picker.findViewById<TextView>(R.id.choose_picture_complete).isEnabled)
        assertEquals("2", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())

        // Deleting strip item 0 (d) must uncheck grid position 1 in both the data and the bound
        // view's selected state, and drop the count to 1.
        stripView(picker).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_selected_delete).performClick()
        idle()
        assertEquals(listOf(paths[0]), strip(picker).data)
        assertEquals(1, stripView(picker).childCount)
        assertFalse(adapter.data[1].isChecked)
        assertFalse(grid(picker).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.choose_picture_item_checked).isSelected)
        assertEquals("1", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
    }

    @Test
    fun theCameraTileOpensTheCameraAndItsPhotoIsListedOnReturn() {
        val first = gallery("DCIM/a.jpg")
        val controller = picker()
        check(controller.get(), 1)
        // The camera tile reacts to a tap on its image view, not on a checkbox.
        grid(controller.get()).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.choose_picture_img).performClick()
        val camera = shadowOf(controller.get()).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        assertTrue(camera.getBooleanExtra("isTake", false))

        // The new row is inserted while the picker is paused; the stop, restart and resume cycle
        // is what should make it reload.
        val photo = gallery("DCIM/Camera/IMG_1.jpg")[0]
        controller.pause().stop().restart().start().resume()
        idle()
        // The new photo lands right after the tile, and the earlier one moves to index 2 but stays
        // checked, so checks follow the path, not the position.
        assertEquals(listOf("", photo, first[0]), (grid(controller.get()).adapter as PickerAdapter).data.map { it.path })
        // The photo chosen before stays checked.
        assertEquals(listOf(false, false, true), (grid(controller.get()).adapter as PickerAdapter).data.map { it.isChecked })
        assertEquals(3, grid(controller.get()).childCount)
    }

    @Test
    fun completeOpensThePreviewWhichStoresThemInTheChosenCategory() {
        val paths = gallery("DCIM/a.jpg", "DCIM/b.jpg")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        val fragment = home.get().supportFragmentManager.findFragmentByTag("homeFragment") as WardrobeFragment
        fragment.requireView().findViewById<View>(R.id.ll_wardrobe_waitao).performClick()
        idle()
        // The ll_wardrobe_waitao button and then row 1 set where the preview saves, which the test
        // later reads back as group(3, 1).
        fragment.requireView().findViewById<RecyclerView>(R.id.rv_wardrobe).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()

        val picker = picker().get()
        check(picker, 1)
        check(picker, 2)
        picker.findViewById<View>(R.id.choose_picture_complete).performClick()
        val preview = awaitStarted(picker)
        // Positions 1 and 2 are b then a, newest first, and the preview list keeps that order.
        assertEquals(listOf(paths[1], paths[0]), preview.getStringArrayListExtra("imageUriList"))
        // The picker finishes once the preview starts.
        assertTrue(picker.isFinishing)

        Robolectric.buildActivity(PreviewActivity::class.java, preview).setup().get()
            .findViewById<View>(R.id.tv_preview_save).performClick()
        // Saving puts both images into the group for category 3, style 1.
        assertEquals(2, WardrobeRepository.group(3, 1).wardrobeBeans.size)

        // Cycling the home activity makes the fragment read the repository again.
        home.pause().stop().restart().start().resume()
        idle()
        val clothes = fragment.requireView().findViewById<RecyclerView>(R.id.rv_wardrobe_clothes).adapter as ImageListAdapter
        assertEquals(listOf(paths[1], paths[0]), clothes.data.map { it.imageUrl })
        assertTrue(clothes.data.all { it.category == 3 && it.styleId == 1 })
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    fun moreThanFiftyIsRefusedAndFiftyIsAccepted() {
        gallery(*(1..51).map { "DCIM/$it.jpg" }.toTypedArray())
        val picker = picker().get()
        for (position in 1..51) check(picker, position)
        picker.findViewById<View>(R.id.choose_picture_complete).performClick()
        idle()
        // With 51 checked, complete is refused with the cap toast and nothing starts.
        assertEquals("图片不能超过50张", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(picker).nextStartedActivity)

        // Unchecking position 51 leaves exactly 50, which is accepted.
        check(picker, 51)
        Thread.sleep(2_100) // a second tap within 2 s is dropped
        picker.findViewById<View>(R.id.choose_picture_complete).performClick()
        assertEquals(50, awaitStarted(picker).getStringArrayListExtra("imageUriList")!!.size)
    }
}
