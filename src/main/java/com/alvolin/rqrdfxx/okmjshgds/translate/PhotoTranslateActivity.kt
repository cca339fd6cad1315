/*
 * Shows a photo, sends it for translation and lets the user view, toggle and save the translated
 * image. The first path of the photo selection is compressed with Luban, a token is fetched, and
 * the file goes with the language codes to the view model's translate call. The translationResult
 * observer decodes the returned Base64 image into translatedBitmap, while the resetEvent observer
 * clears it and shows the no-text dialog. pasteImg and translatedBitmap together gate saving and
 * toggling, translateMode tracks which image is shown, and countdownDisposable holds the timer
 * that hides the toggle hint. Saving writes the bitmap to a cache JPEG, adds it to the gallery and
 * finishes with result code 999.
 */
package com.alvolin.rqrdfxx.okmjshgds.translate

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.main.ui.base.BaseActivity2
import com.app.memo.ui.translate.bean.ImageSelection
import com.feature.translate.image.remote.model.TokenResponse
import com.feature.translate.image.remote.model.TranslationResponse
import com.bumptech.glide.Glide
import com.jj.memo.rennelia.R
import com.shared.data.viewmodel.TranslateViewModel
import app.data.remote.api.ApiClient
import app.ui.common.clicks.ViewClickBinder
import core.common.util.helper.PrefsStore
import common.util.core.helper.ImmersiveBarConfig
import app.cache.data.store.ToastUtils
import app.cache.data.store.ViewContainerHelper
import app.main.ui.common.widget.dialog.LanguageDialog
import app.main.ui.common.widget.dialog.MessageDialog
import app.main.ui.common.widget.dialog.NoTextDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PhotoTranslateActivity : BaseActivity2<TranslateViewModel>() {
    private var photos: ImageSelection? = null
    /**
     * Language codes and labels start at automatic detection to English and are replaced by the
     * intent extras and by each language-dialog choice; the codes fill the from and to form fields
     * of every translation request.
     */
    private var fromLang = "auto"
    private var toLang = "en"
    private var fromText = "自动检测"
    private var toText = "英语"

    /**
     * Decoded from the Base64 image of a result; it is null before the first result, after a
     * reset, or when the bytes do not decode, and together with pasteImg it gates saving and
     * toggling.
     */
    private var translatedBitmap: Bitmap? = null

    /**
     * One dialog instance serves both the retake prompt and the back prompt, so its title, content
     * and confirm callback are set again each time it is shown.
     */
    private var backDialog: MessageDialog? = null
    /**
     * Timer that hides the tv_qh hint; applyTranslateMode replaces it, so it is disposed before
     * each replacement and in onDestroy, which keeps an old timer from hiding a newer hint.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Base64 text of the translated image from the last response; a reset sets it to an empty
     * string.
     */
    private var pasteImg: String? = null
    private var languageDialog: LanguageDialog? = null
    /**
     * The save button goes on to the permission request only while this is false.
     */
    private var isResultReady = false
    private var translateMode = 1 //1.translated 0.original

    private var noTextDialog: NoTextDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_photo_translate

    override fun createViewModel(): TranslateViewModel {
        return getViewModel(TranslateViewModel::class, null, null)
    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsStore.put("isFirst", true)
        PrefsStore.put("isFirst1", true)
        ImmersiveBarConfig.setup(this, findViewCached(R.id.rl_top) as RelativeLayout)
        (findViewCached(R.id.iv_close) as ImageView).setOnClickListener { showBackConfirm() }
        (findViewCached(R.id.iv_back) as ImageView).setOnClickListener { showBackConfirm() }
        (findViewCached(R.id.iv_close) as ImageView).setOnClickListener { showBackConfirm() }

        // Extras replace the default codes and labels, and the labels are shown in the language
        // bar at once.
        val intent = intent
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            intent.getIntExtra("contentType", 0)
            fromLang = intent.getStringExtra("from").toString()
            toLang = intent.getStringExtra("to").toString()
            fromText = intent.getStringExtra("fromTxt").toString()
            toText = intent.getStringExtra("toTxt").toString()
            (findViewCached(R.id.tv_form) as TextView).text = fromText
            (findViewCached(R.id.tv_to) as TextView).text = toText

        }
        // Translation starts right away only when a photo selection arrived; its first path is
        // both displayed and sent.
        if (photos != null) {
            Glide.with(this).load(photos!!.paths!![0]).into(findViewCached(R.id.iv_translation_content) as ImageView)
            startTranslation()
        }

        // Asks for confirmation and, on confirm, just finishes this screen.
        ViewClickBinder.setOnClick(findViewCached(R.id.tv_agin_shoot) as TextView, object : ViewClickBinder.OnClickCallback {
            override fun onClick() {
                ViewContainerHelper.show(this@PhotoTranslateActivity) {
                    if (backDialog == null) {
                        backDialog =
                            MessageDialog(activity = this@PhotoTranslateActivity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
                    }

                    backDialog!!.setOnConfirm(object : MessageDialog.OnConfirmCallback {
                        override fun onConfirm() {
                            finish()
                        }
                    })
                    backDialog!!.show()

                    // Title and content are set again because showBackConfirm may have built
                    // backDialog with the other text.
                    backDialog!!.setTitle("重拍替换")
                    backDialog!!.setContent("重拍替换将删除当前图片，确定重拍吗？")
                }
            }
        })

        ViewClickBinder.setOnClick(findViewCached(R.id.tv_save) as TextView, object : ViewClickBinder.OnClickCallback {
            override fun onClick() {
                // Saving needs a translated image; without one the no-text dialog appears, and
                // confirming it finishes the screen.
                if (!pasteImg.isNullOrEmpty() && translatedBitmap != null) {
                    if (!isResultReady) {
                        requestPermission()
                    }
                } else {
                    showNoTextDialog()
                }
            }
        })

        ViewClickBinder.setOnClick(findViewCached(R.id.iv_translation_content) as ImageView, object : ViewClickBinder.OnClickCallback {
            override fun onClick() {
                val pasteImg = pasteImg
                if (pasteImg.isNullOrEmpty() || translatedBitmap == null) {
                    return
                }
                // Mode 1 means the translated bitmap is showing, so a tap loads the original photo
                // and sets 0; from 0 a tap puts the bitmap back and sets 1. After a result, a
                // first tap shows the original and a second tap shows the translation again.
                if (translateMode == 1) {
                    if (photos != null) {
                        Glide.with(this@PhotoTranslateActivity)
                            .load(photos!!.paths!![0])
                            .into(findViewCached(R.id.iv_translation_content) as ImageView)
                    }
                    translateMode = 0
                } else {
                    (findViewCached(R.id.iv_translation_content) as ImageView).setImageBitmap(
                        translatedBitmap
                    )
                    translateMode = 1
                }
                // The earlier timer is disposed first: a tap 2 s into a hint would otherwise let
                // the old timer hide the new hint 1 s later.
                countdownDisposable?.dispose()

                applyTranslateMode(translateMode)
            }
        })

        ViewClickBinder.setOnClick(findViewCached(R.id.ly_translation) as RelativeLayout, object : ViewClickBinder.OnClickCallback {
            override fun onClick() {
                // The dialog is built once with the view model and reused, and its listener is set
                // again each time it opens.
                if (languageDialog == null) {

                    languageDialog = LanguageDialog(this@PhotoTranslateActivity, getViewModel())
                }

                languageDialog!!.show()
                languageDialog!!.setOnLanguageSelected(object :
                    LanguageDialog.OnLanguageSelected {


                    // A new language pair starts a fresh translation of the same photo, which
                    // hides the result buttons until a new result arrives.
                    override fun onSelected(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String) {
                        fromLang = mfrom
                        toLang = mto
                        fromText = mfromTxt
                        toText = mtoTxt
                        (findViewCached(R.id.tv_form) as TextView).text = mfromTxt
                        (findViewCached(R.id.tv_to) as TextView).text = mtoTxt

                        startTranslation()
                    }
                })
            }
        })
    }

    override fun initData() {
    }

    /**
     * Built once and reused. Both a true reset event and a save without a result end here, and
     * confirming finishes the activity.
     */
    private fun showNoTextDialog() {
        if (noTextDialog == null) {
            noTextDialog =
                NoTextDialog(
                    activity = this, "", "没有检测到您要翻译的文字，请确认拍摄文" +
                            "字清晰，语言方向正确"
                )

        }
        noTextDialog!!.show()
        noTextDialog!!.setOnConfirm(object : NoTextDialog.OnConfirmCallback {
            override fun onConfirm() {
                finish()
            }
        })
    }

    private fun requestPermission() {
        // saveAndFinish runs only through the callback passed to ViewContainerHelper.request.
        ViewContainerHelper.request(this, {
            saveAndFinish()
        })
    }

    /**
     * Two observers decide each attempt's outcome: a non-empty pasteImg shows the result, and a
     * true reset event shows the no-text dialog.
     */
    override fun observeViewModel() {
        getViewModel().translationResult.observe(this, Observer<TranslationResponse> {
            pasteImg = it.pasteImg
            // A null or empty pasteImg changes nothing here, so the scanner view stays visible.
            if (!pasteImg.isNullOrEmpty()) {
                (findViewCached(R.id.tv_agin_shoot) as TextView).visibility = View.VISIBLE
                (findViewCached(R.id.tv_save) as TextView).visibility = View.VISIBLE
                (findViewCached(R.id.iv_close) as ImageView).visibility = View.GONE
                (findViewCached(R.id.scanner_view) as ScannerView).visibility = View.GONE
                ToastUtils.show("翻译成功")
                // BitmapFactory returns null for bytes that are not an image, which leaves
                // translatedBitmap null and keeps save and toggle from acting.
                val image: ByteArray = Base64.decode(pasteImg, Base64.DEFAULT)
                translatedBitmap = BitmapFactory.decodeByteArray(image, 0, image.size)

                (findViewCached(R.id.iv_translation_content) as ImageView).setImageBitmap(
                    translatedBitmap
                )
                // Ends an earlier countdown, then resets to translated mode and shows the hint with
                // its own.
                countdownDisposable?.dispose()
                applyTranslateMode(1)
            }
        })
        // Only true clears the result; false is ignored.
        getViewModel().resetEvent.observe(this, Observer<Boolean> {
            if (it) {
                translatedBitmap = null
                pasteImg = ""
                (findViewCached(R.id.tv_agin_shoot) as TextView).visibility = View.GONE
                (findViewCached(R.id.tv_save) as TextView).visibility = View.GONE
                (findViewCached(R.id.iv_close) as ImageView).visibility = View.VISIBLE
                showNoTextDialog()
            }
        })
    }

    //开始翻译
    private fun startTranslation() {
        (findViewCached(R.id.tv_agin_shoot) as TextView).visibility = View.GONE
        (findViewCached(R.id.tv_save) as TextView).visibility = View.GONE
        (findViewCached(R.id.iv_close) as ImageView).visibility = View.VISIBLE

        (findViewCached(R.id.scanner_view) as ScannerView).setText("")
        (findViewCached(R.id.scanner_view) as ScannerView).visibility = View.VISIBLE

        // Each call hides the result buttons, shows an empty scanner view and compresses the first
        // photo path. Luban leaves files under 100 KB uncompressed (ignoreBy is in KB), and the
        // file handed to onSuccess is the one uploaded.
        val uploader = Luban.with(this)
        uploader.load(photos!!.paths!![0])
        uploader.ignoreBy(100)
        uploader.setCompressListener(object : OnCompressListener {
            override fun onStart() {
            }

            // On a compression error no token or translation request is made; the reset event
            // shows the no-text dialog.
            override fun onError(e: Throwable) {
                Log.v("baiudorc", "${e.message}")
                getViewModel().resetEvent.postValue(true)

            }

            override fun onSuccess(file: File) {
                // The network calls run off the main thread. A failed token call (an exception or
                // an empty token) ends the attempt with the reset event.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val tokenResponse: TokenResponse = ApiClient(1).getApiService().getToken()
                        if (!tokenResponse.access_token.isNullOrEmpty()) {
                            // The form carries the source and target codes plus the fixed fields
                            // v=3 and paste=1, and the compressed file goes as the part named
                            // image.
                            val map = HashMap<String, RequestBody>()
                            map["from"] = createTextBody(fromLang)
                            map["to"] = createTextBody(toLang)
                            map["v"] = createTextBody("3")
                            map["paste"] = createTextBody("1")
                            getViewModel().translate(
                                tokenResponse.access_token!!,
                                map,
                                createFilePart(file, "image")
                            )
                        } else getViewModel().resetEvent.postValue(true)
                    } catch (e: Exception) {
                        getViewModel().resetEvent.postValue(true)
                    }
                }

            }

        })
        // Compression starts only here, after the listener is set; the callbacks above run
        // afterwards.
        uploader.launch()

    }

    /**
     * Wraps the file as a multipart form part named by params, with the file's own name as the
     * filename.
     */
    fun createFilePart(file: File, params: String): MultipartBody.Part {
        val requestFile = RequestBody.create("File".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(params, file.name, requestFile)
    }

    /**
     * Wraps a plain string as the body of one form field of the translation call.
     */
    fun createTextBody(obj: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), obj)
    }

    /**
     * Its only caller is the permission callback, reached only from a save click that found
     * translatedBitmap non-null.
     */
    private fun saveAndFinish() {
        // The file is named by the current time in milliseconds plus ".jpg", as it holds a JPEG.
        val file = ViewContainerHelper.cacheDir(
            this,
            System.currentTimeMillis().toString() + ".jpg"
        )
        // A failed write sends nothing to the gallery, but the result is still set and the screen
        // still finishes.
        val isOK = saveBitmap(translatedBitmap!!, file)
        if (isOK) {
            val values = ContentValues()
            // From API 29 the gallery takes a name and folder and the bytes through the row's
            // stream; below it, the file's path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            } else {
                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            // From API 29 the new row holds no image until the cache file's bytes are copied into
            // its output stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentResolver.openOutputStream(uri)!!.use { it.write(file.readBytes()) }
            }
            // On every API level the scan broadcast names the cache file.
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://${file.absolutePath}")
                )
            )
        }
        setResult(999, Intent())
        finish()
    }

    /**
     * Disposing here stops a pending countdown from touching tv_qh after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownDisposable?.dispose()
    }

    /**
     * Writes bm as a JPEG at quality 100 and returns true. A file that cannot be opened returns
     * false with a printed trace, and other IO errors return false silently.
     */
    fun saveBitmap(bm: Bitmap, file: File?): Boolean {
        try {
            FileOutputStream(file).use { fos ->
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {

        }
        return false
    }

    /**
     * Back goes through the same confirmation as the close and back icons instead of finishing at
     * once.
     */
    override fun onBackPressed() {
        showBackConfirm()
    }

    /**
     * Title, content and confirm are set on every call because the retake button shares this
     * dialog.
     */
    private fun showBackConfirm() {
        if (backDialog == null) {
            backDialog =
                MessageDialog(activity = this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }

        backDialog!!.setOnConfirm(object : MessageDialog.OnConfirmCallback {
            override fun onConfirm() {
                finish()
            }
        })
        backDialog!!.show()

        backDialog!!.setTitle("提示")
        backDialog!!.setContent("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * Only request code 600 with result code 601 and non-null data is handled, and any exception
     * in this method is swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val mPhotos: ImageSelection = data.getParcelableExtra<Parcelable>("photos") as ImageSelection
                // The first path is replaced in place, so later reloads, toggles and translations
                // use the new photo.
                photos!!.paths!![0] = mPhotos.paths!![0]
                if (mPhotos.paths != null && mPhotos.paths!!.size > 0 && photos != null) {
                    Glide.with(this).load(photos!!.paths!![0])
                        .into(findViewCached(R.id.iv_translation_content) as ImageView)
                    // The hint and its timer are cleared before the new translation, and the hint
                    // returns once a result arrives.
                    countdownDisposable?.dispose()
                    (findViewCached(R.id.tv_qh) as TextView).text = "点击图片切换原图"
                    (findViewCached(R.id.tv_qh) as TextView).visibility = View.GONE

                    startTranslation()

                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Callers dispose the previous countdownDisposable first because this method overwrites it.
     */
    private fun applyTranslateMode(mode: Int) {
        translateMode = mode;

        (findViewCached(R.id.tv_qh) as TextView).visibility = View.VISIBLE
        // The hint names the image a tap would switch to: the original while mode is 1, the
        // translation otherwise.
        if (translateMode == 1) {
            (findViewCached(R.id.tv_qh) as TextView).text = "点击图片切换原图"
        } else {
            (findViewCached(R.id.tv_qh) as TextView).text = "点击图片切换译图"
        }

        // intervalRange(0, 4, 0, 1, SECONDS) emits 0 to 3 at 0, 1, 2 and 3 seconds and then
        // completes, so the hint stays up about 3 seconds. observeOn moves the completion to the
        // main thread for the view change.
        countdownDisposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext {

            }
            .doOnComplete {
                (findViewCached(R.id.tv_qh) as TextView).visibility = View.GONE
            }
            .subscribe()
    }

    // 按 id 缓存已查找到的视图
    private val viewCache = HashMap<Int, View?>()

    /**
     * Looks each id up with findViewById once and caches it. getOrPut treats a stored null as
     * absent, so an id that found no view is looked up again on the next call.
     */
    fun findViewCached(viewId: Int): View? {
        return viewCache.getOrPut(viewId) { findViewById(viewId) }
    }
}
