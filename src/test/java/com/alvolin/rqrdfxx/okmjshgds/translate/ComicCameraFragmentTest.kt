/*
 * Exercises the camera tab of the home screen: the grid and flash toggles, the language dialog,
 * and the permission checks in front of the album picker and the shutter. cameraTab opens the tab
 * by clicking its bottom button and returns the root view of the fragment tagged
 * translationFragment. Each permission request is answered by granting it in the shadow
 * application and then calling onRequestPermissionsResult by hand, since Robolectric does not
 * reply to requests by itself.
 */
package com.alvolin.rqrdfxx.okmjshgds.translate

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.main.ui.common.widget.dialog.LanguageDialog
import com.app.memo.ui.translate.bean.ImageSelection
import com.common.widget.wheel.translate.WheelView
import com.jj.memo.rennelia.R
import com.rennelia.memo.app.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ComicCameraFragmentTest {
    /**
     * Granted together when the album's request is answered.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun cameraTab(): Pair<HomeActivity, View> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.ll_three).performClick()
        ShadowLooper.idleMainLooper()
        // The !! fails when the click did not attach a fragment under that tag.
        return home to home.supportFragmentManager.findFragmentByTag("translationFragment")!!.requireView()
    }

    /**
     * The resource the current drawable was created from, which tells the two icons apart.
     */
    private fun ImageView.iconId() = shadowOf(drawable).createdFromResId

    @Test
    fun gridAndFlashButtonsToggle() {
        val (_, tab) = cameraTab()
        val grid = tab.findViewById<View>(R.id.gridview)
        val gridButton = tab.findViewById<ImageView>(R.id.iv_cameta_gril)
        // The grid overlay starts hidden, and each click flips it.
        assertEquals(View.GONE, grid.visibility)
        gridButton.performClick()
        assertEquals(View.VISIBLE, grid.visibility)
        gridButton.performClick()
        assertEquals(View.GONE, grid.visibility)

        val flash = tab.findViewById<ImageView>(R.id.iv_cameta_light)
        // The flash starts off, and each click swaps the icon between off and on.
        assertEquals(R.mipmap.ux_light_off, flash.iconId())
        flash.performClick()
        assertEquals(R.mipmap.ux_light, flash.iconId())
        flash.performClick()
        assertEquals(R.mipmap.ux_light_off, flash.iconId())
    }

    @Test
    fun languageChoiceShowsItsLabelsAndAlbumPickSendsItsCodes() {
        val (home, tab) = cameraTab()
        tab.findViewById<View>(R.id.ly_translation).performClick()
        val dialog = ShadowDialog.getLatestDialog() as LanguageDialog
        // The auto-detect label is offered only on the source wheel.
        assertTrue(dialog.findViewById<WheelView>(R.id.ry_form).labels().contains("自动检测"))
        assertFalse(dialog.findViewById<WheelView>(R.id.ry_to).labels().contains("自动检测"))
        // Choosing in the dialog writes both labels back onto the tab.
        dialog.choose("中文", "日语")
        assertEquals("中文", tab.findViewById<TextView>(R.id.tv_form).text.toString())
        assertEquals("日语", tab.findViewById<TextView>(R.id.tv_to).text.toString())

        // The album asks for the storage permission first and opens the picker once it is granted.
        tab.findViewById<View>(R.id.album_button).performClick()
        ShadowLooper.idleMainLooper()
        val asked = shadowOf(home).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        // Every requested permission is answered as granted.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        ShadowLooper.idleMainLooper()
        val picker = shadowOf(home).nextStartedActivityForResult
        assertEquals(PhotoPickerActivity::class.java.name, picker.intent.component!!.className)
        // The picker opens for result with contentType 4.
        assertEquals(4, picker.intent.getIntExtra("contentType", 0))

        val picked = ImageSelection(list = mutableListOf(photo("a.png").path), title = "拍照翻译")
        // Result code 701 with a photos extra hands the selection back, and the tab then starts
        // the translation screen for result.
        shadowOf(home).receiveResult(picker.intent, 701, Intent().putExtra("photos", picked))
        ShadowLooper.idleMainLooper()
        val translate = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(PhotoTranslateActivity::class.java.name, translate.component!!.className)
        assertEquals(picked.paths, translate.getParcelableExtra<ImageSelection>("photos")!!.paths)
        // The chosen labels reach the translation screen both as codes, zh and jp, and as the
        // labels themselves.
        assertEquals(listOf("zh", "jp", "中文", "日语"), listOf("from", "to", "fromTxt", "toTxt").map { translate.getStringExtra(it) })
    }

    @Test
    fun shutterAsksForTheCameraAndThenBindsIt() {
        val (home, tab) = cameraTab()
        tab.findViewById<View>(R.id.take_photo_button).performClick()
        ShadowLooper.idleMainLooper()
        val asked = shadowOf(home).lastRequestedPermission
        // Only the camera permission is asked for.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // On grant CameraX (real) starts and binds the back camera; this machine has none, so the
        // fragment logs that the bind failed. A press before the bind does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // This class installs no test clock, so the 2 s has to pass in real time.
        Thread.sleep(2100) // the shutter takes one tap per 2 s
        // Dropping earlier intents lets the null check see only what this press starts.
        shadowOf(home).clearNextStartedActivities()
        tab.findViewById<View>(R.id.take_photo_button).performClick()
        assertNull(shadowOf(home).nextStartedActivity)
        // Matches the message exactly under the tag ComicCameraActivity, so changing either the
        // message or the tag makes this wait fail.
        waitUntil { ShadowLog.getLogsForTag("ComicCameraActivity").any { it.msg == "Failed to bind use cases" } }
    }
}
