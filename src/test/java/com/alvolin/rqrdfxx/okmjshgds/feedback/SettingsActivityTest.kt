/*
 * Drives the settings screen under Robolectric against a running backend stub, building a fresh
 * activity for each check. Each test builds the screen with open(), clicks a row, then reads what
 * the click left behind: a stored preference, a dialog, a toast or an intent the shadow recorded.
 * Results that depend on the network arrive later, so await keeps running the main looper until a
 * lookup returns non-null. confirmAndExpectRestart holds the shared flow of the two destructive
 * rows: seed an agreed, logged-in state, confirm each dialog, then check the cleared login, the
 * delayed restart into the splash screen and the renewed consent prompt.
 */
package com.alvolin.rqrdfxx.okmjshgds.feedback

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Process
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import com.alvolin.rqrdfxx.okmjshgds.mxnahds.SplashActivity
import com.jj.memo.rennelia.R
import common.privacy.data.local.PrivacyState
import core.common.util.helper.PrefsStore
import core.ui.widget.view.agreement.AgreementActivity
import core.ui.widget.view.dialog.impl.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import stub.BackendStub

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * The JUnit rule wraps every test, and stub is read through it on each access rather than
     * captured once.
     */
    @get:Rule
    val backend = BackendStub.Running()
    private val stub get() = backend.stub
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the create, start and resume steps and returns the live activity. Each call gives a new
     * instance, so anything a later open() sees must have been stored outside the activity.
     */
    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * Polls for up to 15 s of real time. Each round advances the main looper by 20 ms and runs
     * what is due, returns the first non-null lookup, then sleeps 10 ms so background threads can
     * progress. It fails with "timed out" otherwise.
     */
    private fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20)
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun versionIsShownAndThePushSwitchIsKept() {
        // The expected label assumes an installed versionName of 1.0.0, older than the 1.0.1 the
        // stub offers in the update test.
        val settings = open()
        assertEquals("V 1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        // The second activity is built from scratch, so a selected switch there can only come from
        // what this click stored.
        settings.findViewById<ImageButton>(R.id.iv_check).performClick()
        val again = open().findViewById<ImageButton>(R.id.iv_check)
        assertTrue(again.isSelected)
        // Checks the icon resource as well as the flag, so a selected state drawn with the wrong
        // icon still fails.
        assertEquals(R.drawable.new_hp_push, shadowOf(again.drawable).createdFromResId)
    }

    @Test
    fun aNewerVersionOpensTheUpdateDialogWhichDownloadsAndInstalls() {
        val settings = open()
        settings.findViewById<View>(R.id.rl_update1).performClick()
        // The version check answers asynchronously, so the dialog is polled for. The safe cast
        // keeps polling while the latest dialog is some other kind.
        val dialog = await { ShadowDialog.getLatestDialog() as? UpdateDialog }
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_update_version).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_update_content).text.startsWith("1. 修复已知问题"))
        dialog.findViewById<View>(R.id.tv_update_confirm).performClick()
        // The install intent appears only after the download the confirm started has finished,
        // hence a second wait.
        val install = await { shadowOf(settings).nextStartedActivity }
        // ACTION_VIEW with the APK MIME type is the intent Android uses to hand a package file to
        // the installer.
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun sameVersionOrNoNetworkIsAlreadyLatest() {
        // Raising the installed versionName to the stub's 1.0.1 turns the check into the
        // same-version case.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.1"
        val settings = open()
        settings.findViewById<View>(R.id.rl_update1).performClick()
        // Waits for any toast, then compares its text, so a wrong toast fails on the equality
        // instead of timing out.
        await { ShadowToast.getTextOfLatestToast() }
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog() is UpdateDialog)

        // Clears the first toast so the next assertion cannot pass on it.
        ShadowToast.reset()
        // With no active network the toast is read right after the click without awaiting, so that
        // path must show it synchronously.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        open().findViewById<View>(R.id.rl_update1).performClick()
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun agreementRowsOpenTheStoredUrlWithItsTitle() {
        // Maps each row id to the preference key it takes its URL from and the title its agreement
        // page must show.
        val rows = mapOf(R.id.rl_invite1 to ("user_agreement" to "用户协议"), R.id.rl_ys to ("privacy_agreement" to "隐私协议"),
            R.id.rl_sdk to ("sdk_list_agreement" to "第三方SDK列表"), R.id.rl_detailed to ("detailed_list_agreement" to "收集个人信息明示清单"))
        for ((row, keyTitle) in rows) {
            // A URL unique to each key is stored before opening, so the loaded URL shows which key
            // the row read.
            val url = stub.url + "agreement/" + keyTitle.first + ".html"
            PrefsStore.put(keyTitle.first, url)
            val settings = open()
            settings.findViewById<View>(row).performClick()
            // Replaying the recorded intent into a real AgreementActivity checks both the extras
            // the row passed and how the page uses them.
            val page = Robolectric.buildActivity(AgreementActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
            assertEquals(keyTitle.second, page.findViewById<TextView>(R.id.tv_agreement_title).text.toString())
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.wv_agreement)).lastLoadedUrl)
        }
    }

    /**
     * row is the row to click, confirms is how many confirm dialogs it takes, and toast is the
     * message expected after the last one.
     */
    private fun confirmAndExpectRestart(row: Int, confirms: Int, toast: String) {
        PrivacyState.setAgreed(true)
        PrefsStore.put("is_login", true)
        PrefsStore.put("login_token", "token")
        val settings = open()
        settings.findViewById<View>(row).performClick()
        // Each round confirms the newest dialog, then drains the looper so that the following
        // dialog, if any, is showing before it is read.
        repeat(confirms) {
            val dialog: Dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(R.id.tv_dialog_confirm).performClick()
            ShadowLooper.idleMainLooper()
        }
        // Exactly one dialog per confirm must have been shown.
        assertEquals(confirms, ShadowDialog.getShownDialogs().size)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        // The login flag and token are cleared at once, before the delayed exit.
        assertFalse(PrefsStore.getBoolean("is_login"))
        assertEquals("", PrefsStore.getString("login_token"))
        // 2.9 s in, nothing has been started. The further 0.2 s passes the 3 s mark, and the
        // restart intent must then be there.
        ShadowLooper.idleMainLooper(2900)
        assertNull(shadowOf(app).nextStartedActivity)
        ShadowLooper.idleMainLooper(200)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // Besides restarting and killing its process, the app must also drop the stored consent.
        assertFalse(PrivacyState.isAgreed())
        // Resetting the dialogs means the dialog checked next can only be one the splash screen
        // shows.
        ShadowDialog.reset()
        // Replaying the restart intent must bring up the consent dialog again, because the
        // agreement was withdrawn.
        Robolectric.buildActivity(SplashActivity::class.java, restart).setup()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun cancellingTheAccountTakesTwoConfirmsThenRestartsIntoConsent() =
        confirmAndExpectRestart(R.id.rl_account_unregist, 2, "已注销，3s后将自动退出应用")

    @Test
    fun revokingTheAgreementTakesOneConfirmThenRestartsIntoConsent() =
        confirmAndExpectRestart(R.id.rl_delete_user, 1, "已撤销协议，3s后将自动退出应用")
}
