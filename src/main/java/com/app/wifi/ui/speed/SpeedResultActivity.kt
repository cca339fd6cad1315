package com.app.wifi.ui.speed

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jj.memo.rennelia.R

/** Shows one speed-test record (extra "netspeetbean"). */
class SpeedResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speed_result)
        findViewById<ImageView>(R.id.iv_result_back).setOnClickListener { finish() }
        @Suppress("DEPRECATION")
        val bean = intent.getSerializableExtra("netspeetbean") as NetSpeedBean? ?: NetSpeedBean()
        findViewById<TextView>(R.id.tv_result_wifi).text = bean.wifiName
        findViewById<TextView>(R.id.tv_result_down).text = bean.downSpeed
        findViewById<TextView>(R.id.tv_result_up).text = bean.upSpeed
        findViewById<TextView>(R.id.tv_result_delay).text = bean.nds
        findViewById<TextView>(R.id.tv_result_device).text = bean.deviceName
        findViewById<TextView>(R.id.tv_result_time).text = bean.createTime
    }
}
