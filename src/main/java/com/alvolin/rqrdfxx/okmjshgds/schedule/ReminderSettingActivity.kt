/*
 * Lets the user pick which reminders a schedule entry gets, using nine check boxes, and returns
 * the choice to the caller as an activity result. The caller passes its list through start(),
 * which keeps it in the companion's reminderList. applyReminderSettings reads that list to tick
 * boxes. When the user saves, collectReminderSettings clears and refills that same list object
 * from the boxes. Box 1 is kept exclusive of boxes 2 to 9, box 9 carries two extra values chosen
 * in a CustomDateDialog, and leaving by back or cancel asks for confirmation and sets no result.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jj.memo.rennelia.R
import com.seltetra.app.ui.base.BaseActivity
import app.cache.data.store.ViewContainerHelper
import app.cache.data.store.CameraRepositoryProxy.ConfirmDialog
import app.memo.ui.dialog.customdate.CustomDateDialog
import common.util.core.helper.ImmersiveBarConfig
import app.ui.common.clicks.ViewClickBinder
import java.io.Serializable

class ReminderSettingActivity : BaseActivity() {

    /**
     * Picker for box 9's custom reminder; a new dialog replaces it on every tap of that box.
     */
    private var picker: CustomDateDialog? = null
    /**
     * Confirmation shown before leaving without saving; each request builds a new instance.
     */
    private var noticeDialog: ConfirmDialog? = null
    /**
     * Values of the custom reminder, given to the picker as its starting state and written into
     * the type 9 item on save. Both start at 1 and are overwritten by a type 9 entry in
     * reminderList or by the picker's callback.
     */
    private var reminderData = 1
    private var reminderCustomType = 1

    /**
     * Ticks one box for each entry of type 1 to 9 in reminderList and skips any other type, so a
     * list with only such entries leaves every box unticked. A null or empty list ticks box 1 as
     * the default.
     */
    override fun applyReminderSettings() {
        if (reminderList?.isNotEmpty() == true) {
            reminderList?.let {
                for (i in it.indices) {
                    if (it[i].type == 1) {
                        findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = true
                    } else if (it[i].type == 2) {
                        findViewById<CheckBox>(R.id.reminder_setting_state2).isChecked = true
                    } else if (it[i].type == 3) {
                        findViewById<CheckBox>(R.id.reminder_setting_state3).isChecked = true
                    } else if (it[i].type == 4) {
                        findViewById<CheckBox>(R.id.reminder_setting_state4).isChecked = true
                    } else if (it[i].type == 5) {
                        findViewById<CheckBox>(R.id.reminder_setting_state5).isChecked = true
                    } else if (it[i].type == 6) {
                        findViewById<CheckBox>(R.id.reminder_setting_state6).isChecked = true
                    } else if (it[i].type == 7) {
                        findViewById<CheckBox>(R.id.reminder_setting_state7).isChecked = true
                    } else if (it[i].type == 8) {
                        findViewById<CheckBox>(R.id.reminder_setting_state8).isChecked = true
                    } else if (it[i].type == 9) {
                        findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = true
                        // A type 9 entry also restores the picker's values, so reopening it starts
                        // from the saved choice. If there are several type 9 entries, the last one
                        // wins.
                        reminderData = it[i].data
                        reminderCustomType = it[i].customType
                    }
                }
            }
        } else {
            findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = true
        }

    }

    override fun getLayoutId(): Int {
        // layout resource of the reminder settings screen
        return R.layout.activity_reminder_setting
    }

    /**
     * Back does not close the screen directly; the confirmation dialog decides, and confirming
     * finishes without setting a result.
     */
    override fun onBackPressed() {
        showNoticeDialog()
    }

    // Falls back to the default reminder when no other option is checked
    private fun checkDefaultReminder() {
        // Called from the listeners of boxes 2 to 9 after the user unticks one. This only ever
        // ticks box 1 and never clears it, and it leaves box 1 alone while any other box is still
        // ticked.
        if (!findViewById<CheckBox>(R.id.reminder_setting_state2).isChecked &&
                !findViewById<CheckBox>(R.id.reminder_setting_state3).isChecked &&
                !findViewById<CheckBox>(R.id.reminder_setting_state4).isChecked &&
                !findViewById<CheckBox>(R.id.reminder_setting_state5).isChecked &&
                !findViewById<CheckBox>(R.id.reminder_setting_state6).isChecked &&
                !findViewById<CheckBox>(R.id.reminder_setting_state7).isChecked &&
                !findViewById<CheckBox>(R.id.reminder_setting_state8).isChecked &&
                !findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked) {
            findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = true
        }
    }

    /**
     * Each call builds a fresh dialog and overwrites noticeDialog. Only the confirm callback is
     * handled here, and it finishes the activity.
     */
    private fun showNoticeDialog() {
        noticeDialog = ConfirmDialog(this)
        noticeDialog?.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener{
            override fun onConfirm() {
                finish()
            }
        })
        noticeDialog?.show()
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // The top bar is handed to ImmersiveBarConfig before it is enabled for this activity.
        val rl_reminder_top = findViewById<RelativeLayout>(R.id.rl_reminder_top)
        ImmersiveBarConfig.setup(this, rl_reminder_top)
        ImmersiveBarConfig.enable(this, true)

        val confirmTip = findViewById<TextView>(R.id.reminder_setting_tip)
        // The tip text inserts the app name from resources twice.
        confirmTip.text = "提示：只有当您开启了" + resources.getString(R.string.app_name) + "的系统通知，并且将" + resources.getString(R.string.app_name) + "加入了360手机助手、手机管家等管理软件的通知白名单，您才能收到日程提醒"

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            showNoticeDialog()
        }
        // Save rebuilds reminderList from the boxes, then returns it as a Serializable extra under
        // "remindSettingList" with RESULT_OK. If the list is null or ends up empty because no box
        // is ticked, finish() runs with no result set, and the caller receives RESULT_CANCELED.
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_right_title), object : ViewClickBinder.OnClick {
            override fun onClick() {
                collectReminderSettings()
                reminderList?.let {
                    if (it.size > 0) {
                        val intent = Intent()
                        intent.putExtra("remindSettingList", it as Serializable)
                        setResult(RESULT_OK, intent)
                    }
                }
                finish()
            }
        })
        // Ticking box 1 unticks boxes 2 to 9; unticking box 1 does nothing here. The changes made
        // here reach those boxes' listeners, which ignore them because those boxes are not
        // pressed.
        findViewById<CheckBox>(R.id.reminder_setting_state1).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state2).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state3).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state4).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state5).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state6).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state7).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state8).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = false
            }

        }
        // Boxes 2 to 9 share this pattern. The isPressed guard makes the listener act only on a
        // user's tap, not on changes made by code such as box 1's listener or
        // applyReminderSettings. Ticking clears box 1; unticking falls back to box 1 when no other
        // box stays ticked.
        findViewById<CheckBox>(R.id.reminder_setting_state2).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state2).isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
            } else {
                checkDefaultReminder()
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state3).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state3).isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
            } else {
                checkDefaultReminder()
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state4).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state4).isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
            } else {
                checkDefaultReminder()
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state5).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state5).isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
            } else {
                checkDefaultReminder()
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state6).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state6).isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
            } else {
                checkDefaultReminder()
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state7).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state7).isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
            } else {
                checkDefaultReminder()
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state8).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state8).isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
            } else {
                checkDefaultReminder()
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state9).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state9).isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
            } else {
                checkDefaultReminder()
            }
        }
        // CompoundButton toggles the box before calling the click listener, so this runs after the
        // tap has already changed box 9. Box 9 is forced back on, and the picker opens at the
        // current custom values, whatever the tap did.
        findViewById<CheckBox>(R.id.reminder_setting_state9).setOnClickListener {
            findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = true
            picker = CustomDateDialog(this, reminderCustomType, reminderData)
            picker?.callback = object : CustomDateDialog.Callback {
                // Choosing a value keeps box 9 ticked and stores the pair that
                // collectReminderSettings later puts in the type 9 item.
                override fun onDateSelected(customType: Int, data: Int) {
                    findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = true
                    reminderData = data
                    reminderCustomType = customType
                }

                // Cancelling unticks box 9 even if it was ticked before the tap, so no type 9 item
                // is saved unless the box is ticked again.
                override fun cancel() {
                    findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = false
                }
            }
            picker?.show()
        }
        // The frame is passed to ViewContainerHelper.show together with this activity.
        val flBanner = findViewById<FrameLayout>(R.id.reminder_setting_ad_frame)
        ViewContainerHelper.show(this, flBanner)
    }

    companion object {
        val launcher get() = this
        /**
         * Held in the companion, so it is shared with the caller and outlives this activity
         * instance. start() must set it before the screen opens, or applyReminderSettings falls
         * back to box 1 and every add in collectReminderSettings does nothing.
         */
        var reminderList: MutableList<ReminderItem>? = null
        /**
         * Stores the caller's list by reference and launches this screen for a result with the
         * given request code. The object the caller passed is the one that is cleared and refilled
         * on save.
         */
        fun start(activity: Activity, requestCode: Int, reminders: MutableList<ReminderItem>?) {
            reminderList = reminders
            val intent = Intent(activity, ReminderSettingActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Clears the shared list, then adds one ReminderItem for each ticked box, in box order 1 to 9.
     * Boxes 1 to 8 each add a fixed second value for their type, and box 9 adds reminderData and
     * reminderCustomType. Because the list is cleared first, the caller's original entries are
     * gone even before the result is delivered.
     */
    private fun collectReminderSettings() {
        reminderList?.clear()
        if (findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked) {
            reminderList?.add(ReminderItem(1, -1))
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state2).isChecked) {
            reminderList?.add(ReminderItem(2, 0))
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state3).isChecked) {
            reminderList?.add(ReminderItem(3, 5))
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state4).isChecked) {
            reminderList?.add(ReminderItem(4, 10))
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state5).isChecked) {
            reminderList?.add(ReminderItem(5, 30))
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state6).isChecked) {
            reminderList?.add(ReminderItem(6, 60))
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state7).isChecked) {
            reminderList?.add(ReminderItem(7, 1440))
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state8).isChecked) {
            reminderList?.add(ReminderItem(8, 4320))
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked) {
            reminderList?.add(ReminderItem(9, reminderData, reminderCustomType))
        }
    }
}
