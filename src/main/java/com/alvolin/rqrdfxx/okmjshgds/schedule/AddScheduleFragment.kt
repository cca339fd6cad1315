/*
 * Backs a screen where a schedule entry is created or edited: the fragment copies a Schedule into
 * its own fields, shows them as text, lets separate setting screens change them, and writes
 * everything back on save. A Schedule must be handed in through setSchedule before
 * loadScheduleData runs. An id of 0 takes the new-entry path with the creation time and one
 * on-time reminder; any other id fills the form through setTimeRange. The start fields drive the
 * repeat label, the reminder times and the adapter's list, so they are set before those views
 * refresh. Setting results arrive in onActivityResult, IconChoiceItem events arrive between
 * initViews and onDestroy, and saveSchedule validates the text, stores the entry, posts an event
 * and closes the activity.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.widget.picker.datetime.DateTimePickerDialog
import app.cache.data.store.CameraRepositoryProxy.DateHelper
import app.cache.data.store.CameraRepositoryProxy.AlarmHelper
import app.cache.data.store.CameraRepositoryProxy.Schedule
import app.planner.core.local.schedule.ScheduleRepository
import app.cache.data.store.ToastUtils
import app.ui.common.clicks.ViewClickBinder
import app.cache.data.store.loadBanner
import com.renrino.calendar.ui.schedule.EndTimeClickListener
import com.renrino.calendar.ui.schedule.RemindClickListener
import com.renrino.calendar.ui.schedule.RepeatClickListener
import com.renrino.calendar.ui.schedule.TypeClickListener
import com.renrino.calendar.ui.schedule.RemarkClickListener
import com.jj.memo.rennelia.R
import com.alvolin.rqrdfxx.okmjshgds.base.BaseScheduleFragment
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新建日程输入界面
 */
class AddScheduleFragment : BaseScheduleFragment() {
    /**
     * Set only through setSchedule; reading it earlier throws
     * UninitializedPropertyAccessException. An id of 0 marks an entry not yet stored, and
     * saveSchedule writes the form back into this same object.
     */
    private lateinit var schedule: Schedule
    /**
     * Id the entry is saved under: the stored id when editing, otherwise one past AlarmHelper's
     * last id, or 1 when the repository holds no schedules.
     */
    private var scheduleId = 0
    /**
     * Start fields, with the month as 1 to 12 (see 76). The start labels, the reminder times, the
     * weekday bit and the saved minute of day are all computed from them.
     */
    var beginYear = 0
    var beginMonth = 0
    var beginDay = 0
    var beginHour = 0
    var beginMinute = 0
    /**
     * End fields stay 0 for a new entry unless setTimeRange supplies them, and saveSchedule stores
     * whatever they hold.
     */
    var endYear = 0
    var endMonth = 0
    var endDay = 0
    var endHour = 0
    var endMinute = 0
    /**
     * Drives three layouts in updateRemindList: empty means no reminder, one item is shown inline,
     * and two or more go to the RecyclerView through the adapter.
     */
    private var remindList: MutableList<ReminderItem>? = ArrayList<ReminderItem>()
    /**
     * Repeat choice, read by updateRepeatView; it comes from the stored entry or from the 10002
     * result.
     */
    var repeatType = 0
    /**
     * Weekday bitmask built by updateRepeatView; saveSchedule turns a value of 0 or less into -1
     * or -2 before storing it.
     */
    private var repeatFlags = 0
    var dateTimePicker: DateTimePickerDialog? = null
    /**
     * Stays -1 until a category is loaded from the entry or chosen; onEvent compares incoming ids
     * against it.
     */
    private var categoryId: Int = -1
    private var categoryName: String = ""
    /**
     * Created in initViews; updateRemindList uses safe calls on it, so a refresh before then
     * leaves the list untouched.
     */
    private var adapter: ReminderAdapter? = null
    private var remarks: String = ""
    /**
     * Pads minutes to two digits, so 9 hours 7 minutes shows as 9:07; years, months, days and
     * hours are not padded.
     */
    var dateFormat = DecimalFormat("00")
    /**
     * Holds the moment the fragment was created, which the new-entry path uses as its default
     * start. updateRemindList overwrites its time with each computed reminder moment, so after a
     * reminder refresh it no longer holds that moment.
     */
    private val calendar = Calendar.getInstance()

    @SuppressLint("SetTextI18n")
    override fun loadScheduleData() {
        if (schedule.id == 0) {
            //新建
            scheduleId = if (ScheduleRepository.getAllSchedules().size == 0)
                1
            else
                AlarmHelper.getLastScheduleId() + 1
            // The start comes from calendar, set when the fragment was created rather than when
            // this method runs; Calendar.MONTH is 0-based, hence the + 1.
            beginYear = calendar.get(Calendar.YEAR)
            beginMonth = calendar.get(Calendar.MONTH) + 1
            beginDay = calendar.get(Calendar.DAY_OF_MONTH)
            beginHour = calendar.get(Calendar.HOUR_OF_DAY)
            beginMinute = calendar.get(Calendar.MINUTE)

            requireView().findViewById<TextView>(R.id.add_schedule_begin_time_date).text = "${beginYear}-${beginMonth}-${beginDay}  ${beginHour}:${dateFormat.format(beginMinute.toLong())}"

            // A new entry starts with one reminder of type 2, data 0, shown as an on-time
            // reminder. The start fields are filled first because updateRemindList prints them.
            remindList!!.add(ReminderItem(2, 0))
            updateRemindList()

        } else {
            //编辑
            scheduleId = schedule.id
            // Editing path: the stored content fills the text box, and setTimeRange loads
            // everything else from schedule.
            requireView().findViewById<EditText>(R.id.add_schedule_edit).setText(schedule.content)
            setTimeRange(
                schedule.beginYear,
                schedule.beginMonth,
                schedule.beginDay,
                schedule.beginHour,
                schedule.beginMinute,
                schedule.endYear,
                schedule.endMonth,
                schedule.endDay,
                schedule.endHour,
                schedule.endMinute
            )
        }
    }

    @SuppressLint("SetTextI18n")
    @Suppress("DEPRECATION")
    fun setTimeRange(
        beginYear: Int,
        beginMonth: Int,
        beginDay: Int,
        beginHour: Int,
        beginMinute: Int,
        endYear: Int,
        endMonth: Int,
        endDay: Int,
        endHour: Int,
        endMinute: Int
    ) {
        // All ten fields are written before any view refresh, because the repeat label and the
        // reminder times below read them.
        this.beginYear = beginYear
        this.beginMonth = beginMonth
        this.beginDay = beginDay
        this.beginHour = beginHour
        this.beginMinute = beginMinute
        this.endYear = endYear
        this.endMonth = endMonth
        this.endDay = endDay
        this.endHour = endHour
        this.endMinute = endMinute

        requireView().findViewById<TextView>(R.id.add_schedule_begin_time_date).text =
            "${this.beginYear}-${this.beginMonth}-${this.beginDay}  ${this.beginHour}:${dateFormat.format(this.beginMinute.toLong())}"

        // The end time is written to the view only when an end date is set (an end on the hour or
        // at 0:xx shows too). Otherwise the view keeps its current text.
        if (this.endYear > 0 && this.endMonth > 0 && this.endDay > 0) {
            requireView().findViewById<TextView>(R.id.add_schedule_end_time_date).text =
                "${this.endYear}-${this.endMonth}-${this.endDay}  ${this.endHour}:${dateFormat.format(this.endMinute.toLong())}"
        }
        // Besides the times, reminders, category, remarks and repeat type are reloaded from
        // schedule, so any choice made on this screen since loading is replaced by the stored
        // value.
        remindList = schedule.remindList
        categoryId = schedule.categoryId
        categoryName = schedule.categoryName
        remarks = schedule.remarks
        // TextUtils.isEmpty is true for both null and an empty name, and either shows the
        // unclassified label.
        if (TextUtils.isEmpty(categoryName)) {
            requireView().findViewById<TextView>(R.id.add_schedule_type).text = "未分类"
        } else {
            requireView().findViewById<TextView>(R.id.add_schedule_type).text = categoryName
        }
        requireView().findViewById<TextView>(R.id.add_schedule_remarks).text = remarks

        // Runs after the start fields are set, since reminder times are computed from them; the
        // repeat label follows for the same reason.
        updateRemindList()
        repeatType = schedule.repeatType
        updateRepeatView(repeatType)
    }

    @SuppressLint("SetTextI18n")
    private fun updateRepeatView(repeatType: Int) {
        // repeatFlags is a weekday bitmask with bit 0 for Monday through bit 6 for Sunday. Types 3
        // to 6 set no bits, so the flags of an earlier choice are cleared first.
        repeatFlags = 0b0000_0000
        // A type outside 0 to 6 matches no branch, leaving the label unchanged and the flags at 0.
        when (repeatType) {
            0 -> {
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text = "不重复"
            }

            1 -> {
                // All seven weekday bits set, value 127.
                repeatFlags = 0b0111_1111
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text = "每天"
            }

            2 -> {
                // The weekday of the start date picks one bit, for example 周三 gives 0b100, which
                // is 4. A string matching none of the seven leaves the flags at 0, and that string
                // is still shown after 每 in the label.
                val weekString = DateHelper.getWeekday(beginYear, beginMonth, beginDay)
                when (weekString) {
                    "周一" -> {
                        repeatFlags = 0b0000_0001
                    }

                    "周二" -> {
                        repeatFlags = 0b0000_0010
                    }

                    "周三" -> {
                        repeatFlags = 0b0000_0100
                    }

                    "周四" -> {
                        repeatFlags = 0b0000_1000
                    }

                    "周五" -> {
                        repeatFlags = 0b0001_0000
                    }

                    "周六" -> {
                        repeatFlags = 0b0010_0000
                    }

                    "周日" -> {
                        repeatFlags = 0b0100_0000
                    }

                    else -> {
                        repeatFlags = 0b0000_0000
                    }
                }
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text = "每$weekString"
            }

            3 -> {
                // The monthly and yearly labels use only the start's day and month.
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text = "每月${this.beginDay}日"
            }

            4 -> {
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text =
                    "每年${this.beginMonth}月${this.beginDay}日"
            }

            5 -> {
                // DateHelper takes the month as 1 to 12. Index 1 of the result is shown as the
                // day.
                val lunarArray = DateHelper.toLunar(this.beginYear, this.beginMonth, beginDay)
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text = "农历每月${lunarArray[1]}号"
            }

            6 -> {
                // Index 0 of the lunar result goes before index 1 in the yearly label.
                val lunarArray = DateHelper.toLunar(this.beginYear, this.beginMonth, beginDay)
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text =
                    "农历每年${lunarArray[0]}${lunarArray[1]}号"
            }
        }
    }

    fun saveSchedule() {
        // The content is trimmed before the emptiness check, so text made only of whitespace is
        // rejected with a toast and nothing is saved.
        val content = requireView().findViewById<EditText>(R.id.add_schedule_edit).text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("内容不能为空")
            return
        }

        // no weekday set: -1 if the start time is still ahead today, otherwise -2
        if (repeatFlags <= 0) {
            // Only the minute of day is compared, not the date. A start of 14:30 is 870, so a
            // current minute of day of 600 gives -1 and 900 gives -2.
            repeatFlags = if (beginHour * 60 + beginMinute > AlarmHelper.getCurrentMinuteOfDay()) {
                -1
            } else {
                -2
            }
        }

        // Storing this id is what lets the next new schedule take id + 1; an edited schedule keeps
        // its id and leaves the last id alone.
        if (schedule.id == 0) AlarmHelper.saveLastScheduleId(scheduleId)
        // The date string uses the unpadded start fields. time is the start as minutes of day, so
        // 9:05 is stored as 545.
        schedule.date = "${beginYear}年${beginMonth}月${beginDay}日"
        schedule.id = scheduleId
        schedule.time = beginHour * 60 + beginMinute
        schedule.repeatFlags = repeatFlags
        schedule.content = content

        schedule.beginYear = beginYear
        schedule.beginMonth = beginMonth
        schedule.beginDay = beginDay
        schedule.beginHour = beginHour
        schedule.beginMinute = beginMinute
        schedule.endYear = endYear
        schedule.endMonth = endMonth
        schedule.endDay = endDay
        schedule.endHour = endHour
        schedule.endMinute = endMinute
        schedule.remindList = remindList
        schedule.repeatType = repeatType
        schedule.categoryId = categoryId
        schedule.categoryName = categoryName
        schedule.remarks = remarks
        // The entry is stored before the addSchedule event is posted and before the activity is
        // finished.
        ScheduleRepository.saveSchedule(schedule)
        EventBus.getDefault().post("addSchedule")
        requireActivity().finish()
    }

    @SuppressLint("SetTextI18n")
    private fun updateRemindList() {
        // Zero and one reminder hide the RecyclerView and use the single background; two or more
        // show it with the multi background.
        if (remindList!!.size <= 0) {
            (requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule) as ViewGroup).visibility = View.GONE
            requireView().findViewById<View>(R.id.add_schedule_remind_view1).setBackgroundColor(requireActivity().resources.getColor(R.color.remind_bg_single, null))
            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "提醒"
            requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "不提醒"
        } else if (remindList!!.size == 1) {
            (requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule) as ViewGroup).visibility = View.GONE
            requireView().findViewById<View>(R.id.add_schedule_remind_view1).setBackgroundColor(requireActivity().resources.getColor(R.color.remind_bg_single, null))
            // Type 1 shows the same texts as an empty list. Types 3 to 8 differ only in their
            // title and in a fixed offset, minutes times 60, that is passed to
            // DateHelper.offsetDate against the start.
            when (remindList!![0].type) {
                1 -> {
                    (requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule) as ViewGroup).visibility = View.GONE
                    requireView().findViewById<View>(R.id.add_schedule_remind_view1).setBackgroundColor(requireActivity().resources.getColor(R.color.remind_bg_single, null))
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "提醒"
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "不提醒"
                }

                // Type 2 shows the start time itself.
                2 -> {
                    val hour = beginHour
                    val minute = beginMinute
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "正点提醒"
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "${this.beginYear}-${beginMonth}-${beginDay}  ${hour}:${dateFormat.format(minute.toLong())}"
                }

                3 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "5分钟前提醒"
                    // The offset is 5 × 60 = 300 taken off the start. The returned time is put
                    // into calendar and read back field by field, with month + 1 because
                    // Calendar.MONTH is 0-based.
                    val remindTime = DateHelper.offsetDate("${this.beginYear}-$beginMonth-$beginDay $beginHour:$beginMinute", -(5 * 60))
                    this.calendar.time = remindTime
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "${this.calendar.get(
                        Calendar.YEAR)}-${this.calendar.get(Calendar.MONTH) + 1}-${this.calendar.get(Calendar.DAY_OF_MONTH)}  ${this.calendar.get(Calendar.HOUR_OF_DAY)}:${dateFormat.format(this.calendar.get(Calendar.MINUTE).toLong())}"
                }

                4 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "10分钟前提醒"
                    // 10 × 60 gives an offset of -600.
                    val remindTime = DateHelper.offsetDate("${this.beginYear}-$beginMonth-$beginDay $beginHour:$beginMinute", -(10 * 60))
                    this.calendar.time = remindTime
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "${this.calendar.get(
                        Calendar.YEAR)}-${this.calendar.get(Calendar.MONTH) + 1}-${this.calendar.get(Calendar.DAY_OF_MONTH)}  ${this.calendar.get(Calendar.HOUR_OF_DAY)}:${dateFormat.format(this.calendar.get(Calendar.MINUTE).toLong())}"
                }

                5 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "30分钟前提醒"
                    // 30 × 60 gives an offset of -1800.
                    val remindTime = DateHelper.offsetDate("${this.beginYear}-$beginMonth-$beginDay $beginHour:$beginMinute", -(30 * 60))
                    this.calendar.time = remindTime
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "${this.calendar.get(
                        Calendar.YEAR)}-${this.calendar.get(Calendar.MONTH) + 1}-${this.calendar.get(Calendar.DAY_OF_MONTH)}  ${this.calendar.get(Calendar.HOUR_OF_DAY)}:${dateFormat.format(this.calendar.get(Calendar.MINUTE).toLong())}"
                }

                6 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "1小时前提醒"
                    // One hour gives an offset of -3600.
                    val remindTime = DateHelper.offsetDate("${this.beginYear}-$beginMonth-$beginDay $beginHour:$beginMinute", -(60 * 60))
                    this.calendar.time = remindTime
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "${this.calendar.get(
                        Calendar.YEAR)}-${this.calendar.get(Calendar.MONTH) + 1}-${this.calendar.get(Calendar.DAY_OF_MONTH)}  ${this.calendar.get(Calendar.HOUR_OF_DAY)}:${dateFormat.format(this.calendar.get(Calendar.MINUTE).toLong())}"
                }

                7 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "1天前提醒"
                    // -(24 * 60) * 60 is -86400, one day as minutes times 60.
                    val remindTime = DateHelper.offsetDate("${this.beginYear}-$beginMonth-$beginDay $beginHour:$beginMinute", -(24 * 60) * 60)
                    this.calendar.time = remindTime
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "${this.calendar.get(
                        Calendar.YEAR)}-${this.calendar.get(Calendar.MONTH) + 1}-${this.calendar.get(Calendar.DAY_OF_MONTH)}  ${this.calendar.get(Calendar.HOUR_OF_DAY)}:${dateFormat.format(this.calendar.get(Calendar.MINUTE).toLong())}"
                }

                8 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "3天前提醒"
                    // Three days give an offset of -259200.
                    val remindTime = DateHelper.offsetDate("${this.beginYear}-$beginMonth-$beginDay $beginHour:$beginMinute", -((3 * 24 * 60) * 60))
                    this.calendar.time = remindTime
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "${this.calendar.get(
                        Calendar.YEAR)}-${this.calendar.get(Calendar.MONTH) + 1}-${this.calendar.get(Calendar.DAY_OF_MONTH)}  ${this.calendar.get(Calendar.HOUR_OF_DAY)}:${dateFormat.format(this.calendar.get(Calendar.MINUTE).toLong())}"
                }

                9 -> {
                    // custom reminder: 1 = minutes, 2 = hours, 3 = days before start
                    var minutes = 0
                    // data 2 with customType 2 gives 120 minutes and an offset of -7200. A
                    // customType outside 1 to 3 leaves minutes at 0, so the start time is shown
                    // and the title keeps its previous text.
                    when (remindList!![0].customType) {
                        1 -> {
                            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "${remindList!![0].data}分钟前提醒"
                            minutes = remindList!![0].data
                        }

                        2 -> {
                            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "${remindList!![0].data}小时前提醒"
                            minutes = remindList!![0].data * 60
                        }

                        3 -> {
                            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "${remindList!![0].data}天前提醒"
                            minutes = remindList!![0].data * 60 * 24
                        }
                    }
                    val remindTime = DateHelper.offsetDate("${this.beginYear}-$beginMonth-$beginDay $beginHour:$beginMinute", -(minutes * 60))
                    this.calendar.time = remindTime
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "${this.calendar.get(
                        Calendar.YEAR)}-${this.calendar.get(Calendar.MONTH) + 1}-${this.calendar.get(Calendar.DAY_OF_MONTH)}  ${this.calendar.get(Calendar.HOUR_OF_DAY)}:${dateFormat.format(this.calendar.get(Calendar.MINUTE).toLong())}"
                }
            }
        } else {
            (requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule) as ViewGroup).visibility = View.VISIBLE
            // With two or more reminders the row shows only a count, for example 3次 for three
            // items, and the list itself is drawn by the adapter.
            requireView().findViewById<View>(R.id.add_schedule_remind_view1).setBackgroundColor(requireActivity().resources.getColor(R.color.remind_bg_multi, null))
            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "提醒次数"
            requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "${remindList!!.size}次"
            // The start time is handed to the adapter before the list; both calls do nothing while
            // adapter is still null.
            adapter?.setDateTime(beginYear, beginMonth, beginDay, beginHour, beginMinute)
            adapter?.setList(remindList)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result changes nothing. Each request code replaces one setting
        // from the returned extras and refreshes only that setting's view.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            10001 -> {
                val newRemindList = data?.getStringArrayListExtra("remindSettingList") as ArrayList<ReminderItem>
                remindList = newRemindList
                updateRemindList()
            }

            10002 -> {
                // A missing extra gives 0, which updateRepeatView shows as no repeat.
                repeatType = data?.getIntExtra("repeatSettingState", 0)!!
                updateRepeatView(repeatType)
            }

            10003 -> {
                // categoryId falls back to 0 when the extra is absent.
                categoryId = data?.getIntExtra("categoryId", 0)!!
                categoryName = data!!.getStringExtra("categoryString")!!
                requireView().findViewById<TextView>(R.id.add_schedule_type).text = categoryName
            }

            10004 -> {
                // The new remarks are kept in the field that saveSchedule reads, as well as being
                // shown.
                remarks = data?.getStringExtra("remarkString")!!
                requireView().findViewById<TextView>(R.id.add_schedule_remarks).text = remarks
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initViews, so onEvent stops receiving events once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(iconChoiceItem: IconChoiceItem) {
        // Only an event for the current category relabels it, with the repository's current data
        // for that id; events for other ids are ignored.
        if (iconChoiceItem.id == categoryId) {
            requireView().findViewById<TextView>(R.id.add_schedule_type).text =
                ScheduleRepository.getCategory(iconChoiceItem.id)?.data
        }
    }

    // Read by the click handlers of the settings screens.
    fun getCategoryId() = categoryId
    /**
     * getRemindList returns the list object itself, not a copy, so changes made through it show
     * after refreshRemind.
     */
    fun getCategoryName() = categoryName
    fun getRemarks() = remarks
    fun getRemindList() = remindList
    fun refreshRemind() = updateRemindList()
    /**
     * Both refresh wrappers read the start fields, so callers set those before calling.
     */
    fun updateRepeatViewFor(repeatType: Int) = updateRepeatView(repeatType)

    /**
     * Must run before loadScheduleData, setTimeRange or saveSchedule, all of which read schedule.
     */
    fun setSchedule(schedule: Schedule) {
        this.schedule = schedule
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun initViews() {
        // Registered here and unregistered in onDestroy; onEvent receives events only in between.
        EventBus.getDefault().register(this)
        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // spaces are not allowed in the content, strip them as they are typed
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Calling setText inside the watcher fires it again, but the new text has no
                // spaces, so the second pass does nothing. The cursor is then placed at start,
                // where the change began.
                if (s.toString().contains(" ")) {
                    val split = s.toString().split(" ")
                    val stringBuffer = StringBuffer()
                    for (s in split) {
                        stringBuffer.append(s)
                    }
                    requireView().findViewById<EditText>(R.id.add_schedule_edit)?.setText(stringBuffer.toString())
                    requireView().findViewById<EditText>(R.id.add_schedule_edit)?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Keeps the parent from intercepting the gesture while the finger is down, so the
                // text box receives it; on release the parent may intercept again.
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP -> {
                        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.isFocusable = true
                        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.isFocusableInTouchMode = true
                        v.parent.requestDisallowInterceptTouchEvent(false)

                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Dragging clears focusability so a scroll does not focus the box;
                        // ACTION_UP restores both focus flags.
                        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.isFocusable = false
                    }
                }
                // Returning false leaves the event to the EditText's own handling.
                return false
            }
        })
        // Each listener is given this fragment and works through its public members and the
        // accessors above.
        ViewClickBinder.bindClick(requireView().findViewById<TextView>(R.id.add_schedule_begin_time_date), BeginTimeClickListener(this))
        ViewClickBinder.bindClick(requireView().findViewById<TextView>(R.id.add_schedule_end_time_date), EndTimeClickListener(this))
        ViewClickBinder.bindClick(requireView().findViewById<TextView>(R.id.add_schedule_remind), RemindClickListener(this))
        ViewClickBinder.bindClick(requireView().findViewById<TextView>(R.id.add_schedule_repeat), RepeatClickListener(this))
        ViewClickBinder.bindClick(requireView().findViewById<TextView>(R.id.add_schedule_type), TypeClickListener(this))
        ViewClickBinder.bindClick(requireView().findViewById<TextView>(R.id.add_schedule_remarks), RemarkClickListener(this))
        requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Attached here, so updateRemindList fills the list only after initViews has run.
        adapter = ReminderAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule).adapter = adapter
        requireActivity().loadBanner(requireView().findViewById<FrameLayout>(R.id.add_schedule_add_frame))
    }

    override fun getLayoutId(): Int {
        // Every requireView lookup in this class expects the ids from this layout.
        return R.layout.fragment_add_schedule
    }
}
