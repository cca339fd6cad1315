/*
 * Collects a feedback message and an 11-character contact number, lets the user pick a category,
 * then builds a FeedbackRequest and hands it to FeedbackViewModel.submit. Whatever string the view
 * model later posts on result is toasted, and the activity closes. The launch extra read in
 * initView sets type, and the radio group sets feedbackType. The nested listener classes read both
 * through their activity reference at click time. When type is 11, both submitting and opening the
 * contact dialog go through ViewContainerHelper.runAfterAd as lambdas instead of running directly.
 */
package com.alvolin.rqrdfxx.okmjshgds.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.utils.common.helper.Device
import app.utils.common.helper.AppInfo
import common.util.core.helper.ImmersiveBarConfig
import core.common.util.helper.PrefsStore
import android.text.TextUtils
import app.cache.data.store.ToastUtils
import app.cache.data.store.ViewContainerHelper
import com.jj.memo.rennelia.R
import com.common.data.bean.FeedbackRequest
import com.app.memo.ui.base.BaseActivity2
import com.logic.viewmodel.feedback.FeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Supplies its view model, layout and view wiring to BaseActivity2 through the overridden hooks;
 * type, feedbackType and the lazily built dialog are the only state it keeps.
 */
class FeedbackActivity : BaseActivity2<FeedbackViewModel>() {
    override fun createViewModel(): FeedbackViewModel {
        // Resolves the view model through Koin, with no qualifier and no parameters.
        return getViewModel(FeedbackViewModel::class, null, null)
    }

    override fun observeViewModel() {
        // Every emitted string ends the page, so a second submission cannot happen after the first
        // result arrives.
        viewModel.result.observe(this) { string: String ->
            ToastUtils.show(string)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Writes true under "isFirst" every time this page is initialised.
        PrefsStore.put("isFirst", true)
        // The top bar is attached first and the immersive setup applied after it.
        ImmersiveBarConfig.helper.attach(this, findViewById<ConstraintLayout>(R.id.rl_top))
        ImmersiveBarConfig.helper.initImmersive(this)
        // With no intent, type keeps its initial 1 and the title keeps whatever the layout
        // defines.
        if (intent != null) {
            // type 11 opens the page as a complaint/report form
            type = intent.getIntExtra("jubao_type", 0)
            // Any value other than 11, including the default 0 when the extra is absent, gets the
            // second title.
            if (type == 11) {
                val textView = findViewById<TextView>(R.id.tv_title)
                textView.text = "投诉举报"
            } else {
                val textView = findViewById<TextView>(R.id.tv_title)
                textView.text = "意见反馈"
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val etIdea = findViewById<EditText>(R.id.et_idea)
        etIdea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Reads the field's current length instead of s, and toasts on every change at 200 or
            // more characters, so each keystroke past that repeats the toast; deleting from 200 to
            // 199 shows nothing.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val etIdea1 = findViewById<EditText>(R.id.et_idea)
                if (etIdea1.text.length >= 200) {
                    ToastUtils.show("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        val etPhone = findViewById<EditText>(R.id.et_phone)
        etPhone.addTextChangedListener(PhoneTextWatcher())
        val radioGroup = findViewById<RadioGroup>(R.id.rg_feedback)
        // Each branch records a category code (1, 2, 3 or 99) and gives the checked button the
        // select colour while resetting the other three; if nothing is ever checked, feedbackType
        // stays 1.
        radioGroup.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    val radioButtonJy = findViewById<RadioButton>(R.id.rb_jy)
                    radioButtonJy.setTextColor(this.resources.getColor(R.color.feed_back_text_select_color))
                    val radioButtonTs = findViewById<RadioButton>(R.id.rb_ts)
                    radioButtonTs.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                    val radioButtonGz = findViewById<RadioButton>(R.id.rb_gz)
                    radioButtonGz.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                    val radioButtonQt = findViewById<RadioButton>(R.id.rb_qt)
                    radioButtonQt.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                }

                R.id.rb_ts -> {
                    feedbackType = 2
                    val radioButtonJy1 = findViewById<RadioButton>(R.id.rb_jy)
                    radioButtonJy1.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                    val radioButtonTs1 = findViewById<RadioButton>(R.id.rb_ts)
                    radioButtonTs1.setTextColor(this.resources.getColor(R.color.feed_back_text_select_color))
                    val radioButtonGz1 = findViewById<RadioButton>(R.id.rb_gz)
                    radioButtonGz1.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                    val radioButtonQt1 = findViewById<RadioButton>(R.id.rb_qt)
                    radioButtonQt1.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                }

                R.id.rb_gz -> {
                    feedbackType = 3
                    val radioButtonJy2 = findViewById<RadioButton>(R.id.rb_jy)
                    radioButtonJy2.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                    val radioButtonTs2 = findViewById<RadioButton>(R.id.rb_ts)
                    radioButtonTs2.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                    val radioButtonGz2 = findViewById<RadioButton>(R.id.rb_gz)
                    radioButtonGz2.setTextColor(this.resources.getColor(R.color.feed_back_text_select_color))
                    val radioButtonQt2 = findViewById<RadioButton>(R.id.rb_qt)
                    radioButtonQt2.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                }

                R.id.rb_qt -> {
                    feedbackType = 99
                    val radioButtonJy3 = findViewById<RadioButton>(R.id.rb_jy)
                    radioButtonJy3.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                    val radioButtonTs3 = findViewById<RadioButton>(R.id.rb_ts)
                    radioButtonTs3.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                    val radioButtonGz3 = findViewById<RadioButton>(R.id.rb_gz)
                    radioButtonGz3.setTextColor(this.resources.getColor(R.color.feed_back_normal_color))
                    val radioButtonQt3 = findViewById<RadioButton>(R.id.rb_qt)
                    radioButtonQt3.setTextColor(this.resources.getColor(R.color.feed_back_text_select_color))
                }
            }
        }
        // A view holds one click listener, so this one replaces the listener set earlier on
        // iv_back; both just finish the activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view: View? -> this.finish() }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(FeedbackSubmitListener(this))
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener(ContactClickListener(this))
    }

    override fun initData() {}

    class PhoneTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Kept as a nested class holding the activity, so it reads views and the type/feedbackType
     * fields at the moment of the click.
     */
    private class FeedbackSubmitListener(private val activity: FeedbackActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // Counts raw characters before any trimming, so the number must be exactly 11
            // characters long, spaces included.
            if (activity.findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                ToastUtils.show("请输入正确的手机号码")
                return
            }
            // Trimming drops every character at or below ' ', so text made only of spaces or
            // control characters counts as empty.
            if (TextUtils.isEmpty(
                    activity.findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                ) || TextUtils.isEmpty(
                    activity.findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                )
                || activity.findViewById<EditText>(R.id.et_phone).text.toString().length != 11
            ) {
                ToastUtils.show("反馈内容或者联系人不能为空")
                return
            }
            // The request carries the fixed source "ljbwl", app version, device id, both trimmed
            // inputs and the selected category code.
            val vo = FeedbackRequest()
            vo.appSource = "ljbwl"
            vo.appVersion = AppInfo.appVersion
            vo.deviceId = Device.deviceId
            vo.content = activity.findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            vo.contactInformation = activity.findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            vo.feedbackType = activity.feedbackType

            // For type 11 the submit call is deferred into a lambda given to runAfterAd; otherwise
            // it runs at once.
            if (activity.type == 11) {
                ViewContainerHelper.runAfterAd(activity) { activity.viewModel.submit(vo) }
            } else {
                activity.viewModel.submit(vo)
            }
        }
    }

    /**
     * The dialog is built once and reused, but its content view and button listeners are set again
     * on every call.
     */
    fun showContactDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.DialogTheme)
        }
        dialog!!.setContentView(R.layout.custom_contact_dialog)
        dialog!!.findViewById<View>(R.id.rl_back).setOnClickListener { v: View? -> dialog!!.dismiss() }
        // Copies a fixed text to the clipboard and confirms with a toast built on the application
        // context.
        dialog!!.findViewById<View>(R.id.tv_copy_code).setOnClickListener { v: View? ->
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", "123456789")
            clipboard.setPrimaryClip(clip)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    /**
     * Uses the same type 11 branching as submission, routing the dialog through runAfterAd.
     */
    private class ContactClickListener(private val activity: FeedbackActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (activity.type == 11) {
                ViewContainerHelper.runAfterAd(activity) { activity.showContactDialog() }
            } else {
                activity.showContactDialog()
            }
        }
    }

    /**
     * Set only from the intent in initView; read by both listener classes.
     */
    var type = 1
        private set
    /**
     * Written by the radio listener and copied into the request when the user submits.
     */
    var feedbackType = 1
    /**
     * Null until the first showContactDialog call, which creates it.
     */
    private var dialog: Dialog? = null
}
