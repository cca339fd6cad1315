/*
 * Wraps ImmersionBar in two calls, and each call can be reached under several names. The title-bar
 * form pads the given view by the status bar's height. The dark-font form builds the status bar
 * setup for the activity and applies it.
 */
package common.util.core.helper

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Immersive status bar: the title bar is padded by the status bar's height, then the bar is set up. */
object ImmersiveBarConfig {
    /**
     * DEFAULT and helper both refer to this object itself.
     */
    val DEFAULT = this
    val helper = this

    fun setup(activity: Activity, titleBar: View) = ImmersionBar.setTitleBar(activity, titleBar)
    fun applyTo(activity: Activity, titleBar: View) = setup(activity, titleBar)
    fun setupTopBar(activity: Activity, titleBar: View) = setup(activity, titleBar)
    fun attach(activity: Activity, titleBar: View) = setup(activity, titleBar)

    fun setup(activity: Activity, darkFont: Boolean) = ImmersionBar.with(activity).statusBarDarkFont(darkFont).init()
    fun setImmersive(activity: Activity, darkFont: Boolean) = setup(activity, darkFont)
    fun enable(activity: Activity, darkFont: Boolean) = setup(activity, darkFont)
    /**
     * The one-argument forms default to dark status bar text.
     */
    fun setup(activity: Activity) = setup(activity, true)
    fun applyConfig(activity: Activity) = setup(activity, true)
    fun initImmersive(activity: Activity) = setup(activity, true)
}
