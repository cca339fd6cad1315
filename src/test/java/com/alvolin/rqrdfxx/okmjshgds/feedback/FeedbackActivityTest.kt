/*
 * Drives FeedbackActivity under Robolectric against the backend stub. It covers the type buttons
 * and their highlight, a valid submission stored on the backend, the refusals for a bad phone
 * number or blank content, and the complaint mode with its contact dialog.
 */
package com.alvolin.rqrdfxx.okmjshgds.feedback

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.jj.memo.rennelia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.BackendStub

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @get:Rule
    val backend = BackendStub.Running()
    private val stub get() = backend.stub

    /**
     * The jubao_type extra chooses the page mode: 0 gives the feedback title and 11 the complaint
     * title.
     */
    private fun open(type: Int = 0) =
        Robolectric.buildActivity(FeedbackActivity::class.java, Intent().putExtra("jubao_type", type)).setup().get()

    /**
     * Fills in the content and the phone number, then taps commit, so each call makes one submit
     * attempt.
     */
    private fun FeedbackActivity.fill(content: String, phone: String) {
        findViewById<EditText>(R.id.et_idea).setText(content)
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test
    fun eachTypeHighlightsOnlyItsButton() {
        val page = open()
        val buttons = listOf(R.id.rb_jy, R.id.rb_ts, R.id.rb_gz, R.id.rb_qt).map { page.findViewById<RadioButton>(it) }
        val selected = page.getColor(R.color.feed_back_text_select_color)
        for ((i, button) in buttons.withIndex()) {
            button.performClick()
            // Tapping the buttons in order sets feedbackType to 1, 2, 3 and 99.
            assertEquals(listOf(1, 2, 3, 99)[i], page.feedbackType)
            // Only the tapped button has the selected colour.
            assertEquals(buttons.map { it === button }, buttons.map { it.currentTextColor == selected })
        }
    }

    @Test
    fun aValidFormIsPostedWithItsTypeAndTheAnswerShown() {
        val page = open()
        assertEquals("意见反馈", page.findViewById<TextView>(R.id.tv_title).text.toString())
        page.findViewById<RadioButton>(R.id.rb_gz).performClick()
        page.fill(" 页面打不开 ", "13800138000")
        // The loop keeps idling the main looper for up to 15 seconds, until the page starts
        // finishing after the answer arrives.
        val end = System.currentTimeMillis() + 15_000
        while (!page.isFinishing && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20)
            Thread.sleep(10)
        }
        assertTrue(page.isFinishing)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val stored = stub.feedbacks().single()
        // The stored content has its surrounding spaces removed.
        assertEquals("页面打不开", stored["content"])
        assertEquals("13800138000", stored["contactInformation"])
        // The stored number compares equal as a Double, 3.0, for the third button.
        assertEquals(3.0, stored["feedbackType"])
    }

    @Test
    fun aShortPhoneOrBlankContentIsRefused() {
        val page = open()
        // A ten-digit phone number is refused with the phone message before any request is sent.
        page.fill("内容", "1380013800")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Content made only of whitespace is refused even when the phone number is valid.
        page.fill("   ", "13800138000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Idles pending main-looper work, so a late request would show up before the check that
        // none was stored.
        ShadowLooper.idleMainLooper(1000)
        assertTrue(stub.feedbacks().isEmpty())
    }

    @Test
    fun complaintModeAndTheContactDialogCopiesTheCode() {
        val page = open(11)
        assertEquals("投诉举报", page.findViewById<TextView>(R.id.tv_title).text.toString())
        page.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy_code).performClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
