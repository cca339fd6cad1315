/*
 * Subclasses supply the layout, the share of screen width and the view setup. onCreate sets the
 * content, sizes the window and then calls initView, while show and dismiss run the optional
 * animators on the decor view.
 */
package memo.base.ui.widget.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.jj.memo.rennelia.R

/**
 * Centered dialog: layoutId() as content, widthScale() of the screen width, optional show and
 * dismiss animators on the content view.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.base_dialog) {

    abstract fun initView()

    abstract fun layoutId(): Int

    open fun widthScale(): Float = 0.8f

    open fun createShowAnimator(): AnimatorSet? = null

    open fun createDismissAnimator(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        // For example, a screen 1080 pixels wide with the default 0.8 gives an 864-pixel window.
        // The height wraps the content.
        val width = (context.resources.displayMetrics.widthPixels * widthScale()).toInt()
        window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Called last, so initView can find the layout's views.
        initView()
    }

    override fun show() {
        super.show()
        // Started after super.show(), when the window and its decor view exist.
        createShowAnimator()?.apply {
            setTarget(window!!.decorView)
            start()
        }
    }

    override fun dismiss() {
        val animator = createDismissAnimator()
        // Without an animator the dialog closes at once. With one, the real dismiss waits for
        // onAnimationEnd.
        if (animator == null) {
            super.dismiss()
            return
        }
        animator.setTarget(window!!.decorView)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        animator.start()
    }
}
