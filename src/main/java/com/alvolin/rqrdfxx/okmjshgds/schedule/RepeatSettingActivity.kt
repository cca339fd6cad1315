/*
 * Lets the user pick how a schedule repeats and returns the choice as an activity result. start
 * copies the starting type and the begin date into companion fields that initView reads, so it
 * must be called before the screen opens. The radio group writes each selection into repeatType
 * and refreshes the summary label. Back and cancel compare repeatType with initialRepeat and ask
 * for confirmation through ConfirmDialog only when the two differ. The right-title action returns
 * repeatType under "repeatSettingState".
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.jj.memo.rennelia.R
import com.seltetra.app.ui.base.BaseActivity
import app.cache.data.store.loadBanner
import common.util.core.helper.ImmersiveBarConfig
import app.ui.common.clicks.ViewClickBinder
import app.cache.data.store.CameraRepositoryProxy.ConfirmDialog
import app.cache.data.store.CameraRepositoryProxy.DateHelper

class RepeatSettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
       return R.layout.activity_repeat_setting
    }

    override fun initAd() {
        loadBanner(findViewById(R.id.repeat_setting_ad_frame))
    }

    override fun onBackPressed() {
        // For example, if the screen opens with type 1 and the user picks the third option, 2
        // differs from 1 and the dialog appears. If the user picks the second option again, 1 is
        // restored and back closes at once.
        if (initialRepeat!=repeatType) {
            showExitConfirm()
        } else {
            finish()
        }

    }
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val immersiveBarConfig=ImmersiveBarConfig
        immersiveBarConfig.setup(this, findViewById(R.id.rl_repeat_setting_top))
        immersiveBarConfig.setImmersive(this, true)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (initialRepeat!=repeatType){
                showExitConfirm()
            }else{
                finish()
            }

        }
        ViewClickBinder.bind(findViewById(R.id.tv_right_title),object : ViewClickBinder.ClickAction {
            override fun onAction() {
                val intent = Intent()
                // Only repeatType goes back; the begin date is not returned.
                intent.putExtra("repeatSettingState", repeatType)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        // This listener is registered before the initial selection below. Checking the starting
        // button therefore also fires it, which rewrites repeatType with the same value and sets
        // the label.
        findViewById<RadioGroup>(R.id.schedule_repeat_radio_all).setOnCheckedChangeListener { _, checkId ->
            when(checkId){
                R.id.schedule_repeat_radio_one->{
                    repeatType=0
                    findViewById<TextView>(R.id.repeat_setting_checked).text="不重复"
                }
                R.id.schedule_repeat_radio_two->{
                    repeatType=1
                    findViewById<TextView>(R.id.repeat_setting_checked).text="每天"
                }
                R.id.schedule_repeat_radio_three->{
                    repeatType=2
                    // The begin date is used only here, to build the weekday text that follows the
                    // prefix.
                    findViewById<TextView>(R.id.repeat_setting_checked).text="每"+  DateHelper.getWeekday(beginYear, beginMonth, beginDay)
                }
            }
        }
        // Restores the starting choice. A repeatType outside 0..2 checks no button and leaves the
        // label as the layout sets it.
        when(repeatType){
            0->{
                findViewById<RadioButton>(R.id.schedule_repeat_radio_one).isSelected=true
                findViewById<RadioButton>(R.id.schedule_repeat_radio_one).isChecked=true
                findViewById<TextView>(R.id.repeat_setting_checked).text="不重复"
            }
            1->{
                findViewById<RadioButton>(R.id.schedule_repeat_radio_two).isSelected=true
                findViewById<RadioButton>(R.id.schedule_repeat_radio_two).isChecked=true
                findViewById<TextView>(R.id.repeat_setting_checked).text="每天"
            }
            2->{
                findViewById<RadioButton>(R.id.schedule_repeat_radio_three).isSelected=true
                findViewById<RadioButton>(R.id.schedule_repeat_radio_three).isChecked=true
                findViewById<TextView>(R.id.repeat_setting_checked).text="每"+  DateHelper.getWeekday(beginYear, beginMonth, beginDay)
            }
        }
    }
    private var confirmDialog: ConfirmDialog?=null
    /**
     * A new dialog is built on every call and kept in confirmDialog. Only its confirm callback
     * closes the screen; otherwise the user stays on it with the current selection.
     */
    fun showExitConfirm(){
        confirmDialog= ConfirmDialog(this)
        confirmDialog?.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        confirmDialog?.show()
    }
    companion object {
        val launcher get() = this
        /**
         * Stays unchanged after start, so back and cancel can tell whether the selection moved.
         */
        var initialRepeat:Int=0
        var beginYear:Int=0
        var beginMonth:Int=0
        // 0 = no repeat, 1 = every day, 2 = text built by DateHelper
        var repeatType:Int=0
        var beginDay:Int=0
        /**
         * type is the starting repeat type; year, month and day are the schedule's begin date.
         */
        fun start(
            activity: Activity,requestCode: Int, type: Int, year:Int,  month:Int, day:Int) {
           // Both fields get the same type, so an untouched screen closes without the confirmation
           // dialog.
           initialRepeat=type
           repeatType=type
           beginYear=year
           beginMonth=month
           beginDay=day
            val intent = Intent(activity, RepeatSettingActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
