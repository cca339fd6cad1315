/*
 * Runs PhotoTranslateActivity against a backend stub held by a JUnit rule. It feeds the activity
 * one generated PNG through an ImageSelection extra, along with language codes and their display
 * labels. Translation starts on setup, and the save button turning visible marks a finished
 * result, so most tests wait on that before checking the fields the stub recorded, toasts, view
 * visibility, the hint text and the dialogs. Failure is driven in two ways: an empty image file,
 * or a backend.url that points at a stub already stopped, so the request cannot connect.
 */
package com.alvolin.rqrdfxx.okmjshgds.translate

import android.Manifest
import android.content.ContentUris
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import app.main.ui.common.widget.dialog.NoTextDialog
import app.main.ui.common.widget.dialog.MessageDialog
import com.app.memo.ui.translate.bean.ImageSelection
import com.jj.memo.rennelia.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.BackendStub
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoTranslateActivityTest {
    @get:Rule
    val backend = BackendStub.Running()
    /**
     * This is a getter, so every use reads the rule's current stub rather than a value captured
     * when the test object was built.
     */
    private val stub get() = backend.stub

    private fun open(photo: File): PhotoTranslateActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoTranslateActivity::class.java)
            .putExtra("photos", ImageSelection(title = "拍照翻译", paths = mutableListOf(photo.path)))
            .putExtra("contentType", 4).putExtra("from", "auto").putExtra("to", "en")
            .putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语")
        return Robolectric.buildActivity(PhotoTranslateActivity::class.java, intent).setup().get()
    }

    private fun PhotoTranslateActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun PhotoTranslateActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun PhotoTranslateActivity.translated(): PhotoTranslateActivity {
        // waitUntil gives up after 400 rounds of 25 ms sleeps, which is about ten seconds plus
        // idling time.
        waitUntil { shown(R.id.tv_save) }
        return this
    }

    private fun PhotoTranslateActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * This acts on whichever dialog Robolectric saw shown last, so it must run right after the
     * dialog under test appears.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()

    @Test
    fun photoIsSentWithItsCodesAndTheTranslationShows() {
        val screen = open(photo("p.png")).translated()
        // The stub keeps the form fields of the last translate request: the two codes plus the
        // fixed v and paste values.
        assertEquals(mapOf("from" to "auto", "to" to "en", "v" to "3", "paste" to "1"), stub.lastTranslateFields)
        assertEquals("翻译成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.shown(R.id.tv_agin_shoot))
        assertFalse(screen.shown(R.id.scanner_view) || screen.shown(R.id.iv_close))
        assertEquals("点击图片切换原图", screen.text(R.id.tv_qh))

        // A tap shows the original and the hint names the other view; a second tap goes back.
        screen.tap(R.id.iv_translation_content)
        assertEquals("点击图片切换译图", screen.text(R.id.tv_qh))
        // The image toggle drops a tap that comes within about 2 s of the previous one, hence the
        // 2.1 s sleep before tapping back.
        Thread.sleep(2100)
        screen.tap(R.id.iv_translation_content)
        assertEquals("点击图片切换原图", screen.text(R.id.tv_qh))
    }

    @Test
    fun aNewLanguageTranslatesAgainWithItsCodes() {
        val screen = open(photo("p.png")).translated()
        screen.tap(R.id.ly_translation)
        // choose() finds wheel entries by label text, so these strings must match the dialog's
        // labels; the activity sends zh and jp for them.
        ShadowDialog.getLatestDialog().choose("中文", "日语")
        assertEquals("中文", screen.text(R.id.tv_form))
        assertEquals("日语", screen.text(R.id.tv_to))
        // The second translation runs in the background, so the test waits for both the new code
        // at the stub and the save button.
        waitUntil { stub.lastTranslateFields["to"] == "jp" && screen.shown(R.id.tv_save) }
        assertEquals("zh", stub.lastTranslateFields["from"])
    }

    @Test
    fun noTextShowsTheDialogWhoseConfirmCloses() {
        // size = 0 writes a zero-byte file, which is expected to yield no text and so no result.
        val screen = open(photo("blank.png", size = 0))
        waitUntil { ShadowDialog.getLatestDialog() is NoTextDialog }
        assertFalse(screen.shown(R.id.tv_save))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.startsWith("没有检测到您要翻译的文字"))
        confirm()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anUnreachableServiceShowsTheNoTextDialog() {
        // A stub that was started and then stopped leaves a URL with nothing listening; the failed
        // request must end in the same no-text dialog.
        System.setProperty("backend.url", BackendStub.start().also { it.stop() }.url)
        val screen = open(photo("p.png"))
        waitUntil { ShadowDialog.getLatestDialog() is NoTextDialog }
        assertFalse(screen.shown(R.id.tv_save))
    }

    @Test
    fun saveWritesTheImageToTheGalleryAndReturns999() {
        val screen = open(photo("p.png")).translated()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.tap(R.id.tv_save)
        // The saved JPEG must be the only file in the app's external Pictures folder; single()
        // fails on none or several.
        val file = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        assertTrue(file.name.endsWith(".jpg")) // it holds a JPEG
        val saved = file.readBytes()
        // The first image row's id is read so its stream can be compared byte for byte with the
        // file, proving the same JPEG went into MediaStore.
        val id = screen.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        val row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        assertArrayEquals(saved, screen.contentResolver.openInputStream(row)!!.use { it.readBytes() })
        assertEquals(999, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backAndRetakeAskBeforeClosing() {
        val screen = open(photo("p.png")).translated()
        screen.onBackPressed()
        // Back on a finished result asks through a MessageDialog first, and cancel keeps the
        // activity open.
        val dialog = ShadowDialog.getLatestDialog() as MessageDialog
        assertEquals("提示", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_cancle).performClick()
        assertFalse(screen.isFinishing)

        screen.tap(R.id.tv_agin_shoot)
        // Retake shows its own confirm text, and only the confirm button finishes the activity.
        assertEquals("重拍替换将删除当前图片，确定重拍吗？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        assertFalse(screen.isFinishing)
        confirm()
        assertTrue(screen.isFinishing)
    }
}
