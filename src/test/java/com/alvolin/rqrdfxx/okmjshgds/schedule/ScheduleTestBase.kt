/*
 * Supplies the shared tools of the schedule tests: a tap that first moves an RxJava test clock,
 * helpers to start activities and read views, and builders for calendars, Schedule records and
 * date labels. The computation scheduler hook is installed before each test and reset after it, so
 * one test's clock never leaks into the next.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.cache.data.store.CameraRepositoryProxy.Schedule
import com.rennelia.memo.app.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Shared steps: the clicks' 2 s throttle runs on a clock the test moves, schedules are built at given times. */
abstract class ScheduleTestBase {
    /**
     * Replaces the computation scheduler. It moves only when advanceTimeBy is called.
     */
    private val clock = TestScheduler()
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow of the real AlarmManager, where the tests read and fire armed alarms.
     */
    val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun throttleClock() {
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After
    fun resetHooks() = RxJavaHooks.reset()

    fun idle() = ShadowLooper.idleMainLooper()

    /** A tap as a finger gives it: pressed, clicked, a moment later than the last one. */
    fun tap(view: View) {
        // Moving 3 s past the previous tap clears the 2 s throttle, so back-to-back taps are never
        // dropped.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        view.isPressed = true
        view.performClick()
        view.isPressed = false
        idle()
    }

    fun Activity.tap(id: Int) = tap(findViewById<View>(id))

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The open_tab extra of 1 starts the home screen on the schedule tab.
     */
    fun openScheduleTab(): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("open_tab", 1)).setup().also { idle() }

    fun <T : Activity> start(cls: Class<T>, intent: Intent): ActivityController<T> {
        // Fails early when the recorded intent targets a class other than the one about to be
        // built.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { idle() }
    }

    /** Now moved by days and set to hour:minute (seconds cleared). */
    fun at(days: Int, hour: Int, minute: Int): Calendar = Calendar.getInstance().apply {
        // Adding to DATE rolls over month and year ends, so negative and large day counts work.
        add(Calendar.DATE, days)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * Minute of day is h*60+min, so 9:05 gives 545. The month is made 1-based, and flags default
     * to -2 with no repeat.
     */
    fun schedule(id: Int, c: Calendar, vararg reminders: ReminderItem, repeatType: Int = 0, flags: Int = -2): Schedule {
        val y = c[Calendar.YEAR]; val m = c[Calendar.MONTH] + 1; val d = c[Calendar.DAY_OF_MONTH]
        val h = c[Calendar.HOUR_OF_DAY]; val min = c[Calendar.MINUTE]
        return Schedule("${y}年${m}月${d}日", id, h * 60 + min, flags, "content$id", y, m, d, h, min,
            0, 0, 0, 0, 0, reminders.toMutableList(), repeatType, 0, "", "")
    }

    /** The add screen's date-time text. */
    fun label(c: Calendar) = "${c[Calendar.YEAR]}-${c[Calendar.MONTH] + 1}-${c[Calendar.DAY_OF_MONTH]}  ${c[Calendar.HOUR_OF_DAY]}:%02d".format(c[Calendar.MINUTE])
}
