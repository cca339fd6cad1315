/*
 * Robolectric tests for the home screen's bottom tabs. Each test builds HomeActivity through its
 * full setup and clicks tab layouts. It then idles the main looper so queued fragment transactions
 * run. Last, it compares the classes of the un-hidden fragments in the body container with the
 * expected tab. The tests cover a walk through all four tabs with a double back press, a
 * recreation after picking a tab, and a launch intent that carries the open_tab extra.
 */
package com.rennelia.memo.app

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.alvolin.rqrdfxx.okmjshgds.schedule.ScheduleFragment
import com.alvolin.rqrdfxx.okmjshgds.translate.ComicCameraFragment
import com.app.wifi.ui.speed.SpeedTestFragment
import com.jj.memo.rennelia.R
import com.jj.memo.wardrobe.WardrobeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * Lists the classes of the fl_body fragments that are not hidden, so tabs kept alive but
     * hidden are left out; a correct screen gives a one-element list.
     */
    private fun HomeActivity.visible() = supportFragmentManager.fragments.filter { it.id == R.id.fl_body && !it.isHidden }.map { it.javaClass }

    @Test
    fun eachTabShowsItsFragmentAndBackTwiceExits() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(listOf(WardrobeFragment::class.java), home.visible())
        val selected = home.getColor(R.color.home_tab_selected)
        // The walk ends on ll_one, so the text color check below runs with the first tab selected
        // again.
        val tabs = listOf(R.id.ll_two to ScheduleFragment::class.java, R.id.ll_three to ComicCameraFragment::class.java,
            R.id.ll_four to SpeedTestFragment::class.java, R.id.ll_one to WardrobeFragment::class.java)
        for ((tab, fragment) in tabs) {
            home.findViewById<LinearLayout>(tab).performClick()
            // Idling the looper runs the fragment transaction the click queued, so the assertion
            // sees the new tab.
            ShadowLooper.idleMainLooper()
            assertEquals(listOf(fragment), home.visible())
            assertTrue(home.findViewById<LinearLayout>(tab).isSelected)
        }
        assertEquals(selected, home.findViewById<TextView>(R.id.tv_one).currentTextColor)
        // After every tab has been visited, all four fragments still have views, which shows that
        // switching hides fragments rather than removing them.
        assertEquals(4, home.supportFragmentManager.fragments.count { it.id == R.id.fl_body && it.view != null })

        home.onBackPressed()
        assertFalse(home.isFinishing)
        // The first press only leaves the activity running; the second, 100 ms of looper time
        // later, is expected to finish it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun aRecreatedHomeShowsItsRestoredHomeTabAlone() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        controller.get().findViewById<LinearLayout>(R.id.ll_three).performClick()
        ShadowLooper.idleMainLooper()
        controller.recreate()
        ShadowLooper.idleMainLooper()
        val home = controller.get()
        assertEquals(listOf(WardrobeFragment::class.java), home.visible())
        home.findViewById<LinearLayout>(R.id.ll_three).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(ComicCameraFragment::class.java), home.visible())
        // After recreation, fl_body holds only the restored first-tab fragment and the newly shown
        // camera fragment, so the restore left no duplicates.
        assertEquals(2, home.supportFragmentManager.fragments.count { it.id == R.id.fl_body })
    }

    @Test
    fun theReminderExtraOpensTheScheduleTab() {
        // An open_tab value of 1 is expected to select the second tab, ll_two, which shows
        // ScheduleFragment.
        val intent = Intent().putExtra("open_tab", 1)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(ScheduleFragment::class.java), home.visible())
    }
}
