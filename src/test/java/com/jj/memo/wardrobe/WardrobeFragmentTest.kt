/*
 * Tests WardrobeFragment as HomeActivity hosts it, with data written into WardrobeRepository
 * before the activity opens. store() groups the given items by category and style id and saves one
 * WardrobeGroup per pair. open() then builds HomeActivity, idles and finds the fragment by its
 * tag, so the fragment reads the stored groups as it starts. The markers and styles lists are
 * indexed by category number 0 to 5. For any category, the tests expect that entry's marker to be
 * the only one shown and that entry's string array to supply the row labels.
 */
package com.jj.memo.wardrobe

import android.Manifest
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.local.wardrobe.WardrobeRepository
import com.alvolin.rqrdfxx.okmjshgds.feedback.SettingsActivity
import com.jj.memo.rennelia.R
import com.rennelia.memo.app.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The wardrobe tab as HomeActivity shows it: categories, rows, clothes, delete, reset, settings. */
@RunWith(RobolectricTestRunner::class)
class WardrobeFragmentTest {
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var fragment: WardrobeFragment
    private val markers = listOf(R.id.iv_wardrobe_shangyi, R.id.iv_wardrobe_xiazhuang, R.id.iv_wardrobe_taozhuang,
        R.id.iv_wardrobe_waitao, R.id.iv_wardrobe_peishi, R.id.iv_wardrobe_xiezi)
    private val styles = listOf(R.array.wardrobe_styles_shangyi, R.array.wardrobe_styles_xiazhuang, R.array.wardrobe_styles_taozhuang,
        R.array.wardrobe_styles_waitao, R.array.wardrobe_styles_peishi, R.array.wardrobe_styles_xiezi)

    @Before
    fun grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun open() {
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        fragment = controller.get().supportFragmentManager.findFragmentByTag("homeFragment") as WardrobeFragment
    }

    /**
     * Runs main-looper tasks due within 100 ms, so posted list updates are bound before the
     * asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    private fun view(id: Int): View = fragment.requireView().findViewById(id)
    private fun click(id: Int) = view(id).performClick().also { idle() }
    private fun list(id: Int) = view(id) as RecyclerView
    private val rows get() = list(R.id.rv_wardrobe).adapter as WardrobeAdapter
    private val clothes get() = list(R.id.rv_wardrobe_clothes).adapter as ImageListAdapter
    /**
     * Requires the row to be bound already; the !! fails the test otherwise.
     */
    private fun itemView(id: Int, position: Int) = list(id).findViewHolderForAdapterPosition(position)!!.itemView
    private fun shownMarkers() = markers.filter { view(it).visibility == View.VISIBLE }
    private fun labels(category: Int) = fragment.resources.getStringArray(styles[category]).toList()
    private fun piece(category: Int, style: Int, path: String) = WardrobeItem(category, style, imageUrl = path)

    /**
     * Items sharing a category and style are saved in one group, in the order given, which is the
     * order the clothes list should show.
     */
    private fun store(vararg pieces: WardrobeItem) = pieces.groupBy { it.category to it.styleId }.forEach { (key, list) ->
        WardrobeRepository.save(WardrobeGroup(key.first, key.second, list.toMutableList()))
    }

    @Test
    fun aRowTapSelectsItAndShowsItsClothes() {
        store(piece(0, 2, "/a.jpg"), piece(0, 2, "/b.jpg"), piece(0, 0, "/c.jpg"))
        open()
        // On open, category 0 and row 0 are selected, so only c.jpg shows before any tap.
        assertEquals(listOf("/c.jpg"), clothes.data.map { it.imageUrl })
        itemView(R.id.rv_wardrobe, 2).performClick()
        idle()
        assertEquals(2, rows.selectedPosition)
        val row = itemView(R.id.rv_wardrobe, 2)
        // Row 2 is now marked selected: its title is bold and its indicator is visible, while row
        // 0's indicator is gone.
        assertEquals(Typeface.BOLD, row.findViewById<TextView>(R.id.tv_item_wardrobe_title).typeface.style)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.view_item_wardrobe_indicator).visibility)
        assertEquals(View.GONE, itemView(R.id.rv_wardrobe, 0).findViewById<View>(R.id.view_item_wardrobe_indicator).visibility)
        assertEquals(listOf("/a.jpg", "/b.jpg"), clothes.data.map { it.imageUrl })
    }

    @Test
    fun eachCategoryButtonShowsOnlyItsMarkerItsRowsAndItsClothes() {
        // One item per category, each under style 0, named after its category.
        store(*(0..5).map { piece(it, 0, "/$it.jpg") }.toTypedArray())
        open()
        // Row 1 is selected first, so the loop can show that a category switch goes back to row 0.
        itemView(R.id.rv_wardrobe, 1).performClick()
        val buttons = listOf(R.id.ll_wardrobe_xiazhuang to 1, R.id.ll_wardrobe_taozhuang to 2, R.id.ll_wardrobe_waitao to 3,
            R.id.ll_wardrobe_peishi to 4, R.id.ll_wardrobe_xiezi to 5, R.id.ll_wardrobe_shangyi to 0)
        for ((button, category) in buttons) {
            click(button)
            assertEquals(listOf(markers[category]), shownMarkers())
            assertEquals(labels(category), rows.data.map { it.label })
            assertTrue(rows.data.all { it.category == category })
            // A new category starts on its first row.
            assertEquals(0, rows.selectedPosition)
            assertEquals(listOf("/$category.jpg"), clothes.data.map { it.imageUrl })
        }
    }

    @Test
    fun anItemMenuDeletesThatItemOnly() {
        store(piece(0, 0, "/a.jpg"), piece(0, 0, "/b.jpg"), piece(0, 1, "/c.jpg"))
        open()
        // The menu button on the second item, b.jpg, opens the delete dialog.
        itemView(R.id.rv_wardrobe_clothes, 1).findViewById<View>(R.id.iv_btn).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_wardrobe_delete_confirm).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("/a.jpg"), clothes.data.map { it.imageUrl })
        // The delete removes only b from group (0, 0) in the repository, and the other style's
        // group keeps c.
        assertEquals(listOf("/a.jpg"), WardrobeRepository.group(0, 0).wardrobeBeans.map { it.imageUrl })
        assertEquals(listOf("/c.jpg"), WardrobeRepository.group(0, 1).wardrobeBeans.map { it.imageUrl })
    }

    @Test
    fun resetEmptiesTheShownRowOnly() {
        store(piece(0, 0, "/a.jpg"), piece(0, 0, "/b.jpg"), piece(0, 1, "/c.jpg"), piece(3, 0, "/d.jpg"))
        open()
        // Reset clears the group shown on open (category 0, style 0) in both the list and the
        // repository, while other styles and categories keep their items.
        click(R.id.tv_wardrobe_reset)
        assertTrue(clothes.data.isEmpty())
        assertTrue(WardrobeRepository.group(0, 0).wardrobeBeans.isEmpty())
        assertEquals(1, WardrobeRepository.group(0, 1).wardrobeBeans.size)
        assertEquals(1, WardrobeRepository.group(3, 0).wardrobeBeans.size)
    }

    @Test
    fun theSettingsEntryOpensSettings() {
        open()
        click(R.id.iv_wardrobe_setting)
        // The settings button starts SettingsActivity from the host activity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }
}
