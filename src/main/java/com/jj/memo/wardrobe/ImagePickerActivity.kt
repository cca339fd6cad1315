/*
 * Shows the device's jpg, png, jpeg and bmp images in a four-column grid and lets the user check
 * and uncheck them. Each toggle updates the shared `selectedPaths` list, which feeds the
 * horizontal strip adapter, the count label and the enabled state of the complete button. Removing
 * an entry from the strip unchecks the matching grid item. `refreshList` rebuilds `gridItems`
 * after storage permission is granted, both at startup and on every restart, and keeps selected
 * items checked. Completing opens `PreviewActivity` with the selected paths, as long as no more
 * than 50 are chosen.
 */
package com.jj.memo.wardrobe

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.data.store.ViewContainerHelper
import app.ui.common.clicks.ViewClickBinder
import common.util.core.helper.ImmersiveBarConfig
import core.common.util.helper.PrefsStore
import app.cache.data.store.ToastUtils
import com.jj.memo.rennelia.R
import com.seltetra.note.ui.base.BaseActivity
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImagePickerActivity : BaseActivity() {

    private var checkedAdapter = SelectedAdapter()
    private var pickerAdapter: PickerAdapter? = null
    /**
     * The same list object is handed to `PickerAdapter` and later to `setList`. `queryImages`
     * clears and refills it in place.
     */
    private val gridItems = ArrayList<ImageItem>()
    /**
     * Holds paths in the order they were checked. It is not cleared by refreshes, so selections
     * survive a reload of the grid.
     */
    private val selectedPaths = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.activity_image_picker

    override fun initAdapter() {
        // The adapter is built over `gridItems`, which stays empty until the first `refreshList`
        // grant fills it.
        pickerAdapter = PickerAdapter(gridItems)
        // View type 2 fills the whole row, every other type takes a single cell
        pickerAdapter?.setGridSpanSizeLookup { _, viewType, _ ->
            when (viewType) {
                1 -> 1
                2 -> 4
                else -> 1
            }
        }
        pickerAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ImageItem
            when (view.id) {
                R.id.choose_picture_img -> {
                    // Tapping this view asks for camera permission first and opens
                    // `CameraActivity` only after it is granted.
                    requestCameraPermission()
                }

                R.id.choose_picture_item_checked -> {
                    item.isChecked = !item.isChecked
                    if (item.isChecked) {
                        selectedPaths.add(item.path)
                    } else {
                        selectedPaths.remove(item.path)
                    }
                    // Only the toggled cell is redrawn. The strip is reset from the whole list.
                    pickerAdapter?.notifyItemChanged(position)
                    checkedAdapter.setList(selectedPaths)
                    // The strip scrolls to its newest entry, which is the last index because paths
                    // are appended. The complete button is enabled only while at least one path is
                    // selected.
                    if (selectedPaths.size > 0) {
                        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(
                            selectedPaths.size - 1
                        )
                        findViewById<TextView>(R.id.choose_picture_complete).isEnabled = true
                    } else {
                        findViewById<TextView>(R.id.choose_picture_complete).isEnabled = false
                    }
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                        selectedPaths.size.toString()

                }
            }
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = pickerAdapter
    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsStore.put("isFirst", true)
        PrefsStore.put("isFirst3", true)
        ImmersiveBarConfig.setup(this, findViewById<RelativeLayout>(R.id.choose_picture_rl))
        ImmersiveBarConfig.applyConfig(this)

        val activityContainer: FrameLayout = findViewById(R.id.fl_a_container)
        ViewContainerHelper.bindContainer(this, activityContainer)
        intent.getStringExtra("again")
        // The grid has 4 spans, so a span size of 4 in the lookup fills a whole row. The grid
        // manager is held through its `LinearLayoutManager` supertype to set the orientation.
        val layoutManager1: LinearLayoutManager = GridLayoutManager(this, 4)
        layoutManager1.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = layoutManager1
        // With no item animator, toggling a check repaints the cell without RecyclerView's default
        // change animation.
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = checkedAdapter

        refreshList()

        ViewClickBinder.clickWithTrigger(
            findViewById<ImageView>(R.id.choose_picture_close),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    finish()
                }
            })
        ViewClickBinder.clickWithTrigger(
            findViewById<TextView>(R.id.choose_picture_complete),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    // Exactly 50 passes this check, while 51 shows the toast and stops.
                    if (selectedPaths.size > 50) {
                        ToastUtils.show("图片不能超过50张")
                    } else {
                        ViewContainerHelper.showConfirm(this@ImagePickerActivity) {
                            // After confirmation, a progress indicator shows for 1200 ms. Then the
                            // paths go to `PreviewActivity` under "imageUriList" and this screen
                            // closes.
                            showProgress(R.string.ai_matching)
                            GlobalScope.launch {
                                delay(1200)
                                dismissProgress()
                                val intent = Intent(this@ImagePickerActivity, PreviewActivity::class.java)
                                intent.putStringArrayListExtra("imageUriList", selectedPaths)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                }
            })

        checkedAdapter.setOnDeleteListener(object : SelectedAdapter.OnDeleteListener {
            override fun delete(position: Int) {
                ViewContainerHelper.runOnUi(this@ImagePickerActivity) {
                    // Uncheck the last grid item showing the removed path
                    val itemCurrent = gridItems.lastOrNull { it.path == selectedPaths[position] }
                    itemCurrent!!.isChecked = false
                    // The whole grid is refreshed because the index of the unchecked item is not
                    // known here.
                    pickerAdapter!!.notifyDataSetChanged()
                    selectedPaths.removeAt(position)
                    checkedAdapter.setList(selectedPaths)
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                        selectedPaths.size.toString()
                }
            }
        })
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the images whenever the activity comes back to the foreground, such as after
        // `CameraActivity`, so new photos appear.
        refreshList()
    }

    @SuppressLint("Recycle")
    fun queryImages(context: Context): List<String>? {
        gridItems.clear()
        // This item always sits at index 0, ahead of every image item.
        gridItems.add(ImageItem(4))
        val imgs = ArrayList<String>()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The query passes no projection, selection or sort order, so rows come back in the
        // provider's default order.
        val cursor = context.contentResolver.query(mImageUri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // The suffix is everything after the last dot in the full path, lower-cased; for
                // example, /a/b.JPG gives "jpg".
                val suffix = path.substring(path.lastIndexOf(".") + 1, path.length).toLowerCase()
                // Keep only existing jpg/png/jpeg/bmp files
                if (suffix == "jpg" || suffix == "png" || suffix == "jpeg" || suffix == "bmp") {
                    val mFile = File(path)
                    // Skips rows whose file no longer exists on disk.
                    if (mFile.exists()) {
                        imgs.add(path)
                    }
                }
            }
            cursor.close()
            // Image items are appended in reverse cursor order, after the leading item at index 0;
            // paths still selected stay checked.
            imgs.reversed().forEach {
                val imageItem = ImageItem(it, 1)
                // Paths are compared by string equality, so a reloaded image stays checked if its
                // path is still in `selectedPaths`.
                imageItem.isChecked = it in selectedPaths
                gridItems.add(imageItem)
            }
            return imgs
        }
        // Closes a cursor that was returned but had zero rows.
        cursor?.close()
        return null
    }

    @SuppressLint("CheckResult")
    fun refreshList() {
        // The grid is rebuilt only when storage permission is granted, using request code 2.
        ViewContainerHelper.requestPermission(
            this, ViewContainerHelper.storagePermission(),
            2
        ) {
            queryImages(this)
            // Pushes the refilled `gridItems` list to the grid adapter.
            pickerAdapter?.setList(gridItems)
        }
    }

    @SuppressLint("CheckResult")
    fun requestCameraPermission() {
        // Uses request code 1, and `openCamera` runs only on grant.
        ViewContainerHelper.requestPermission(
            this, ViewContainerHelper.cameraPermission(), 1
        ) {
            openCamera()
        }
    }

    fun openCamera() {
        val intent = android.content.Intent(this, CameraActivity::class.java)
        // Passes "isTake" as true to `CameraActivity`.
        intent.putExtra("isTake", true)
        startActivity(intent)
    }

}
