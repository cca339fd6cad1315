/*
 * Shows a splash screen that stores agreement page URLs and, once privacy consent is recorded,
 * opens the home screen after a delay. On view setup it first fills the agreement URLs, either
 * from fixed values or from a background request, and then checks consent. If consent is already
 * stored it proceeds at once; otherwise the agreement dialog's agree path saves consent, notifies
 * the application object and proceeds. Proceeding posts a delayed runnable on handler, and
 * onDestroy clears both handlers so that a pending start does not fire once the activity is
 * destroyed.
 */
package com.alvolin.rqrdfxx.okmjshgds.mxnahds

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.rennelia.memo.app.HomeActivity
import com.rennelia.memo.app.R
import com.alvolin.rqrdfxx.okmjshgds.tywkahdh.BaseActivity
import com.wrsjhsgd.ncjsjhds.rwhsgdgs.AppContext
import app.data.remote.api.ApiClient
import common.privacy.data.local.PrivacyState
import common.ui.widget.dialog.agreement.AgreementDialog
import common.util.core.helper.ImmersiveBarConfig
import core.common.util.helper.ChannelUtil
import core.common.util.helper.PrefsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 应用启动页 (Splash Activity)
 * 功能：
 * 1. 获取协议地址
 * 2. 处理隐私协议确认
 * 3. 自动延时跳转至主页
 */
class SplashActivity : BaseActivity() {

    private val handler = Handler()
    /**
     * Held in a field so that the one instance posted by scheduleStart is also the one cleared
     * from handler in onDestroy.
     */
    private val startRunnable = Runnable { startMainActivity() }
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 获取布局
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
    }

    /**
     * 初始化视图
     * 获取协议地址并检查隐私协议同意状态
     */
    override fun initView(savedInstanceState: Bundle?) {
        ImmersiveBarConfig.setup(this)

        // The URLs are requested before the consent check, and the remote path is asynchronous, so
        // the dialog can appear before its results are stored.
        getAgreementList()

        // 检查是否已同意隐私政策
        if (PrivacyState.isAgreed()) {
            // 已同意：直接进入主流程
            proceedToApp()
        } else {
            // 未同意：显示隐私政策弹窗
            AgreementDialog.show(this,
                object : AgreementDialog.Callback() {
                    override fun onDisagree() {
                        // 用户拒绝：退出应用
                        finish()
                    }

                    override fun onAgree() {
                        // 用户同意：保存状态并进入主流程
                        PrivacyState.setAgreed(true)
                        // The cast requires the application context to be an AppContext instance,
                        // otherwise it throws ClassCastException.
                        val app = AppContext.getContext() as AppContext
                        app.onPrivacyAgreed()
                        proceedToApp()
                    }
                },
            )
        }

    }

    /**
     * 启动主页面
     */
    private fun startMainActivity() {
        val intent = Intent(this, HomeActivity::class.java).apply {
            // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and the
            // finish call below drops the splash, so back from home does not return here.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        finish()
    }

    /**
     * 拦截按键事件
     * 禁止使用返回键退出启动页
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key so it cannot close the splash, while every other
        // key goes to the default handling.
        return if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            true  // 拦截返回键
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Activity 销毁时清理 Handler 中的回调
     */
    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending startRunnable, so leaving within the 3 second delay does not launch
        // HomeActivity afterwards.
        handler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 进入主应用流程
     */
    @SuppressLint("CheckResult")
    private fun proceedToApp() {
        scheduleStart()
    }

    private fun getAgreementList() {
        // 百度渠道使用内置协议地址，不请求接口
        val channel = ChannelUtil.getChannel(this)
        // For a channel name containing this literal, fixed URLs are stored under the same four
        // keys and no request is made.
        if (channel.contains("baidu")) {
            PrefsStore.put("privacy_agreement", "https://h5.app-host.example/protocol-config/app/1cf633c7a50144eebd6cc5a1f1e905f7.html")
            PrefsStore.put("user_agreement", "https://h5.app-host.example/protocol-config/app/9bdb1e28ed3c4277983cc3b4b827a9e5.html")
            PrefsStore.put("sdk_list_agreement", "https://h5.app-host.example/protocol-config/app/422d7ea39afe448898c771c2d5652ef5.html")
            PrefsStore.put("detailed_list_agreement", "https://h5.app-host.example/protocol-config/app/30e43258fc7541edb9b37721a28d9364.html")
            return
        }

        // 请求协议地址
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A failed call, a non-200 code or null data leaves earlier stored URLs unchanged,
                // because the exception is swallowed.
                val service = ApiClient(1).getApiService()
                val result = service.getAgreements()
                if (result.code == 200 && result.data != null) {
                    // Type codes map to keys as 1 privacy, 2 user, 7 SDK list and 8 detailed list.
                    // Null entries and other types are skipped, and a later entry of the same type
                    // overwrites an earlier one.
                    result.data.forEach { protocol ->
                        if (protocol != null && protocol.protocolType == 1) {
                            PrefsStore.put("privacy_agreement", protocol.protocolUrl)
                        }
                        if (protocol != null && protocol.protocolType == 2) {
                            PrefsStore.put("user_agreement", protocol.protocolUrl)
                        }
                        if (protocol != null && protocol.protocolType == 7) {
                            PrefsStore.put("sdk_list_agreement", protocol.protocolUrl)
                        }
                        if (protocol != null && protocol.protocolType == 8) {
                            PrefsStore.put("detailed_list_agreement", protocol.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                // 忽略请求异常
            }
        }
    }

    /**
     * 调度启动任务
     * 延时 3 秒后跳转主页
     */
    private fun scheduleStart() {
        // The delay is 3000 ms, so the home screen opens about 3 seconds after consent.
        handler.postDelayed(startRunnable, 3000)
    }
}
