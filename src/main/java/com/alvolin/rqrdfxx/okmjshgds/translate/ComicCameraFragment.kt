/*
 * Shows a back-camera viewfinder, takes a photo or lets the user pick album images, and hands the
 * image paths and the chosen language pair to PhotoTranslateActivity. initViews calls
 * setupCameraView, which creates the executor and display listener and binds the camera if CAMERA
 * is already granted. If it is not granted, the shutter asks for permission and startCamera runs
 * in the grant callback. startCamera binds the preview, capture and analysis use cases and stores
 * imageCapture, which takePicture, the flash toggle and the display listener then read. onPause
 * unbinds the camera and onResume rebinds it, while onDestroy shuts down the executor and removes
 * the listener.
 */
package com.alvolin.rqrdfxx.okmjshgds.translate

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.cache.data.store.ViewContainerHelper
import app.main.ui.common.widget.dialog.LanguageDialog
import common.util.core.helper.ImmersiveBarConfig
import app.ui.common.clicks.ViewClickBinder
import com.jj.memo.rennelia.R
import com.shared.data.viewmodel.TranslateViewModel
import com.rennelia.memo.app.base.BaseFragment
import com.app.memo.ui.translate.bean.ImageSelection
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ComicCameraFragment : BaseFragment<TranslateViewModel>() {
    /**
     * Null until startCamera's listener has built the use cases, and replaced on every rebind, so
     * flash and rotation changes reach whichever instance is current.
     */
    private var imageCapture: ImageCapture? = null
    private val displayManager by lazy { requireActivity().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    /**
     * Keeps the capture rotation in step with the screen, so saved photos match how the device is
     * held. Only events for the display stored in displayId are used; until the posted lookup sets
     * it, that field is 0.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}

        override fun onDisplayChanged(displayId: Int) {
            val cameraView = view?.findViewById<PreviewView>(R.id.camera_view)
            if (cameraView != null && displayId == this@ComicCameraFragment.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${cameraView.display.rotation}")
                imageCapture?.targetRotation = cameraView.display.rotation
            }
        }

        override fun onDisplayRemoved(displayId: Int) {}
    }
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Single background thread shared by the analyzer and photo saving. It is created in
     * setupCameraView and shut down in onDestroy, so it must exist before startCamera runs.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * The source and target language codes and display names keep these defaults until
     * LanguageDialog reports a choice; all four are forwarded to PhotoTranslateActivity.
     */
    private var fromLang = "auto"
    private var toLang = "en"
    private var fromLangName = "自动检测"
    private var toLangName = "英语"
    private var displayId = 0
    private var languageDialog : LanguageDialog? = null
    /**
     * The setter only swaps the flash icon; pushing the mode into imageCapture is left to the
     * caller. It calls requireView, so it may be assigned only while the view exists. Any mode
     * other than FLASH_MODE_ON shows the off icon.
     */
    private var flashMode = ImageCapture.FLASH_MODE_OFF
        set(value) {
            field = value

            val ivLight = requireView().findViewById<ImageView>(R.id.iv_cameta_light)
            when(value){
                ImageCapture.FLASH_MODE_ON -> {
                    ivLight.setImageResource(R.mipmap.ux_light)
                }
                else -> {
                    ivLight.setImageResource(R.mipmap.ux_light_off)
                }
            }
        }

    override fun initViews() {
        requireView().findViewById<View>(R.id.ly_top_title).let {
            ImmersiveBarConfig.setup(requireActivity(), it)
        }
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        // Runs here because it needs the inflated view for the preview and the flash icon.
        setupCameraView()
        // isSelected records whether the grid is showing. It starts false, so the first tap shows
        // the grid with the gride_off icon and flips it to true, and the next tap hides it again.
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            ViewContainerHelper.runSafely(requireActivity()) {
                if (requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                    requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.gride_on)
                    requireView().findViewById<GridOverlayView>(R.id.gridview).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.gride_off)
                    requireView().findViewById<GridOverlayView>(R.id.gridview).visibility = View.VISIBLE
                }
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = !requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            ViewContainerHelper.runSafely(requireActivity()) {
                // Toggles between off and on only. The setter updates the icon, the new mode goes
                // to imageCapture if one exists, and a later startCamera reads it in the builder.
                flashMode = if (flashMode != ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_OFF
                else ImageCapture.FLASH_MODE_ON
                imageCapture?.flashMode = flashMode
            }
        }
        ViewClickBinder.bindViewClickListener(requireView().findViewById<TextView>(R.id.album_button), object : ViewClickBinder.OnViewClickListener {
            override fun onViewClick() {
                openAlbumPicker()
            }
        })
        ViewClickBinder.bindViewClickListener(requireView().findViewById<ImageView>(R.id.take_photo_button), object : ViewClickBinder.OnViewClickListener {
            override fun onViewClick() {
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // A fresh list per shot, so each capture is translated alone rather than with
                    // earlier photos. Without permission the press only requests it; after the
                    // grant the camera starts and the user must press again to shoot.
                    selectedPhotos = mutableListOf()
                    takePicture()
                } else {
                    showPermissionDialog()
                }
            }
        })
        ViewClickBinder.bindViewClickListener(requireView().findViewById<RelativeLayout>(R.id.ly_translation), object : ViewClickBinder.OnViewClickListener {
            override fun onViewClick() {
                ViewContainerHelper.runSafely(requireActivity()) {
                    // The dialog is built once and reused; the callback is set again on each show,
                    // replacing the previous one.
                    if(languageDialog == null) {
                        languageDialog = LanguageDialog(requireActivity(), viewModel)
                    }
                    languageDialog!!.show()
                    languageDialog!!.setLanguageSelectCallback(object :
                        LanguageDialog.LanguageSelectCallback {
                        override fun onLanguageSelected(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String) {
                            fromLang = mfrom
                            toLang = mto
                            fromLangName = mfromTxt
                            toLangName = mtoTxt
                            requireView().findViewById<TextView>(R.id.tv_form).text = mfromTxt
                            requireView().findViewById<TextView>(R.id.tv_to).text = mtoTxt
                        }
                    })
                }
            }
        })
    }

    override fun initData() {
    }

    @SuppressLint("CheckResult")
    private fun openAlbumPicker() {
        // The picker opens only after ViewContainerHelper grants the album permission. Request code 700 ties
        // its result to onActivityResult.
        ViewContainerHelper.requestPermission(
            requireActivity(),
            ViewContainerHelper.albumPermission(),
            2,
        ) {
            startActivityForResult(
                Intent(requireContext(), PhotoPickerActivity::class.java).putExtra(
                    "contentType",
                    4
                ),
                700
            )
        }
    }

    /**
     * Requests the camera permission through ViewContainerHelper with request code 1 and binds the
     * camera once it is granted.
     */
    @SuppressLint("CheckResult")
    private fun showPermissionDialog() {
        ViewContainerHelper.requestPermission(
            requireActivity(),
            ViewContainerHelper.cameraPermission(),
            1,
        ) {
            startCamera()
        }
    }

    private fun setupCameraView() {
        cameraExecutor = Executors.newSingleThreadExecutor()
        // With a null handler, display events arrive on the looper of the registering thread, here
        // the main thread.
        displayManager.registerDisplayListener(displayListener, null)
        // Assigning the field runs the setter, so the flash icon starts in the off state.
        flashMode = ImageCapture.FLASH_MODE_OFF
        // The display id is read after layout via post, because the PreviewView has no display
        // before it is attached.
        requireView().findViewById<PreviewView>(R.id.camera_view).post {
            displayId = requireView().findViewById<PreviewView>(R.id.camera_view).display.displayId
        }

        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }
    }


    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The provider lookup is asynchronous. The listener runs on the main executor, so the view
        // access and toasts below happen on the UI thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())
        cameraProviderFuture.addListener(
            {
                try {
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                }

                val rotation = if (requireView().findViewById<PreviewView>(R.id.camera_view)?.display != null) {
                    requireView().findViewById<PreviewView>(R.id.camera_view).display.rotation
                } else {
                    // Do default case if display isn't available.
                    Surface.ROTATION_0
                }

                // CameraProvider
                val cameraProvider = cameraProvider
                    ?: throw IllegalStateException("Camera initialization failed.")

                // CameraSelector - makes assumption that we're only using the back camera
                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

                // Preview
                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920)) // 设置预览分辨率
                    .build()

                // ImageCapture
                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920)) // 设置拍摄分辨率
                    .build()

                // ImageAnalysis
                val imageAnalyzer = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1080, 1920)) // 设置分析分辨率
                    .setTargetRotation(rotation)
                    .build()
                // The analyzer can then be assigned to the instance
                imageAnalyzer.setAnalyzer(cameraExecutor) { imageProxy: ImageProxy ->
                    val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                }
                // Closing each ImageProxy lets ImageAnalysis deliver the next frame; without the
                // close, the stream stalls once its buffered frames are held.
                imageAnalyzer.setAnalyzer(cameraExecutor, ImageAnalysis.Analyzer { imageProxy: ImageProxy ->
                    val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                    imageProxy.close()
                })
                // Unbind all cases before rebinding
                cameraProvider.unbindAll()

                // Binding is attempted on every call, including each resume; a failure is only
                // logged and is not retried.
                try {
                    // Bind use cases to camera
                    cameraProvider.bindToLifecycle(
                        this, cameraSelector, preview, imageCapture, imageAnalyzer
                    )

                    // Attach the viewfinder's surface provider to preview use case
                    preview?.setSurfaceProvider(requireView().findViewById<PreviewView>(R.id.camera_view).getSurfaceProvider())
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            },
            ContextCompat.getMainExecutor(requireActivity())
        )
    }

    /**
     * The camera must already be bound. Before startCamera's listener has run, imageCapture is
     * null and the press does nothing.
     */
    fun takePicture() {
        val imageCapture =
            imageCapture ?: return

        val metadata = ImageCapture.Metadata()
        // Leaves the saved image unmirrored, as suits the back camera.
        metadata.isReversedHorizontal = false
        // ViewContainerHelper.create decides where the file lives; its name is the current epoch
        // milliseconds plus .png.
        val file = ViewContainerHelper.create(requireContext(), "${System.currentTimeMillis()}.png")

        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata)
            .build()

        imageCapture.takePicture(
            outputFileOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // The callback runs on cameraExecutor, so the list update and navigation are moved
                // to the UI thread.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    requireActivity().runOnUiThread {
                        selectedPhotos.add(file.absolutePath)
                        openTranslateWithPhoto()
                    }
                }

                // On failure nothing is added to the list, no activity opens and the user sees no
                // message.
                override fun onError(exception: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                    exception.printStackTrace()
                }
            }
        )
    }
    /**
     * Paths sent with the next camera translation. The shutter resets the list before each
     * capture, so it normally holds just the one new photo.
     */
    var selectedPhotos = mutableListOf<String>()
    /**
     * Titles the selection with a readable form of the current time and opens
     * PhotoTranslateActivity with request code 998 and the current language pair.
     */
    fun openTranslateWithPhoto() {
        val timeStamp = System.currentTimeMillis()
        val photoList = ImageSelection(
            title = "拍照翻译${formatTimestamp(timeStamp)}",
            paths = selectedPhotos
        )
        startActivityForResult(
            Intent(requireContext(), PhotoTranslateActivity::class.java)
                .putExtra("photos", photoList)
                .putExtra("contentType", 4)
                .putExtra("from", fromLang)
                .putExtra("to", toLang)
                .putExtra("fromTxt", fromLangName)
                .putExtra("toTxt", toLangName),
            998
        )
    }
    /**
     * Throws NullPointerException on a null timestamp. The pattern gives local time as
     * year-month-day, then hours, minutes and seconds on a 24-hour clock.
     */
    fun formatTimestamp(timestamp: Long?): String {
        val date = Date(timestamp!!)
        val calendar = GregorianCalendar()
        calendar.time = date

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return formatter.format(calendar.time)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 701 with data is accepted from the picker; any other result does
        // nothing. The !! throws if that result lacks a photos extra.
        if (requestCode == 700 && resultCode == 701 && data != null) {
            val photoList = data.getParcelableExtra<ImageSelection>("photos")!!
            startActivityForResult(
                Intent(requireContext(), PhotoTranslateActivity::class.java)
                    .putExtra("photos", photoList)
                    .putExtra("contentType", 4)
                    .putExtra("from", fromLang)
                    .putExtra("to", toLang)
                    .putExtra("fromTxt", fromLangName)
                    .putExtra("toTxt", toLangName),
                998
            )
        }
        // This re-opens the picker once the album permission result for ViewContainerHelper's request code
        // has been handled.
        if (requestCode == ViewContainerHelper.albumRequestCode()) {
            ViewContainerHelper.onResult {
                startActivityForResult(
                    Intent(requireContext(), PhotoPickerActivity::class.java).putExtra(
                        "contentType",
                        4
                    ),
                    700
                )
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // These undo setupCameraView. cameraExecutor is lateinit, so this assumes initViews has
        // run and would throw otherwise.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
    }

    override fun createViewModel(): TranslateViewModel {
        // Koin supplies the TranslateViewModel, which is also handed to LanguageDialog.
        return getViewModel()
    }

    override fun getLayoutResId() = R.layout.fragment_camera

    override fun onFirstVisible() {
    }
    /**
     * Set in onPause so that onResume rebinds only after a real pause. The first resume is skipped
     * because setupCameraView has already started the camera.
     */
    var paused = false
    override fun onPause() {
        super.onPause()
        paused = true
        // Unbinding releases the camera while the fragment is not in the foreground.
        cameraProvider?.unbindAll()
    }

    override fun onResume() {
        super.onResume()
        // If the permission was revoked while paused, the camera stays unbound until it is granted
        // again, but the flag is still cleared.
        if (paused) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            }
            paused = false
        }
    }
}
