/*
 * Collects a category name in a centered dialog that can only be closed through its own buttons.
 * As the user types, a text watcher strips every space and refreshes a "length/10" counter.
 * Confirm trims the text, passes a non-empty result to callback and dismisses; otherwise it shows
 * a toast and stays open. Set callback before the user confirms, because a null callback drops the
 * name while the dialog still closes.
 */
package memo.app.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jj.memo.rennelia.R
import app.cache.data.store.ToastUtils

class AddCategoryDialog : Dialog {

    /**
     * Both views are looked up in initViews, so they stay null until onCreate has run.
     */
    private var countView: TextView? = null
    private var inputView: EditText? = null
    /**
     * Optional; it receives only a trimmed, non-empty category, and only from the confirm button.
     */
    var callback: Callback? = null

    constructor(context: Context) : super(context, R.style.base_dialog) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_custom_category_input)
        // Together with setCancelable(false), neither an outside touch nor the back key closes the
        // dialog, so only cancel or a valid confirm can.
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        val window = getWindow()
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        initViews()
    }

    fun initViews() {
        inputView = findViewById(R.id.custom_category_input_nickname)
        countView = findViewById(R.id.dialog_category_input_count)
        // A single listener class serves both buttons and branches on the clicked view's id.
        findViewById<View>(R.id.custom_category_input_cancel)!!.setOnClickListener(OnButtonClickListener())
        findViewById<View>(R.id.custom_category_input_confirm)!!.setOnClickListener(OnButtonClickListener())
        inputView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val content = p0.toString()
                // Spaces are not allowed: rebuild the text without them
                if (content.contains(" ")) {
                    val stringList = p0?.toString()?.split(" ")
                    val sBuilder = StringBuffer()
                    if (stringList != null) {
                        for (data in stringList) {
                            sBuilder.append(data)
                        }
                    }
                    // setText fires this watcher again; that pass finds no space and does nothing,
                    // so the rewrite stops after one round, e.g. "a b" becomes "ab".
                    inputView?.setText(sBuilder.toString())
                    // p1 is the start of the changed range, so typing a space after "ab" leaves
                    // the cursor at 2, the end of "ab".
                    inputView?.setSelection(p1)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
                // The 10 is only display text; nothing in this watcher limits the input to it.
                countView?.setText("${p0.toString().length}/10")
            }

        })


    }

    inner class OnButtonClickListener : View.OnClickListener {
        override fun onClick(p0: View) {
            when(p0.id) {
                R.id.custom_category_input_confirm -> {
                    // Reads the field by id again rather than through inputView; both point at the
                    // same layout view.
                    val input = findViewById<EditText>(R.id.custom_category_input_nickname)!!
                    val value = input.text.toString()
                    // Spaces are already stripped while typing, so trim here removes other
                    // whitespace such as newlines; input made only of those is rejected.
                    val category = value.trim()
                    if (!TextUtils.isEmpty(category)) {
                        callback?.onConfirm(category)
                        dismiss()
                    } else {
                        ToastUtils.show("请输入类别")
                    }
                }
                R.id.custom_category_input_cancel -> {
                    dismiss()
                }
            }
        }

    }

    interface Callback {
        fun onConfirm(category: String)
    }

}
