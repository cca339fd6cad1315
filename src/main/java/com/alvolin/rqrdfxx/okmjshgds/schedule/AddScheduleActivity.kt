/*
 * Sets up the header and adds a single AddScheduleFragment to the body. The schedule comes in as a
 * serializable extra and its id picks the title. Save and every activity result are handed to that
 * same fragment instance.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.cache.data.store.CameraRepositoryProxy.Schedule
import app.ui.common.clicks.ViewClickBinder
import com.jj.memo.rennelia.R
import com.seltetra.app.ui.base.BaseActivity
import common.util.core.helper.ImmersiveBarConfig

/**
 * Hosts AddScheduleFragment for a new schedule (id 0) or an edited one; Save hands over to the
 * fragment, and the results of the settings screens it opens are passed on to it.
 */
class AddScheduleActivity : BaseActivity() {

    /**
     * Created together with the activity, so Save and the forwarded results reach the instance
     * that initView adds.
     */
    private val fragment = AddScheduleFragment()

    override fun getLayoutId() = R.layout.activity_add_schedule

    override fun initView(savedInstanceState: Bundle?) {
        ImmersiveBarConfig.setup(this, findViewById<View>(R.id.rl_add_schedule_top))
        ImmersiveBarConfig.setImmersive(this, true)
        // The extra is required: casting to a non-null Schedule throws when it is missing, so open
        // this screen through start.
        val schedule = intent.getSerializableExtra("schedule") as Schedule
        findViewById<TextView>(R.id.tv_title).text = if (schedule.id == 0) "新建日程" else "编辑日程"
        fragment.setSchedule(schedule)
        // commitNow adds the fragment synchronously, so it is attached before any click or result
        // can reach it.
        supportFragmentManager.beginTransaction().add(R.id.fl_add_schedule_body, fragment).commitNow()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        // Taps go through ViewClickBinder; what saving does is left to the fragment.
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_right_title), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                fragment.saveSchedule()
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result this activity receives is passed to the fragment, whatever its request
        // code.
        @Suppress("DEPRECATION")
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun start(activity: Activity, type: Int, schedule: Schedule) {
            val intent = Intent(activity, AddScheduleActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("schedule", schedule)
            activity.startActivity(intent)
        }
    }
}
