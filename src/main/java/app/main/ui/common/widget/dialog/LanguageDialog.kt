/*
 * Shows two wheel pickers of translation languages and reports the chosen pair through one result
 * listener. initView calls loadData, which asks the view model to load its items and then observes
 * them. When a non-null list arrives, it fills both wheels, and the target wheel lacks the entry
 * at position 1. Wheel selections update formIndex and toIndex, and the confirm button reads those
 * positions to send labels and content to resultListener before it dismisses. The two callback
 * setters adapt their code-first interfaces onto that same listener, so setting one replaces any
 * listener set before.
 */
package app.main.ui.common.widget.dialog

import android.animation.AnimatorSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.core.ui.base.BaseDialog
import com.common.widget.wheel.translate.WheelView
import com.common.widget.wheel.translate.bean.TranslateItem
import com.shared.data.viewmodel.TranslateViewModel
import com.jj.memo.rennelia.R

class LanguageDialog(
        context: FragmentActivity,
        viewModel: TranslateViewModel
) : BaseDialog(context) {
    /**
     * Each loadData replaces both lists with new empty ones, and only the observer fills them, so
     * confirm sees items only after the view model has emitted a non-null list.
     */
    var formItems = mutableListOf<TranslateItem>()
    var toItems = mutableListOf<TranslateItem>()
    /**
     * Confirm reads these as positions in formItems and toItems, so each must stay below its
     * list's size. They take each wheel's starting position when it is filled, then change when a
     * wheel reports a selection.
     */
    var formIndex = 1
    var toIndex = 1
    private val mViewModel = viewModel
    /**
     * The activity is the lifecycle owner used when observing the view model's items.
     */
    private val mContext = context
    var resultListener: OnResultListener? = null

    @LayoutRes
    override val layoutId = R.layout.frg_translate_dialog

    /**
     * Full dim behind the dialog. The enter and exit animators below are null, so no animator sets
     * are supplied.
     */
    override fun getDimAmount(): Float {
        return 1f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun initView() {
        loadData()
    }


    interface OnResultListener {
        fun onResult(
                formLabel: String,
                toLabel: String,
                fromContent: String,
                toContent: String
        )
    }

    /** Camera tab's form: codes first, then labels (OnResultListener gives labels first). */
    interface LanguageSelectCallback {
        fun onLanguageSelected(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String)
    }

    /**
     * This and setOnLanguageSelected both assign resultListener, so only the callback from the
     * last call receives results.
     */
    fun setLanguageSelectCallback(callback: LanguageSelectCallback) = codesFirst(callback::onLanguageSelected)

    /** Translate screen's form: codes first, then labels. */
    interface OnLanguageSelected {
        fun onSelected(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String)
    }

    fun setOnLanguageSelected(callback: OnLanguageSelected) = codesFirst(callback::onSelected)

    /**
     * Reorders the arguments for the callback. A result of (label A, label B, code a, code b)
     * reaches the callback as (a, b, A, B).
     */
    private fun codesFirst(callback: (String, String, String, String) -> Unit) {
        resultListener = object : OnResultListener {
            override fun onResult(formLabel: String, toLabel: String, fromContent: String, toContent: String) =
                    callback(fromContent, toContent, formLabel, toLabel)
        }
    }

    fun loadData() {
        formItems = mutableListOf()
        toItems = mutableListOf()

        // Loading is requested before observing. A null emission is ignored and leaves both wheels
        // and lists as they were.
        mViewModel.loadItems()
        mViewModel.getItems()
                .observe(mContext, Observer { t ->
                    if (t != null) {
                        findViewById<WheelView>(R.id.ry_form).apply {
                            formItems.addAll(t)
                            setItems(formItems)
                            // formIndex takes what the wheel reports as selected right after its
                            // items are set, so confirm matches the visible row even if the user
                            // never scrolls.
                            formIndex = selectedIndex
                        }

                        findViewById<WheelView>(R.id.ry_to).apply {
                            // toItems gets its own copy of t's entries, so the removal below
                            // leaves formItems and t untouched. t must hold at least two items for
                            // removeAt(1). For example, t = [A, B, C] gives the target wheel [A,
                            // C], and target position 1 then means C.
                            toItems.addAll(t)
                            // 目标列表去掉下标为 1 的项
                            toItems.removeAt(1)
                            setItems(toItems)
                            toIndex = selectedIndex
                        }
                    }
                })

        // The listeners are attached at once, before any data arrives. Each stores the id it
        // receives as the position into the matching list, which confirm later indexes with.
        findViewById<WheelView>(R.id.ry_form).onWheelViewListener = object : WheelView.OnWheelViewListener {
            override fun onSelected(id: Int, item: String?) {
                formIndex = id
            }
        }
        findViewById<WheelView>(R.id.ry_to).onWheelViewListener = object : WheelView.OnWheelViewListener {
            override fun onSelected(id: Int, item: String?) {
                toIndex = id
            }
        }
        // Cancel and the down arrow both close the dialog without calling resultListener.
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.iv_down).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            resultListener?.apply {
                // A result is sent only when a listener is set and both lists have items. The
                // dialog dismisses in every case.
                if (formItems.size > 0 && toItems.size > 0) {
                    onResult(
                            formItems.get(formIndex).lable,
                            toItems.get(toIndex).lable,
                            formItems.get(formIndex).content,
                            toItems.get(toIndex).content
                    )
                }
            }
            dismiss()
        }
    }
}
