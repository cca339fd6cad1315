/*
 * Lets subclasses give a layout and optional animators while this class sets up the window and
 * plays them. onCreate applies the layout and window look and then calls initView; onStart plays
 * the enter animator; dismiss holds back the real dismiss until the exit animator ends.
 */
package app.core.ui.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.app.Dialog

/**
 * Dialog with its layout, dim amount and optional show/dismiss animators given by the subclass.
 * Views exist from the first show() on; initView runs once, right after the layout is set.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract val layoutId: Int

    abstract fun initView()

    open fun getDimAmount(): Float = 0.5f

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    private var dismissing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, as Android rejects window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full width, with the height of the content.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(getDimAmount())
        }
        initView()
    }

    /**
     * onStart runs on every show, so the enter animator plays each time.
     */
    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.apply {
            setTarget(window?.decorView)
            start()
        }
    }

    override fun dismiss() {
        val exit = getExitAnimator()
        // Without an exit animator, while hidden, or on a second call during the exit animation,
        // the dialog closes at once.
        if (exit == null || dismissing || !isShowing) {
            super.dismiss()
            return
        }
        dismissing = true
        exit.setTarget(window?.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                dismissing = false
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
