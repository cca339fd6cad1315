/*
 * Reads file paths from the "imageUriList" extra and shows them in a three-column grid. Back
 * closes the screen. Save hands the whole list to WardrobeRepository, shows a toast and closes.
 */
package com.jj.memo.wardrobe

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.data.store.ToastUtils
import app.core.data.local.wardrobe.WardrobeRepository
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.memo.rennelia.R
import com.seltetra.note.ui.base.BaseActivity

/** Shows the chosen images ("imageUriList", file paths); Save stores them in the wardrobe. */
class PreviewActivity : BaseActivity() {
    /**
     * This is read lazily from the intent on first use. A missing extra gives an empty list, so
     * the grid stays empty and Save passes an empty list.
     */
    private val paths by lazy { intent.getStringArrayListExtra("imageUriList") ?: ArrayList() }

    override fun getLayoutId(): Int = R.layout.activity_preview

    override fun initAdapter() {
        val list = findViewById<RecyclerView>(R.id.rv_preview)
        list.layoutManager = GridLayoutManager(this, 3)
        // The adapter is built on the same paths list that Save stores, so the grid shows exactly
        // what gets saved.
        list.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_preview_image, paths) {
            override fun convert(holder: BaseViewHolder, item: String) {
                Glide.with(context).load(item).centerCrop().into(holder.getView<ImageView>(R.id.iv_preview_image))
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_preview_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_preview_save).setOnClickListener {
            // The toast is shown after the add call returns, and the screen closes even if nothing
            // was added.
            WardrobeRepository.add(paths)
            ToastUtils.show("已保存到衣橱")
            finish()
        }
    }
}
