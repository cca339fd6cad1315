/*
 * Exercises SpeedTestFragment inside HomeActivity against a backend stub. The cases are refusal
 * when offline, a full measurement, a repeated run, the history list and an unreachable server.
 * Before each test, start() builds the home screen and taps the fourth tab so the fragment is
 * attached. runTest() taps start and then pumps the main looper for up to 30 s until the fragment
 * launches its result page. SpeedRecords is the store of saved runs that the tests read back and
 * compare with the Intent the result page received.
 */
package com.app.wifi.ui.speed

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jj.memo.rennelia.R
import com.rennelia.memo.app.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import shared.data.lib.common.storage.SpeedRecords
import stub.BackendStub

@RunWith(RobolectricTestRunner::class)
class SpeedTestFragmentTest {
    @get:Rule
    val backend = BackendStub.Running()
    private val stub get() = backend.stub
    private lateinit var home: HomeActivity
    private lateinit var fragment: SpeedTestFragment

    @Before
    fun start() {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<LinearLayout>(R.id.ll_four).performClick()
        ShadowLooper.idleMainLooper()
        // The fragment is found by type among the attached fragments; first throws if the tab tap
        // did not add it.
        fragment = home.supportFragmentManager.fragments.first { it is SpeedTestFragment } as SpeedTestFragment
    }

    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** Taps start and waits for the result page; returns the Intent that opened it. */
    private fun runTest(): Intent {
        fragment.requireView().findViewById<TextView>(R.id.tv_start).performClick()
        // The label changes at once on tap, before any background work, so it is checked without
        // idling.
        assertEquals("测速中...", text(R.id.tv_start))
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50)
            // idleMainLooper(50) moves the looper clock 50 ms per round so delayed posts run;
            // nextStartedActivity consumes the Intent, so each launch is seen once.
            shadowOf(home).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no result page")
    }

    @Test
    fun offlineStartIsRefused() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network puts the device offline; the button label and the records must
        // stay as they were.
        shadowOf(cm).setActiveNetworkInfo(null)
        fragment.requireView().findViewById<TextView>(R.id.tv_start).performClick()
        ShadowLooper.idleMainLooper(2000)
        assertEquals("当前无网络，请连接网络", ShadowToast.getTextOfLatestToast())
        assertEquals("开始测速", text(R.id.tv_start))
        assertTrue(SpeedRecords.list().isEmpty())
    }

    @Test
    fun aRunMeasuresSavesWhatWasShownAndOpensTheResult() {
        val started = runTest()
        assertEquals("测速完成", ShadowToast.getTextOfLatestToast())
        val bean = started.getSerializableExtra("netspeetbean") as NetSpeedBean
        assertEquals(SpeedResultActivity::class.java.name, started.component!!.className)
        // Exactly one record is saved, and it equals the bean passed to the result page.
        assertEquals(listOf(bean), SpeedRecords.list())
        assertTrue(bean.nds.toLong() > 0)
        assertTrue(bean.downSpeed.toFloat() > 0f)
        // Once the result page opens, the four readouts go back to 0 and the button to its idle
        // label.
        assertEquals(listOf("0", "0", "0", "0", "开始测速"), listOf(R.id.tv_speed, R.id.tv_up_speed, R.id.tv_down_speed, R.id.tv_nds, R.id.tv_start).map { text(it) })

        // The result page is built from the same Intent and must show the bean's download speed,
        // delay and time unchanged.
        val result = Robolectric.buildActivity(SpeedResultActivity::class.java, started).setup().get()
        assertEquals(bean.downSpeed, result.findViewById<TextView>(R.id.tv_result_down).text.toString())
        assertEquals(bean.nds, result.findViewById<TextView>(R.id.tv_result_delay).text.toString())
        assertEquals(bean.createTime, result.findViewById<TextView>(R.id.tv_result_time).text.toString())
    }

    @Test
    fun aSecondRunHandlesEachResultOnce() {
        runTest()
        Thread.sleep(2100) // the start button takes one tap per 2 s
        runTest()
        // Extra looper time lets any repeated callback from the first run fire; it must not open
        // another page, add a third record or show a third toast.
        ShadowLooper.idleMainLooper(2000)
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals(2, SpeedRecords.list().size)
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun historyListsEveryRecord() {
        // Records are saved a then b, and the history is expected newest first, so b comes before
        // a.
        SpeedRecords.save(NetSpeedBean("wifi-a", "1.00", "2", "10", "m", "2026-01-01 10:00"))
        SpeedRecords.save(NetSpeedBean("wifi-b", "3.00", "4", "20", "m", "2026-01-02 10:00"))
        fragment.requireView().findViewById<android.view.View>(R.id.iv_history).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(HistoryActivity::class.java.name, intent.component!!.className)
        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        val adapter = history.findViewById<RecyclerView>(R.id.rv_history).adapter as HistoryActivity.HistoryAdapter
        assertEquals(listOf("wifi-b", "wifi-a"), adapter.data.map { it.wifiName })
    }

    @Test
    fun anUnreachableServerSavesTheDelayAsZero() {
        val dead = BackendStub.start().also { it.stop() }
        System.setProperty("backend.url", dead.url)
        runTest()
        // With no server the run still completes, and the delay is stored as zero with two
        // decimals.
        assertEquals("0.00", SpeedRecords.list().single().nds)
    }
}
