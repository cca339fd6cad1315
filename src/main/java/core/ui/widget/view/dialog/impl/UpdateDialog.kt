/*
 * Fills the dialog with the version and its notes. On the confirm tap it downloads the package on
 * a worker thread into update.apk, then, back on the UI thread, opens the file with the system
 * installer through a FileProvider URI.
 */
package core.ui.widget.view.dialog.impl

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.jj.memo.rennelia.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Shows the new version and its notes; the button downloads the package from downloadUrl and hands
 * it to the system installer. A forced update (mustUpdate) cannot be closed.
 */
class UpdateDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : Dialog(activity, R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        // For a forced update, back is ignored and the close icon is hidden, which leaves only the
        // download button.
        setCancelable(!mustUpdate)
        setCanceledOnTouchOutside(false)
        // For example, a versionId of "1.2.0" ends the line as "V1.2.0".
        findViewById<TextView>(R.id.tv_update_version).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_update_content).text = versionBody
        val close = findViewById<View>(R.id.iv_update_close)
        close.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        close.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update_confirm).setOnClickListener { download() }
    }

    private fun download() {
        // When there is no external files directory, internal files are used. Because the file
        // name is fixed, each download replaces the previous one.
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: activity.filesDir
        val file = File(dir, "update.apk")
        // execute() blocks until the response arrives, and Android forbids that on the main
        // thread, so the call runs on a worker thread.
        Thread {
            try {
                OkHttpClient().newCall(Request.Builder().url(downloadUrl).build()).execute().use { response ->
                    response.body!!.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                }
                activity.runOnUiThread { install(file) }
            } catch (e: IOException) {
            }
        }.start()
    }

    private fun install(file: File) {
        // The authority must match a FileProvider declared as packageName plus ".fileprovider";
        // otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }
}
