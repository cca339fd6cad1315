/*
 * Runs a network speed test screen. Tapping the start button goes through the ad callback and a
 * network check, then sets up the animated counters and a ViewModel and observes its result
 * LiveData. Result code 3 updates the delay, code 5 the live speed, and code 6 schedules
 * completion. Completion saves a record built from the displayed texts, resets the views and opens
 * the result screen. One Handler carries that delayed completion, and the "isFirst5" preference
 * makes onResume load the banner one extra time after initView.
 */
package com.app.wifi.ui.speed

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.app.wifi.ui.base.LazyLoadFragment
import com.app.wifi.ui.speed.data.model.SpeedStats
import com.app.wifi.ui.speed.data.viewmodel.SpeedTestViewModel
import com.jj.memo.rennelia.R
import com.widget.anim.text.AnimatedTextView
import java.util.Date
import org.jetbrains.anko.support.v4.startActivity
import shared.core.lib.common.SpeedInfo
import app.cache.data.store.loadBanner
import app.cache.data.store.showAd
import shared.data.lib.common.storage.SpeedRecords
import shared.data.lib.common.storage.speed.SpeedFormat
import core.common.util.helper.PrefsStore
import app.utils.common.helper.Device
import app.ui.common.clicks.DateFormatter
import common.util.core.helper.ImmersiveBarConfig
import core.common.util.helper.NetworkUtil
import app.cache.data.store.ToastUtils
import app.ui.common.clicks.ViewClickBinder

class SpeedTestFragment : LazyLoadFragment() {
    /**
     * Shared only by the completion delay posted for code 6; onDestroy clears it so nothing runs
     * on a destroyed fragment.
     */
    private val handler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including an unfired 500 ms
        // completion block.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

        // initView sets this flag to true, so only the first resume after the view is built
        // reloads the banner, and later resumes skip it.
        if (PrefsStore.getBoolean("isFirst5")) {
            PrefsStore.putBoolean("isFirst5", false)
            requireActivity().loadBanner(requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    /**
     * Puts the screen back to idle; restoring the start label is what lets the click handler start
     * another test.
     */
    private fun resetSpeedViews() {
        requireView().findViewById<TextView>(R.id.tv_wifi_name).text = SpeedInfo.getInstance().wifiName()
        requireView().findViewById<TextView>(R.id.tv_speed).text = "0"
        requireView().findViewById<AnimatedTextView>(R.id.tv_down_speed).text = "0"
        requireView().findViewById<AnimatedTextView>(R.id.tv_up_speed).text = "0"
        requireView().findViewById<AnimatedTextView>(R.id.tv_nds).text = "0"
        requireView().findViewById<TextView>(R.id.tv_start).text = "开始测速"
    }

    private lateinit var speedState: SpeedStats

    /**
     * Runs on each test start, creating a fresh SpeedStats so max, average and delay begin from
     * defaults.
     */
    private fun initSpeedTest() {
        requireView().findViewById<AnimatedTextView>(R.id.tv_nds).setRange("10", "20")
        requireView().findViewById<AnimatedTextView>(R.id.tv_nds).setDuration(2000)

        requireView().findViewById<AnimatedTextView>(R.id.tv_up_speed).setRange("1.00", "20.00")
        requireView().findViewById<AnimatedTextView>(R.id.tv_up_speed).setDuration(2000)

        requireView().findViewById<AnimatedTextView>(R.id.tv_down_speed).setRange("1", "20")
        requireView().findViewById<AnimatedTextView>(R.id.tv_down_speed).setDuration(2000)

        viewModel = ViewModelProviders.of(this).get(SpeedTestViewModel::class.java)
        viewModel.load()
        speedState = SpeedStats()

        viewModel.resultLiveData().observe(this, { result ->
            if (result == null) {
                return@observe
            }


            // Math.random() is in [0,1), so this yields 1 to 20; for example 0.5 gives 1 + 10 =
            // 11. It overwrites tv_down_speed on every result, whatever its code.
            val nextInt = (1 + Math.random() * 20).toInt()
            requireView().findViewById<AnimatedTextView>(R.id.tv_down_speed).text = nextInt.toString() + ""
            val code = result.code()
            val value = result.value()
            when (code) {
                // network delay
                3 -> {
                    // A positive delay is shown and stored; zero or negative shows "0.00" and
                    // stores -1 in netDelay.
                    if (value > 0) {
                        requireView().findViewById<AnimatedTextView>(R.id.tv_nds).text = value.toString() + ""
                        speedState.netDelay = value
                    } else {
                        requireView().findViewById<AnimatedTextView>(R.id.tv_nds).text = "0.00"
                        speedState.netDelay = -1
                    }
                }

                // speed progress
                5 -> {
                    // The raw value is converted by SpeedFormat.toSizeEntry. Its formatted number
                    // fills both the main speed text and tv_up_speed, while maxSpeed compares raw
                    // values.
                    val format = SpeedFormat.toSizeEntry(value.toLong())
                    requireView().findViewById<TextView>(R.id.tv_speed).text = SpeedFormat.formatDouble(format.value)
                    requireView().findViewById<AnimatedTextView>(R.id.tv_up_speed).text = SpeedFormat.formatDouble(format.value).toString() + ""

                    if (value > speedState.maxSpeed) {
                        speedState.maxSpeed = value
                    }
                    // parseFloat throws NumberFormatException if formatDouble returns text that is
                    // not a plain number.
                    SpeedInfo.getInstance().setSpeed(java.lang.Float.parseFloat(SpeedFormat.formatDouble(format.value)))
                }

                // average speed, test finished
                6 -> {
                    speedState.averageSpeed = value
                    // Completion waits 500 ms, and then first drops any other pending handler
                    // work.
                    handler.postDelayed({
                        handler.removeCallbacksAndMessages(null)
                        ToastUtils.show("测速完成")
                        showAd(requireActivity()) {
                            val bean = NetSpeedBean()
                            // The record takes its values from the texts currently shown in the
                            // views, not from speedState.
                            bean.wifiName = requireView().findViewById<TextView>(R.id.tv_wifi_name).text.toString()
                            bean.downSpeed = requireView().findViewById<AnimatedTextView>(R.id.tv_up_speed).text.toString()
                            bean.upSpeed = requireView().findViewById<AnimatedTextView>(R.id.tv_down_speed).text.toString()
                            bean.nds = requireView().findViewById<AnimatedTextView>(R.id.tv_nds).text.toString()
                            bean.deviceName = Device.deviceName()
                            bean.createTime = DateFormatter.format(Date(), "yyyy-MM-dd HH:mm")
                            SpeedRecords.save(bean)
                            // Reset runs before launching the result screen, so returning finds
                            // the idle label and can start again.
                            resetSpeedViews()
                            // The record is passed to SpeedResultActivity as an extra under this
                            // key.
                            startActivity<SpeedResultActivity>("netspeetbean" to bean)
                        }
                    }, 500)
                }
            }
        })
    }

    private lateinit var viewModel: SpeedTestViewModel

    override fun lazyLoad() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_speed_test
    }

    override fun initView() {
        // Arms the one-time banner reload in onResume.
        PrefsStore.putBoolean("isFirst5", true)

        ImmersiveBarConfig.setup(requireActivity(), requireView().findViewById(R.id.rl_main_top))

        ViewClickBinder.setOnClick(requireView().findViewById<View>(R.id.tv_start), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                showAd(requireActivity()) {
                    // The connectivity check runs inside the ad callback, so the ad flow comes
                    // first.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        ToastUtils.show("当前无网络，请连接网络")
                        return@showAd
                    }
                    // During a test the label reads "测速中...", so repeated taps do not start a
                    // second test.
                    if (requireView().findViewById<TextView>(R.id.tv_start).text == "开始测速") {
                        requireView().findViewById<TextView>(R.id.tv_start).text = "测速中..."
                        initSpeedTest()
                    }
                }
            }
        })


        ViewClickBinder.setOnClick(requireView().findViewById<View>(R.id.iv_history), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                showAd(requireActivity()) {
                    startActivity<HistoryActivity>()
                }
            }
        })

        // Shows the idle state before the banner loads into fl_container.
        resetSpeedViews()
        requireActivity().loadBanner(requireView().findViewById<FrameLayout>(R.id.fl_container))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
