/*
 * A modal dialog that renames the category stored in an IconChoiceItem. It preloads the item's
 * data into an input field, shows a live length counter and strips spaces as they are entered. On
 * OK, non-empty trimmed text is written back into the item and handed to the callback before the
 * dialog closes. If the text is empty, a toast is shown and the dialog stays open.
 */
package memo.memo.base.base.dialog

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
import com.alvolin.rqrdfxx.okmjshgds.schedule.IconChoiceItem

import app.cache.data.store.ToastUtils

class CustomCategoryDialog(context: Context, private val categorySettingBean: IconChoiceItem) :
    Dialog(context, R.style.myDialog) {
    private var editText: EditText? = null
    private var countTextView: TextView? = null
    var callback: OnCategoryChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_category_custom)
        // Outside touches and the back key cannot close the dialog, so only the two buttons
        // dismiss it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        initViews()
    }

    fun initViews() {
        editText = findViewById<EditText>(R.id.custom_category_input_nickname)
        countTextView = findViewById<TextView>(R.id.custom_category_count)
        findViewById<View>(R.id.custom_category_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.custom_category_ok).setOnClickListener(ButtonClickListener())
        editText?.addTextChangedListener(object : TextWatcher {
            public override fun afterTextChanged(s: Editable?) {
                countTextView?.let {
                    // The counter shows the current character count, e.g. "abc" gives "3/10".
                    it.text = (s.toString().length.toString() + "/10")
                }
            }

            public override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Removes any spaces typed or pasted into the name
            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // setText below re-enters this watcher, but the rebuilt text has no spaces, so the
                // second pass does nothing.
                if (s.toString().contains(" ")) {
                    val strArray: List<String>? = s?.toString()?.split(" ")
                    val sb = StringBuffer()
                    val size: Int? = strArray?.size
                    for (i in 0..<size!!) {
                        sb.append(strArray!![i])
                    }
                    editText?.setText(sb.toString())
                    // The cursor returns to where the change began, e.g. a space typed after "ab"
                    // leaves "ab" with the cursor at 2.
                    editText?.setSelection(start)
                }
            }
        })
        // This runs after the watcher is attached, so the preloaded value is counted and has its
        // spaces stripped.
        editText?.setText(categorySettingBean.data)
    }

    inner class ButtonClickListener : View.OnClickListener {
        public override fun onClick(v: View) {
            val id = v.getId()
            if (id == R.id.custom_category_cancel) {
                this@CustomCategoryDialog.dismiss()
            } else if (id == R.id.custom_category_ok) {
                val editText = this@CustomCategoryDialog.findViewById<EditText>(R.id.custom_category_input_nickname)
                val trim = editText.getText().toString().trim()
                // Trimming first means input made only of whitespace counts as empty.
                if (!TextUtils.isEmpty(trim)) {
                    // Without a callback the dialog still closes, but the item is not updated.
                    if (callback != null) {
                        // The item is changed in place, so the callback receives the same object
                        // the dialog was given.
                        categorySettingBean.data = trim
                        callback!!.onCategoryChanged(categorySettingBean)
                    }
                    dismiss()
                } else {
                    ToastUtils.showToast("请输入类别")
                }
            }
        }
    }

    interface OnCategoryChangedListener {
        fun onCategoryChanged(categorySettingBean: IconChoiceItem)
    }
}
