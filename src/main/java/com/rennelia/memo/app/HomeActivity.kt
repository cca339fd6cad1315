/*
 * Hosts four tab fragments (WardrobeFragment, ScheduleFragment, ComicCameraFragment,
 * SpeedTestFragment) in the single container fl_body, and switches among them by hiding and
 * showing rather than replacing, so a fragment keeps its state once it has been added. initViews
 * first takes back any fragments the fragment manager restored by tag, then shows the home tab
 * through setupHomeTab and wires the four tab rows. Each tab click runs the same steps in one
 * transaction: hide every fragment, reset every tab's look, set the status bar font, add or show
 * the chosen fragment, mark its row selected, and commit. The selected flag on the tab rows is the
 * only record of which tab is current. Back presses need a second press within two seconds to
 * finish, and activity results are passed only to the home or translation fragment while it is
 * visible.
 */
package com.rennelia.memo.app

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.jj.memo.rennelia.R
import com.alvolin.rqrdfxx.okmjshgds.schedule.ScheduleFragment
import com.app.wifi.ui.speed.SpeedTestFragment
import com.jj.memo.wardrobe.WardrobeFragment
import com.alvolin.rqrdfxx.okmjshgds.translate.ComicCameraFragment
import com.rennelia.memo.app.base.BaseActivity
import com.umeng.analytics.MobclickAgent

/**
 * Each fragment field stays null until its tab is first opened or it is restored by tag. After
 * that it keeps pointing at the one instance added under that tag, so a tab handler adds it on the
 * first visit and only shows it afterwards.
 */
class HomeActivity : BaseActivity() {
    private var homeFragment: WardrobeFragment? = null
    private var secondFragment: ScheduleFragment? = null

    private var translationFragment: ComicCameraFragment? = null

    private var fourthFragment: SpeedTestFragment? = null
    /**
     * Time in milliseconds of the last press that showed the exit toast. It starts at 0, so the
     * first press always takes the toast branch, because the current time minus 0 is far above
     * 2000.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Has no body; all of this screen's setup is done in initViews.
     */
    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The super call is not made, so a single press never closes the screen; only the finish()
     * branch below does.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 gives
        // 1500, which is not over 2000, so the activity finishes. A press at 12500 instead would
        // give 2500, show the toast again and store 12500.
        if (currentTime - lastBackPressTime > 2000) {
            // 如果距离上次按下返回键的时间超过2秒，显示提示并记录当前时间
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            // 如果在2秒内再次按下返回键，退出程序
            finish()
        }
    }

    /**
     * Order matters here. The fields must be filled from the tags before setupHomeTab, which
     * chooses between add and show from homeFragment.isAdded. The listeners must also be set
     * before the open_tab check, because performClick only reaches a handler that is already
     * attached.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // After a recreation the fragment manager has restored the tabs' fragments; they are
        // taken back by their tags, and setupHomeTab shows the home tab alone again.
        homeFragment = supportFragmentManager.findFragmentByTag("homeFragment") as WardrobeFragment?
        secondFragment = supportFragmentManager.findFragmentByTag("secondFragment") as ScheduleFragment?
        translationFragment = supportFragmentManager.findFragmentByTag("translationFragment") as ComicCameraFragment?
        fourthFragment = supportFragmentManager.findFragmentByTag("fourthFragment") as SpeedTestFragment?
        if (homeFragment == null) {
            // 初始化首页fragment
            homeFragment =
                WardrobeFragment()
        }
        //调用设置指定的页卡
        setupHomeTab()
        // The four handlers share one pattern. The early return on an already selected row stops a
        // repeated tap from hiding and re-showing the same fragment and from running the status
        // bar setup again.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 当第一个Tab被点击时
                if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                    return
                }
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                // 隐藏其他所有Fragment
                hideAllFragments(transaction)
                // 将所有Tab的文字和图标恢复默认颜色和状态
                clearTabSelection()
                // Of the four tab handlers, only this one reports an analytics event, named
                // "home", through MobclickAgent.
                MobclickAgent.onEvent(this@HomeActivity, "home");
                // 沉浸式配置
                ImmersionBar.with(this@HomeActivity)
                    .statusBarDarkFont(true)  // 状态栏深色文字
                    .init()
                if (homeFragment == null) {
                    // 如果homeFragment为null，则创建一个并添加到事务中
                    homeFragment = WardrobeFragment()
                    transaction.add(R.id.fl_body, homeFragment!!, "homeFragment")
                } else {
                    // 如果homeFragment不为null，则直接显示它
                    transaction.show(homeFragment!!)
                }
                // 将第一个Tab的文字和图标设置为选中状态的颜色和图标
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.home_tab_selected))
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.home_tab1_on)
                // The row is marked selected after clearTabSelection has cleared all four rows, so
                // exactly one row ends up selected, and the next click's early-return check reads
                // that flag.
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true
                // 提交事务
                transaction.commit()
            }
        }
        )
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 当第二个Tab被点击时
                if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
                    return
                }
                // Hiding the old tab and showing the new one are batched in this single
                // transaction, so both take effect in the same commit.
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                // 隐藏其他所有Fragment
                hideAllFragments(transaction)
                // 将所有Tab的文字和图标恢复默认颜色和状态
                clearTabSelection()
                // 状态栏浅色文字
                ImmersionBar.with(this@HomeActivity)
                    .statusBarDarkFont(false)
                    .init()
                if (secondFragment == null) {
                    // 如果secondFragment为null，则创建一个并添加到事务中
                    secondFragment = ScheduleFragment()
                    // Its tag only finds it again after a recreation; onActivityResult never
                    // forwards results to it.
                    transaction.add(R.id.fl_body, secondFragment!!, "secondFragment")
                } else {
                    // 如果secondFragment不为null，则直接显示它
                    transaction.show(secondFragment!!)
                }
                // 将第二个Tab的文字和图标设置为选中状态的颜色和图标
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.home_tab_selected))
                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.home_tab2_on)
                findViewById<LinearLayout>(R.id.ll_two).isSelected = true
                // 提交事务
                transaction.commit()
            }
        }
        )

        // This handler is a lambda rather than an object, so its early exit needs the labeled
        // return@setOnClickListener; a bare return is not allowed inside a lambda passed to a
        // non-inline function.
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                return@setOnClickListener
            }
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            // 隐藏其他所有Fragment
            hideAllFragments(transaction)
            // 将所有Tab的文字和图标恢复默认颜色和状态
            clearTabSelection()

            // 沉浸式配置
            ImmersionBar.with(this@HomeActivity)
                .statusBarDarkFont(true)  // 状态栏深色文字
                .init()
            if (translationFragment == null) {
                // 如果translationFragment为null，则创建一个并添加到事务中
                translationFragment = ComicCameraFragment()
                // onActivityResult and initViews look this fragment up by the tag
                // "translationFragment", so the tag must match in all three places.
                transaction.add(
                    R.id.fl_body,
                    translationFragment!!,
                    "translationFragment"
                )  // 添加标签

            } else {
                // 如果translationFragment不为null，则直接显示它
                transaction.show(translationFragment!!)
            }
            // 将第三个Tab的文字和图标设置为选中状态的颜色和图标
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.home_tab_selected))
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.home_tab3_on)

            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            // 提交事务
            transaction.commit()
        }
        // This handler follows the same steps and, like the first and third tabs, uses dark status
        // bar text; only the second tab switches to light text.
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 当第四个Tab被点击时
                if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
                    return
                }
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                // 隐藏其他所有Fragment
                hideAllFragments(transaction)
                // 将所有Tab的文字和图标恢复默认颜色和状态
                clearTabSelection()
                // 沉浸式配置
                ImmersionBar.with(this@HomeActivity)
                    .statusBarDarkFont(true)  // 状态栏深色文字
                    .init()
                if (fourthFragment == null) {
                    // 如果fourthFragment为null，则创建一个并添加到事务中
                    fourthFragment =
                        SpeedTestFragment()
                    // Its tag only finds it again after a recreation; it receives no forwarded
                    // activity results.
                    transaction.add(R.id.fl_body, fourthFragment!!, "fourthFragment")
                } else {
                    // 如果fourthFragment不为null，则直接显示它
                    transaction.show(fourthFragment!!)
                }
                // 将第四个Tab的文字和图标设置为选中状态的颜色和图标
                findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.home_tab_selected))
                findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.home_tab4_on)
                findViewById<LinearLayout>(R.id.ll_four).isSelected = true
                // 提交事务
                transaction.commit()
            }
        }
        )
        // The reminder's notification opens the home screen with open_tab = 1: the schedule tab.
        if (intent.getIntExtra("open_tab", 0) == 1) {
            // performClick runs the second tab's handler just as a tap would. By then setupHomeTab
            // has already committed the home tab, so the home fragment is added and then hidden by
            // the following transaction. When the extra is missing, the default 0 leaves the home
            // tab showing.
            findViewById<LinearLayout>(R.id.ll_two).performClick()
        }
    }

    /**
     * 隐藏所有的Fragment
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        // Null fields are skipped, so on an early click only the fragments created so far are
        // hidden. Hiding a fragment that is already hidden has no further effect.
        homeFragment?.let { transaction.hide(it) }
        secondFragment?.let {
            transaction.hide(it)
        }
        translationFragment?.let {
            transaction.hide(it)
        }
        fourthFragment?.let {
            transaction.hide(it)
        }

    }

    /**
     * 设置home页面为指定的tab
     */
    private fun setupHomeTab() {
        // 初始化沉浸式配置
        val immersionBar = ImmersionBar.with(this, false)
       
        // 设置状态栏字体为深色
        immersionBar.statusBarDarkFont(true)
       
        // 应用配置
        immersionBar.init()
        
        // 初始化默认的Fragment
        val transaction = supportFragmentManager.beginTransaction()
        // homeFragment is non-null here, because initViews either found it by tag or created it
        // just before this call. isAdded separates a restored instance, which must only be shown,
        // from a new one, which must be added with its tag.
        if (homeFragment!!.isAdded) {
            // Restored after a recreation: the other tabs are hidden again.
            hideAllFragments(transaction)
            transaction.show(homeFragment!!)
        } else transaction.add(
            R.id.fl_body,
            homeFragment!!,
            "homeFragment"
        )
        transaction.commit()
        //重新配置文字和图标
        findViewById<TextView>(R.id.tv_one)
            .setTextColor(resources.getColor(R.color.home_tab_selected))
        findViewById<ImageView>(R.id.iv_one)
            .setImageResource(R.mipmap.home_tab1_on)
        // The first row is marked selected, so a tap on it right after launch hits the early
        // return instead of running a transaction for a fragment that is already shown.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true

    }

    /**
     * 将所有Tab的文字和图标恢复默认颜色和状态
     */
    private fun clearTabSelection() {
        // All four rows are reset, including the one about to be selected. Each handler then
        // applies the on color and icon to its own row, so this reset must run before that step
        // and not after it.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<TextView>(R.id.tv_one)
            .setTextColor(resources.getColor(R.color.home_tab_normal))
        findViewById<TextView>(R.id.tv_two)
            .setTextColor(resources.getColor(R.color.home_tab_normal))
        findViewById<TextView>(R.id.tv_three)
            .setTextColor(resources.getColor(R.color.home_tab_normal))
        findViewById<TextView>(R.id.tv_four)
            .setTextColor(resources.getColor(R.color.home_tab_normal))
        findViewById<ImageView>(R.id.iv_one)
            .setImageResource(R.mipmap.home_tab1_off)
        findViewById<ImageView>(R.id.iv_two)
            .setImageResource(R.mipmap.home_tab2_off)
        findViewById<ImageView>(R.id.iv_three)
            .setImageResource(R.mipmap.home_tab3_off)
        findViewById<ImageView>(R.id.iv_four)
            .setImageResource(R.mipmap.home_tab4_off)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the home or translation fragment, and only while it is shown. If
        // both are hidden, no fragment gets the result.
        homeFragment?.let {
            // Example: when the home tab is showing, homeFragment is not hidden and receives the
            // result, while a created translationFragment is hidden and receives nothing. The
            // lookup goes through the tag, so the tag strings written in initViews, setupHomeTab
            // and the tab handlers must stay identical to these.
            if (!it.isHidden) {
                supportFragmentManager.findFragmentByTag("homeFragment")
                    ?.onActivityResult(requestCode, resultCode, data)
            }
        }
        translationFragment?.let {
            if (!it.isHidden) {
                supportFragmentManager.findFragmentByTag("translationFragment")
                    ?.onActivityResult(requestCode, resultCode, data)
            }
        }

    }

    /**
     * The layout must contain fl_body and the ll_, tv_ and iv_ views for all four tabs, because
     * initViews, setupHomeTab and clearTabSelection look each one up with findViewById.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }
}
