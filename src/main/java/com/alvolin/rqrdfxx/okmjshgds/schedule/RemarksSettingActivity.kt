/*
 * Lets the user edit a schedule remark and hands it back to the caller as an activity result.
 * start puts the incoming text in the companion's remarks field and launches the screen for a
 * result. initView then reads that field to fill the editor and the count label, so start has to
 * run before the screen is created. The right-title action returns the edited text under
 * "remarkString" with RESULT_OK. Back and the back label finish without setting a result, which
 * the caller sees as cancelled.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.jj.memo.rennelia.R
import com.seltetra.app.ui.base.BaseActivity
import app.cache.data.store.loadBanner
import common.util.core.helper.ImmersiveBarConfig
import app.ui.common.clicks.ViewClickBinder

class RemarksSettingActivity : BaseActivity() {
    companion object {
        /**
         * Evaluates to the companion object itself, so launcher.start(...) reaches the same start
         * method.
         */
        val launcher get() = this
        var remarks: String = ""

        fun start(activity: Activity,  requestCode: Int, remarks: String) {
            this.remarks = remarks
            val intent = Intent(activity, RemarksSettingActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_remarks_setting
    }

    override fun initAd() {
        loadBanner(findViewById(R.id.remarks_setting_ad_frame))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val immersiveBarConfig=ImmersiveBarConfig
        immersiveBarConfig.setup(this, findViewById(R.id.remarks_setting_rl_top))
        immersiveBarConfig.setImmersive(this, true)
        findViewById<EditText>(R.id.remarks_setting_edit_remarks).setText(remarks)
        // The counter shows the current length over 30; for example, a 12-character remark gives
        // "12/30". The number is only displayed, and nothing here trims the text.
        findViewById<TextView>(R.id.remarks_setting_remarks_quantity).setText(remarks.length.toString() + "/30")
        findViewById<TextView>(R.id.remarks_setting_back).setOnClickListener {
            finish()
        }

        ViewClickBinder.bind(findViewById(R.id.remarks_setting_right_title),object : ViewClickBinder.ClickAction {
            override fun onAction() {
                val intent = Intent()
                intent.putExtra("remarkString", findViewById<EditText>(R.id.remarks_setting_edit_remarks).text.toString())
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        findViewById<EditText>(R.id.remarks_setting_edit_remarks).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
               // Refreshes the same counter after every edit, using the new length of the
               // Editable.
               findViewById<TextView>(R.id.remarks_setting_remarks_quantity).setText("" + s?.length + "/30")
            }
        })
    }
 }
