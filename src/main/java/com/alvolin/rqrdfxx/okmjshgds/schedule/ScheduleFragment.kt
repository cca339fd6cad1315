/*
 * Shows the stored schedules as a vertical list grouped by date, or an empty-state layout when
 * none exist, and reacts to EventBus messages while registered. initViews must run first: it
 * registers with EventBus, creates the adapter and binds the two add-schedule clicks, and
 * onDestroy unregisters. Each onResume and loadData reloads every schedule from
 * ScheduleRepository, sorts it by parsed date, groups it and passes it to the adapter. An
 * "addSchedule" string re-arms alarms for all schedules, and a "Schedule_remind" ScheduleEvent may
 * open a ScheduleRemindDialog.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import core.common.util.helper.PrefsStore
import common.util.core.helper.ImmersiveBarConfig
import app.data.module.core.schedule.DateGroup
import app.cache.data.store.CameraRepositoryProxy.AlarmHelper
import memo.app.ui.widget.dialog.ScheduleRemindDialog
import app.cache.data.store.CameraRepositoryProxy.Schedule
import app.data.core.base.model.ScheduleEvent
import app.planner.core.local.schedule.ScheduleRepository
import com.jj.memo.rennelia.R
import com.alvolin.rqrdfxx.okmjshgds.base.BaseScheduleFragment
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <pre>
 *     @desc   description: 日程页面
 * </pre>
 */
class ScheduleFragment : BaseScheduleFragment() {

    /**
     * Stays null until initViews, so list updates before then are skipped by the safe call.
     */
    private var adapter: TimeSlotAdapter? = null

    /**
     * Passed to AddScheduleActivity by the title button, and nothing shown here changes it from 0.
     */
    var selectedType = 0

    /**
     * Replaced on each updateScheduleList and then sorted in place.
     */
    var schedules: ArrayList<Schedule> = ArrayList()

    /**
     * Parses Schedule.date in the sort comparator, so stored dates must use this year-month-day
     * pattern for the sort to work.
     */
    val dateFormat = SimpleDateFormat("yyyy年MM月dd日")


    // 页面布局资源 id
    override fun getLayoutId() = R.layout.fragment_schedule

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 收到添加日程的消息后重设闹钟
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        // Every string other than "addSchedule" is ignored.
        when (fromMsg) {
            "addSchedule" -> {
                val isFinishing = requireActivity().isFinishing
                if (isFinishing) return
                scheduleAlarms()
            }
        }
    }

    /**
     * 日程提醒时弹出提醒窗口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: ScheduleEvent) {
        when (fromMsg.action) {
            "Schedule_remind" -> { //需要弹出窗口
                val isFinishing = requireActivity().isFinishing
                if (isFinishing) return

                // A null result, meaning no schedule has that id, shows nothing.
                val schedule = ScheduleRepository.getById(fromMsg.scheduleId)
                schedule?.let {
                    // A schedule whose only reminder has type 1 gets no dialog. A null reminder
                    // list fails the size check, so it carries on.
                    if (it.reminders?.size == 1
                        && it.reminders!![0].type == 1
                    ) {
                        return
                    }
                    if (it.isExpired) {
                        // 如果失效则，跳过
                        return
                    }
                    ScheduleRemindDialog(requireActivity(), it).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up schedules added or edited in other screens.
        refreshSchedules()
        // initViews sets this flag to true before the first resume reaches here.
        if (PrefsStore.getBoolean("isFirstSchedu")) {
            ViewContainerHelper.showBanner(requireActivity(), view!!.findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    override fun loadData() {
        refreshSchedules()
    }

    /**
     * distinct keeps first-seen order, so the groups follow the sorted input. For dates A, A, B it
     * makes A with two schedules and then B with one.
     */
    private fun groupByDate(schedules: ArrayList<Schedule>): List<DateGroup> {
        val dateGroups: MutableList<DateGroup> = ArrayList()
        val dates = schedules.map { it.date }.distinct()
        for (date in dates) {
            dateGroups.add(DateGroup(date, ArrayList()))
        }
        for (i in dateGroups.indices) {
            for (j in schedules.indices) {
                // Dates match by string equality, not by parsed value.
                if (schedules[j].date == dateGroups[i].date) {
                    dateGroups[i].schedules.add(schedules[j])
                }
            }
        }
        return dateGroups
    }

    /**
     * 刷新日程列表
     */
    fun updateScheduleList() {
        schedules = ScheduleRepository.getAll()
        if (schedules.size > 0) {
            view!!.findViewById<RecyclerView>(R.id.rcv_schedule_list).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_schedule_empty).visibility = View.GONE
            // Sorts in ascending date order. Same-day schedules compare as 0, and the stable sort
            // keeps their repository order.
            schedules.sortWith { lhs: Schedule, rhs: Schedule ->
                val lhsDate = dateFormat.parse(lhs.date)
                val rhsDate = dateFormat.parse(rhs.date)
                if (lhsDate.after(rhsDate)) {
                    return@sortWith 1
                }
                if (lhsDate.before(rhsDate)) {
                    return@sortWith -1
                }
                return@sortWith 0
            }
            adapter?.setList(groupByDate(schedules))
        } else {
            // The empty layout is also clickable, so it doubles as an add button.
            view!!.findViewById<RecyclerView>(R.id.rcv_schedule_list).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_schedule_empty).visibility = View.VISIBLE
        }
    }

    fun refreshSchedules() {
        updateScheduleList()
    }

    /**
     * 重调闹钟
     */
    private fun scheduleAlarms() {
        // The local list shadows the field, so re-arming alarms leaves the displayed list
        // untouched.
        val schedules = ScheduleRepository.getAll()
        for (schedule in schedules) {
            AlarmHelper.scheduleAlarm(schedule)
        }
    }

    override fun initViews() {
        // Setting this here makes the banner check in onResume pass.
        PrefsStore.put("isFirstSchedu", true)
        ImmersiveBarConfig.DEFAULT.setup(requireActivity(), view!!.findViewById<RelativeLayout>(R.id.rl_schedule_top))

        // Subscribers get events from view setup until onDestroy.
        EventBus.getDefault().register(this)
        view!!.findViewById<RecyclerView>(R.id.rcv_schedule_list).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        adapter = TimeSlotAdapter()
        view!!.findViewById<RecyclerView>(R.id.rcv_schedule_list).adapter = adapter

        ViewClickBinder.setOnClick(view!!.findViewById<TextView>(R.id.tv_right_title), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                // AddScheduleActivity is started only from inside the callback given to showAd.
                ViewContainerHelper.showAd(requireActivity()) {
                    AddScheduleActivity.start(requireActivity(), selectedType, AlarmHelper.newSchedule())
                }
            }
        })

        ViewClickBinder.setOnClick(view!!.findViewById<LinearLayout>(R.id.ll_schedule_empty), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                ViewContainerHelper.showAd(requireActivity()) {
                    // The empty state always starts with type 0, whatever selectedType holds.
                    AddScheduleActivity.start(requireActivity(), 0, AlarmHelper.newSchedule())
                }
            }
        })
    }
}
