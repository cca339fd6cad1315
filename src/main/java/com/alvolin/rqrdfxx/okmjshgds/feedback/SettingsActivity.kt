/*
 * Builds a settings screen. On setup it styles a hint line, shows the app version, mirrors a push
 * switch stored in PrefsStore, and binds each row to an action passed through
 * ViewContainerHelper.runAfterAgree. Update checking fetches a remote config in lifecycleScope,
 * parses its JSON value into VersionInfo, and opens UpdateDialog when VersionCompare.isNewer
 * returns true. Most other outcomes show the same "latest version" toast. Account cancellation and
 * agreement revocation both call clearLoginInfo and then post resetAndRestart on delayHandler,
 * which resets preferences and restarts the app 3000 ms later. The activity registers with
 * EventBus in onSetupDone and unregisters in onDestroy, calling refreshUserInfo on each
 * ConfigEvent.
 */
package com.alvolin.rqrdfxx.okmjshgds.feedback

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import com.app.module.ui.base.BaseActivity
import com.data.model.config.ConfigEvent
import com.common.data.bean.ConfigRequest
import com.data.model.config.VersionInfo
import com.google.gson.Gson
import com.jj.memo.rennelia.R
import com.lib.widget.span.TextStyler
import app.utils.common.helper.AppInfo
import core.common.util.helper.AppRestarter
import core.common.util.helper.ChannelUtil
import common.util.core.helper.ImmersiveBarConfig
import core.common.util.helper.NetworkUtil
import core.common.util.helper.PageInit
import core.common.util.helper.PrefsStore
import app.cache.data.store.ToastUtils
import core.common.util.helper.VersionCompare
import app.ui.common.clicks.ViewClickBinder
import app.cache.data.store.ViewContainerHelper
import core.feature.support.impl.PrivacySwitch
import app.data.remote.api.ApiClient
import core.ui.widget.view.agreement.AgreementHelper
import core.ui.widget.view.dialog.impl.ConfirmCancelDialog
import core.ui.widget.view.dialog.impl.UpdateDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsActivity : BaseActivity() {

    /**
     * Replaced by a new instance each time checkForUpdate finds a newer version; the old one is
     * not reused.
     */
    var updateDialog: UpdateDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_profile
    }

    /**
     * Created lazily in showCancelAccountDialog with 1 as the second constructor argument and kept
     * for later clicks.
     */
    var cancelAccountDialog: ConfirmCancelDialog? = null

    // 单例保存Dialog，避免频繁创建销毁
    var deleteUserDialog: ConfirmCancelDialog? = null

    // 单例保存Dialog，避免频繁创建销毁
    var confirmCancelDialog: ConfirmCancelDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    override fun onDestroy() {
        super.onDestroy()
        // 移除Handler的所有回调，避免任务返回主线程
        mainHandler.removeCallbacksAndMessages(null)
        // Pairs with the register call in onSetupDone, so a destroyed instance stops receiving
        // ConfigEvent.
        EventBus.getDefault().unregister(this)
    }

    override fun onSetupDone(bundle: Bundle?) {
        PageInit.init()
        PrefsStore.put("isFirst", true)
        PrefsStore.put("isFirst1", true)
        // From here on, onEvent can be called; EventBus throws if the same subscriber registers
        // twice, so this must run once per instance.
        EventBus.getDefault().register(this)
        refreshUserInfo()

        // Three text segments are queued, each followed by a color call. The middle one uses a
        // literal hex color and the other two use R.color.color_333333; apply() runs last.
        val styler = TextStyler.of(findViewById<TextView>(R.id.tv_xf_hint))

        styler.text("修复后预计提升")
        styler.color(resources.getColor(R.color.color_333333))
        styler.text("20%")
        styler.color(Color.parseColor("#F4422E"))
        styler.text("不卡慢")
        styler.color(resources.getColor(R.color.color_333333))

        styler.apply()

        val rl_pro_top: RelativeLayout = findViewById(R.id.rl_pro_top)
        // 调用工具类应用配置
        ImmersiveBarConfig.applyTo(this, rl_pro_top)

        findViewById<TextView>(R.id.tv_version).text = "V " + AppInfo.versionName()

        // This block is hidden on every setup, whatever the stored state.
        findViewById<LinearLayout>(R.id.ll_set).visibility = View.GONE

        // 从本地存储读取开关状态
        updatePushCheck()


        // The click flips the button's current selected state and stores it under "isPush";
        // updatePushCheck then reads it back. For example, selected true stores false, and the
        // icon becomes new_hp_not_push.
        findViewById<ImageButton>(R.id.iv_check).setOnClickListener {
            ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                PrefsStore.put("isPush", !findViewById<ImageButton>(R.id.iv_check).isSelected)
                updatePushCheck()
            }
        }

        // Like the push switch, every row below routes its action through runAfterAgree with this
        // activity; only the back button in initListener does not.
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_update1), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                    checkForUpdate()
                }
            }
        })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_invite1), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                    // Four rows share this AgreementHelper.open call and differ only in the key
                    // and the title shown, so another agreement page needs just another key and
                    // title pair.
                    AgreementHelper.open(
                        this@SettingsActivity,
                        "user_agreement",
                        "用户协议"
                    )
                }
            }
        })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_gywm), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                    val intent = Intent(this@SettingsActivity, AboutActivity::class.java)
                    startActivity(intent)
                }
            }
        })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_yjfk), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                    startActivity(Intent(this@SettingsActivity, FeedbackActivity::class.java))
                }
            }
        })

        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_ys), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                    AgreementHelper.open(
                        this@SettingsActivity,
                        "privacy_agreement",
                        "隐私协议"
                    )
                }
            }
        })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_sdk), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                    AgreementHelper.open(
                        this@SettingsActivity,
                        "sdk_list_agreement",
                        "第三方SDK列表"
                    )
                }
            }
        })

        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_detailed), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                    AgreementHelper.open(
                        this@SettingsActivity,
                        "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )
                }
            }
        })

        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_account_unregist), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                    //注销账户
                    if (confirmCancelDialog == null) {
                        // Built once with 0 as the second argument, while the listener is set
                        // again on every click. Confirming opens showCancelAccountDialog, so
                        // cancellation needs two confirmations.
                        confirmCancelDialog = ConfirmCancelDialog(this@SettingsActivity, 0)
                    }

                    confirmCancelDialog?.setOnConfirmListener(object : ConfirmCancelDialog.OnConfirmListener {
                        override fun onConfirm() {
                            showCancelAccountDialog()
                        }
                    })

                    confirmCancelDialog?.show()
                }
            }
        })

        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_delete_user), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ViewContainerHelper.runAfterAgree(this@SettingsActivity) {
                    if (deleteUserDialog == null) {
                        // Built with the one-argument constructor, unlike the two dialogs that
                        // pass 0 or 1.
                        deleteUserDialog = ConfirmCancelDialog(this@SettingsActivity)
                    }

                    deleteUserDialog?.setOnConfirmListener(object : ConfirmCancelDialog.OnConfirmListener {
                        override fun onConfirm() {
                            Toast.makeText(this@SettingsActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            clearLoginInfo()

                            // The toast text promises 3 s, so this delay and that text must change
                            // together.
                            delayHandler.postDelayed(resetAndRestart, 3000)
                        }
                    })

                    deleteUserDialog?.show()
                }
            }
        })

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initListener() {
        val vv = findViewById<ImageView>(R.id.iv_pro_back)
        vv.setOnClickListener {
            finish()
        }
    }


    /**
     * Writes logged-out values for the three login keys, then calls refreshUserInfo. Both confirm
     * paths call this before posting resetAndRestart.
     */
    fun clearLoginInfo() {

        // 清除登录信息
        PrefsStore.put("is_login", false)
        PrefsStore.put("login_token", "") //用户唯一标识
        PrefsStore.put("login_phone", "")
        refreshUserInfo()
    }

    val resetAndRestart = Runnable {
        // Drops every other pending post on delayHandler. If cancellation and revocation were both
        // confirmed within 3 s, two posts are queued, and the first to run removes the second, so
        // the restart runs once.
        delayHandler.removeCallbacksAndMessages(null)
        // Privacy is switched off, push is reset to false and "selectColor" to -1 before
        // restarting, so the restarted app starts from these values.
        PrivacySwitch.setEnabled(false)
        PrefsStore.put("isPush", false)
        PrefsStore.put("selectColor", -1)


        AppRestarter.get().restart()

    }

    /**
     * Reached only from confirmCancelDialog's confirm listener. The dialog is reused, but its
     * listener is reassigned on each call.
     */
    fun showCancelAccountDialog() {
        if (cancelAccountDialog == null) {
            cancelAccountDialog = ConfirmCancelDialog(this, 1)
        }

        cancelAccountDialog?.setOnConfirmListener(object : ConfirmCancelDialog.OnConfirmListener {
            override fun onConfirm() {
                clearLoginInfo()
                Toast.makeText(this@SettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                delayHandler.postDelayed(resetAndRestart, 3000)
            }
        })


        cancelAccountDialog?.show()
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onResume() {
        super.onResume()
    }


    /**
     * Both runnables read this field only when they run, so declaring it below resetAndRestart is
     * fine: it is set once construction finishes.
     */
    private var delayHandler: Handler = Handler(Looper.getMainLooper())


    private fun checkForUpdate() {
        // Built before the network check, so it goes unused when there is no network.
        val req = ConfigRequest().apply {
            appSource = "ljbwl"
            channelName = ChannelUtil.channelName(this@SettingsActivity)
            configKey = "version_message_info"
        }

        // 无网络直接提示已是最新版本
        if (!NetworkUtil.hasNetwork()) {
            ToastUtils.show("您已是最新版本")
            return
        }

        // lifecycleScope cancels this coroutine when the activity is destroyed, so a slow response
        // cannot open a dialog afterwards.
        lifecycleScope.launch {
            try {

                val service = ApiClient(1).getApiService()
                val response = service.getConfigInfo(req)

                // 校验响应有效性
                if (response.code != 200 || response.data?.configValue.isNullOrEmpty()) {
                    ToastUtils.show("您已是最新版本")
                    return@launch
                }

                val configData = response.data!!
                val gson = Gson()
                // Gson.fromJson can return null, so remoteInfo is nullable and checked below.
                val remoteInfo: VersionInfo? =
                    gson.fromJson(configData.configValue, VersionInfo::class.java)

                // 判断是否有新版本
                if (configData.status != 1) {
                    ToastUtils.show("您已是最新版本")
                    return@launch
                }

                // When versionId is null, neither a dialog nor a toast appears.
                if (remoteInfo?.versionId != null) {
                    // The local version goes first and the remote second. A missing versionBody,
                    // downloadUrl or mustUpdate makes its !! throw; the catch below turns that,
                    // like any network or parse error, into the "latest version" toast.
                    if (VersionCompare.isNewer(AppInfo.versionName(), remoteInfo.versionId!!)) {
                        // 有新版本，显示弹窗
                        updateDialog = UpdateDialog(
                            this@SettingsActivity,
                            remoteInfo.versionId!!,
                            remoteInfo.versionBody!!,
                            remoteInfo.downloadUrl!!,
                            remoteInfo.mustUpdate!!
                        ).apply { show() }
                    } else {
                        ToastUtils.show("您已是最新版本")
                    }
                }

            } catch (e: Exception) {
                // 异常统一提示最新版本
                ToastUtils.show("您已是最新版本")
            }
        }
    }

    private fun updatePushCheck() {
        // The selected state is set from storage first, and the icon is then chosen from that
        // state, so the two cannot disagree.
        findViewById<ImageButton>(R.id.iv_check).setSelected(PrefsStore.getBoolean("isPush"))
        // 更新图标
        if (findViewById<ImageButton>(R.id.iv_check).isSelected) {
            findViewById<ImageButton>(R.id.iv_check).setImageResource(R.drawable.new_hp_push); // 开关已开启
        } else {
            findViewById<ImageButton>(R.id.iv_check).setImageResource(R.drawable.new_hp_not_push); // 开关已关闭
        }

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Any exception from the superclass handling is caught and dropped, so a failing
            // result does not end this screen.
            super.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {

        }
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so
     * refreshUserInfo can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConfigEvent) {
        refreshUserInfo()
    }

    fun refreshUserInfo() {}

}
