/*
 * Lets the user pick images from device storage and returns their paths to the caller. loadPhotos
 * queries the MediaStore, keeps existing jpg, png, jpeg and bmp files, and hands the list to
 * PhotoAdapter. Taps on the choose icon toggle items, and selectedCount stays in step with their
 * flags, capped at 6 minus reservedCount. The next-step button collects the chosen paths, and
 * proceedThen then runs finishWithResult.
 */
package com.alvolin.rqrdfxx.okmjshgds.translate

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.jj.memo.rennelia.R
import com.app.memo.ui.translate.bean.ImageSelection
import com.app.memo.ui.base.BaseActivity
import app.cache.data.store.albumRequestCode
import app.cache.data.store.loadBanner
import app.cache.data.store.proceedThen
import app.ui.common.clicks.ViewClickBinder
import common.util.core.helper.ImmersiveBarConfig
import core.common.util.helper.put
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

class PhotoPickerActivity : BaseActivity() {

    /**
     * Holds the same list that setNewData receives, so its indices match adapter positions in the
     * click listener.
     */
    private var photoList = mutableListOf<ImageSelection>()
    private val adapter by lazy { PhotoAdapter(this@PhotoPickerActivity) }
    /**
     * Slots already taken, read from the "isSelectorqNumber" extra. With 2 reserved, the cap is 6
     * - 2 = 4 picks.
     */
    private var reservedCount = 0
    private var selectedCount = 0

    //点击下一步后返回的String List
    private var selectedPaths: MutableList<String> = mutableListOf()
    override fun getLayoutId(): Int = R.layout.activity_photo_picker


    override fun initView(savedInstanceState: Bundle?) {
        "isFirst".put(true)
        "isFirst1".put(true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        intent.apply {
            if (this != null) {
                reservedCount = getIntExtra("isSelectorqNumber", 0)
                contentType = getIntExtra("contentType", 0)
                // contentType 4 forces 5 reserved slots, which leaves exactly one pick.
                if (contentType == 4) {
                    reservedCount =5
                }

            }
        }
        ImmersiveBarConfig.applyTo(this, findViewById<RelativeLayout>(R.id.ll_top_info))
        refreshPhotos()

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_choose) {
                // The cap blocks only new picks: at the limit, tapping an unchosen item shows a
                // toast, while a chosen item can still be deselected.
                if (selectedCount == 6 - reservedCount && !photoList[position].isChoose) {
                    Toast.makeText(this, "最多支持选择${6 - reservedCount}张", Toast.LENGTH_SHORT).show()
                } else {
                    adapter.toggleChoose(position)
                    // toggleChoose has already flipped the flag, so reading it here tells whether
                    // this tap selected or deselected.
                    if (photoList[position].isChoose) selectedCount++
                    else selectedCount--
                }
                findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${selectedCount}张"
            }
        }
        ViewClickBinder.setOnClick(findViewById<TextView>(R.id.tv_next_step), object : ViewClickBinder.OnClickCallback {
            override fun onClick() {
                if (selectedCount > 0) {
                    submitSelection()
                } else Toast.makeText(this@PhotoPickerActivity, "请选择图片", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun initBanner() {
        loadBanner(findViewById<FrameLayout>(R.id.fl_container))
    }

    private fun finishWithResult() {
        val resultIntent = Intent()
        // contentType 4 wraps the paths in an ImageSelection titled with the current time and
        // returns result code 701. Every other type returns the plain string list with code 101.
        if (contentType != null && contentType == 4) {
            val time = System.currentTimeMillis()
            val imageSelection = ImageSelection(list = selectedPaths, title = "拍照翻译" + formatTime(time))
            resultIntent.putExtra("photos", imageSelection)
            setResult(701, resultIntent)
        } else {
            // The cast holds because submitSelection always assigns an ArrayList to selectedPaths
            // before this runs.
            resultIntent.putStringArrayListExtra("photos", selectedPaths as ArrayList<String>)
            setResult(101, resultIntent)
        }
        finish()
    }

    @SuppressLint("CheckResult")
    fun refreshPhotos() {
        loadPhotos(context = this)
    }

    /**
     * Formats with the pattern "yyyy-MM-dd HH:mm:ss", using the default locale and time zone.
     */
    fun formatTime(time: Long?): String {
        val date = Date(time!!)
        val calendar = GregorianCalendar()
        calendar.time = date
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return df.format(calendar.time)
    }

    @SuppressLint("SuspiciousIndentation")
    private fun submitSelection() {
        // A fresh list on each submit keeps repeated taps from duplicating paths. Chosen items
        // with a null or empty path are skipped.
        selectedPaths = ArrayList()
        for (i in photoList.indices) {
            if (photoList[i].isChoose && !photoList[i].path.isNullOrEmpty()) {
                selectedPaths.add(photoList[i].path!!)
            }
        }
        // The result is set and the activity finished only when proceedThen invokes this callback.
        proceedThen {
            finishWithResult()
        }

    }
    /**
     * Nullable, defaults to 0, and is overwritten from the intent extra in initView.
     */
    private var contentType: Int? = 0
    fun loadPhotos(context: Context) {
        photoList.clear()
        // The rebuilt items start unchosen, and so does the count.
        selectedCount = 0
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // With no projection, selection or sort, the query returns every column of every image row
        // in the provider's order.
        val cursor = context.contentResolver.query(
            mImageUri, null, null, null,
            null
        )
        if (cursor != null && cursor.count > 0) {
        } else {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor!!.moveToNext()) {
            val path =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The suffix starts after the last dot of the path and is lowercased, so
            // "/DCIM/img.JPG" gives "jpg".
            val suffix = path.substring(path.lastIndexOf(".") + 1, path.length).toLowerCase()
            // Both the suffix test and the File.exists check must pass, so rows whose file is gone
            // or has another type are dropped.
            if ((suffix == "jpg" || suffix == "png" || suffix == "jpeg" || suffix == "bmp") && File(
                    path
                ).exists()
            ) {
                val imageSelection = ImageSelection()
                imageSelection.path=path
                photoList.add(imageSelection)
            }
        }
        cursor.close()
        findViewById<RecyclerView>(R.id.rv_photo_album).apply {
            // With no item animator, the notifyItemChanged from toggleChoose swaps the icon
            // without a change animation.
            itemAnimator = null
            // The copy becomes photoList and is then given to the adapter, so both refer to the
            // same rebuilt list.
            photoList = photoList.toMutableList()

            adapter = this@PhotoPickerActivity.adapter
            this@PhotoPickerActivity.adapter.setNewData(photoList)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the album request rebuilds the list. This drops earlier picks, and the
        // count resets with it.
        if (requestCode == albumRequestCode()) {
            loadPhotos(context = this)
        }
    }
}
