package com.app.wifi.ui.speed

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.memo.rennelia.R
import shared.data.lib.common.storage.SpeedRecords

/** Lists every saved speed-test record, newest first. */
class HistoryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speed_history)
        findViewById<ImageView>(R.id.iv_history_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rv_history)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = HistoryAdapter().apply { setList(SpeedRecords.list()) }
    }

    class HistoryAdapter : BaseQuickAdapter<NetSpeedBean, BaseViewHolder>(R.layout.item_speed_history) {
        override fun convert(holder: BaseViewHolder, item: NetSpeedBean) {
            holder.setText(R.id.tv_item_time, item.createTime)
                .setText(R.id.tv_item_wifi, item.wifiName)
                .setText(R.id.tv_item_down, item.downSpeed)
                .setText(R.id.tv_item_up, item.upSpeed)
                .setText(R.id.tv_item_delay, item.nds)
        }
    }
}
