/*
 * Lets the user pick a schedule category from a three-column grid that shows six built-in entries
 * followed by saved custom ones, and lets them add or rename custom entries. A caller launches it
 * through the companion's start, which stores the current id and name in companion fields before
 * starting the activity for a result. Taps update those same fields, and the confirm button
 * returns them as the "categoryId" and "categoryString" extras. initData fills the categories list
 * that backs the adapter. The add and edit dialogs write through ScheduleRepository and then
 * extend or rebuild that list, and edits are also posted on EventBus.
 */
package com.alvolin.rqrdfxx.okmjshgds.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jj.memo.rennelia.R
import com.seltetra.app.ui.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import memo.memo.base.base.dialog.CustomCategoryDialog
import app.planner.core.local.schedule.ScheduleRepository
import memo.app.ui.widget.dialog.AddCategoryDialog
import app.cache.data.store.ViewContainerHelper
import common.util.core.helper.ImmersiveBarConfig
import app.ui.common.clicks.ViewClickBinder

class CategorySettingActivity : BaseActivity() {

    companion object Launcher{
        val launcher get() = this
        /**
         * Because these fields live in the companion, every instance reads and writes the same
         * selection. They stay at -1 and empty until start or a tap sets them.
         */
        var selectedId = -1
        var selectedName = ""
        fun start(activity: Activity, fromCode: Int,categoryId:Int,categoryName:String){
            selectedId = categoryId
            selectedName = categoryName
            val intent = Intent(activity, CategorySettingActivity::class.java)
            // The result arrives in the caller's onActivityResult with fromCode as the request
            // code.
            activity.startActivityForResult(intent, fromCode)
        }
    }

    private var categoryDialog: AddCategoryDialog? = null

    private var categorySheet: CustomCategoryDialog? = null
    private val categoryAdapter = IconChoiceAdapter()
    /**
     * List positions double as category ids. The built-ins take 0–5, and a new custom item gets
     * categories.size, so its id matches its grid position when it is created.
     */
    private val categories = mutableListOf<IconChoiceItem>()

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        ImmersiveBarConfig.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_category_top))
        ImmersiveBarConfig.setup(this, true)
        // Cancelling finishes without setResult, so the caller receives RESULT_CANCELED and the
        // companion values are not returned.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_right_title),object :ViewClickBinder.ClickListener{
            override fun onClick() {
                val intent = Intent()
                intent.putExtra("categoryId",selectedId)
                intent.putExtra("categoryString", selectedName)
                setResult(RESULT_OK,intent)
                finish()
            }

        })
        findViewById<RecyclerView>(R.id.category_setting_recycler).layoutManager = GridLayoutManager(this,3)
        findViewById<RecyclerView>(R.id.category_setting_recycler).adapter = categoryAdapter
        // Marks the selection passed to start before initData has loaded any items.
        categoryAdapter.setSelectedId(selectedId)

        categoryAdapter.setOnItemClickListener { adapter, view, position ->

            if (position == 0) {

                // Position 0 is the add entry. The built-ins count toward this limit: with 20
                // items in total one more can still be added, but at 21 the toast appears instead.
                if (categories.size > 20) {
                    Toast.makeText(
                        this@CategorySettingActivity,
                        "自定义已达上限",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    categoryDialog = AddCategoryDialog(this@CategorySettingActivity)
                    categoryDialog?.callback = object : AddCategoryDialog.Callback {
                        override fun onConfirm(name: String) {
                            // With only the six built-ins present, the first custom item gets id
                            // 6.
                            val categoryItem = IconChoiceItem(categories.size, R.drawable.schedule_zdy,name)
                            ScheduleRepository.save(categoryItem)
                            categories.add(categoryItem)
                            categoryAdapter.setList(categories)
                        }
                    }
                    categoryDialog?.show()
                    // Redraws the add cell as soon as the dialog opens, before any confirmation.
                    categoryAdapter.notifyItemChanged(position)
                }
            } else {
                // Stores the grid position rather than the item's own id field, which relies on
                // positions and ids staying aligned.
                selectedId = position
                selectedName = categoryAdapter.data[position].data
                categoryAdapter.setSelectedId(selectedId)
                categoryAdapter.notifyDataSetChanged()
            }
        }
        categoryAdapter.setOnItemLongClickListener { adapter, view, position ->
                // The first six categories are built in and cannot be edited
                if (position > 5) {
                    categorySheet =
                        CustomCategoryDialog(
                            this@CategorySettingActivity,
                            categoryAdapter.data[position]
                        )
                    categorySheet?.callback = object : CustomCategoryDialog.OnCategoryChangedListener {
                        override fun onCategoryChanged(category: IconChoiceItem) {
                            ScheduleRepository.update(category)
                            // Rebuilds the list from scratch, six built-ins followed by a fresh
                            // repository load, so the edited entry shows its stored state.
                            categories.clear()
                            categories.add(IconChoiceItem(0, R.drawable.schedule_zdy,"自定义"))
                            categories.add(IconChoiceItem(1, R.drawable.schedule_sh,"生活"))
                            categories.add(IconChoiceItem(2, R.drawable.schedule_sr,"生日"))
                            categories.add(IconChoiceItem(3, R.drawable.schedule_gz,"工作"))
                            categories.add(IconChoiceItem(4, R.drawable.schedule_xx,"学习"))
                            categories.add(IconChoiceItem(5, R.drawable.schedule_yl,"娱乐"))
                            categories.addAll(ScheduleRepository.loadCategories())
                            // Moves the selection to the entry that was long-pressed and edited.
                            selectedId = position
                            selectedName = categoryAdapter.data[position].data
                            categoryAdapter.setSelectedId(selectedId)
                            categoryAdapter.setList(categories)

                            // Broadcasts the edited category so that other subscribers can refresh
                            // it.
                            EventBus.getDefault().post(category)
                        }
                    }
                    categorySheet?.show()

                }
                // Returns false whether or not the edit sheet opened.
                false
        }
        ViewContainerHelper.loadBanner(this, findViewById<FrameLayout>(R.id.category_setting_ad_frame))
    }

    override fun initData() {
        // These six entries must match the ones rebuilt in the edit callback, because the click
        // handlers hard-code positions 0 and 0–5.
        categories.add(IconChoiceItem(0, R.drawable.schedule_zdy,"自定义"))
        categories.add(IconChoiceItem(1, R.drawable.schedule_sh,"生活"))
        categories.add(IconChoiceItem(2, R.drawable.schedule_sr,"生日"))
        categories.add(IconChoiceItem(3, R.drawable.schedule_gz,"工作"))
        categories.add(IconChoiceItem(4, R.drawable.schedule_xx,"学习"))
        categories.add(IconChoiceItem(5, R.drawable.schedule_yl,"娱乐"))
        categories.addAll(ScheduleRepository.loadCategories())
        categoryAdapter.setList(categories)
    }

    override fun getLayoutResId(): Int =R.layout.fragment_category_setting
}
