/*
 * Checks the splash screen's consent flow against the backend stub. On a first launch the consent
 * dialog shows and agreement URLs are fetched and stored; agreeing opens the home screen after a
 * delay, and disagreeing finishes the screen. awaitStored bridges the background fetch by polling
 * preferences on the test thread until a key is filled.
 */
package com.alvolin.rqrdfxx.okmjshgds.mxnahds

import android.view.KeyEvent
import android.widget.TextView
import com.rennelia.memo.app.HomeActivity
import com.rennelia.memo.app.R
import common.privacy.data.local.PrivacyState
import core.common.util.helper.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemProperties
import stub.BackendStub
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val backend = BackendStub.Running()
    private val stub get() = backend.stub

    /**
     * Sleeps in 20 ms steps for up to 10 s while the key is empty, then returns whatever is
     * stored, so a timeout shows up as an empty string in the failed assertion. It never runs the
     * main looper, so it can only see values written off the main thread.
     */
    private fun awaitStored(key: String): String {
        val end = System.currentTimeMillis() + 10_000
        while (PrefsStore.getString(key).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        return PrefsStore.getString(key)
    }

    @Test
    fun firstLaunchAsksConsentAndAgreeOpensHomeThreeSecondsLater() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(stub.url + "agreement/privacy.html", awaitStored("privacy_agreement"))
        assertEquals(stub.url + "agreement/detailed_list.html", awaitStored("detailed_list_agreement"))
        // While the dialog is up, back returns true: the key is consumed and the screen stays.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))

        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(PrivacyState.isAgreed())
        // Advancing 2.9 s and then 0.2 s pins the home start to the 3 s mark: absent before it,
        // present after it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // On a second launch the agreement is already stored, so no dialog may show and the home
        // screen still starts after 3 s.
        ShadowDialog.reset()
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeClosesTheAppAndABaiduChannelKeepsTheBuiltInAgreements() {
        // Overriding cpt_chl selects the channel, which must keep the built-in agreement URLs
        // instead of fetching them.
        ShadowSystemProperties.override("cpt_chl", "baidu_01")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(PrefsStore.getString("user_agreement").startsWith("https://h5.app-host.example/"))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyState.isAgreed())
        // The stub received no query at all, so nothing fetched could have replaced the built-in
        // URLs.
        assertTrue(stub.queries.isEmpty())
    }
}
