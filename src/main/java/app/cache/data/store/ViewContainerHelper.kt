/*
 * Gives screens run-gates, banner loaders, permission requests and a picture file location. The
 * gate methods run their block at once on the calling thread, and the banner loaders clear the
 * container. A permission request first checks the grant state, and only when something is missing
 * does it add a headless PermissionFragment that asks Android and calls back. lastPermissions
 * keeps the last set asked for, so onResult can check it again later. The top-level functions
 * forward to the object.
 */
package app.cache.data.store

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * Stand-in for the ad SDK: no ad is shown here, so every "show an ad, then run" gate runs its
 * block at once and every banner loader leaves its container empty. The permission helpers are
 * real: they ask Android and run the block once the permissions are granted.
 */
object ViewContainerHelper {

    /**
     * Runs the block synchronously and never reads the activity; the other two-argument gates
     * below forward here, except runOnUi, which runs at once on the UI thread or posts there from
     * any other thread.
     */
    fun show(activity: Activity, block: () -> Unit) = block()
    fun showAd(activity: Activity, block: () -> Unit) = show(activity, block)
    fun runAfterAd(activity: Activity, block: () -> Unit) = show(activity, block)
    fun showAdThen(activity: Activity, block: () -> Unit) = show(activity, block)
    fun runSafely(activity: Activity, block: () -> Unit) = show(activity, block)
    fun runAfterAgree(activity: Activity, block: () -> Unit) = show(activity, block)
    fun showConfirm(activity: Activity, block: () -> Unit) = show(activity, block)
    fun runOnUi(activity: Activity, block: () -> Unit) = activity.runOnUiThread(block)
    /**
     * Asks for no permission; the block runs as with show.
     */
    fun requestPermission(activity: Activity, block: () -> Unit) = show(activity, block)

    /**
     * Removes any views already in the container and adds none; type is not read.
     */
    fun loadBanner(activity: Activity, container: FrameLayout, type: Int = 1) = container.removeAllViews()
    fun attach(activity: Activity, container: FrameLayout, type: Int) = loadBanner(activity, container, type)
    fun showBanner(activity: Activity, container: FrameLayout) = loadBanner(activity, container)
    fun show(activity: Activity, container: FrameLayout) = loadBanner(activity, container)
    fun bindContainer(activity: Activity, container: FrameLayout) = loadBanner(activity, container)

    fun cameraPermission() = arrayOf(Manifest.permission.CAMERA)
    fun storagePermission() = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun albumPermission() = storagePermission()
    fun albumRequestCode() = 2002

    /**
     * Written by each four-argument requestPermission call and read by onResult.
     */
    private var lastPermissions: Array<String> = emptyArray()

    fun requestPermission(activity: FragmentActivity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        lastPermissions = permissions
        // When every permission is granted, or the array is empty, onGranted runs at once and no
        // fragment is added.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        // The fields are set before the commit because the fragment's onCreate reads them;
        // commitNowAllowingStateLoss brings the fragment up before this method returns, even after
        // the activity saved its state.
        val fragment = PermissionFragment()
        fragment.onGranted = onGranted
        fragment.permissions = permissions
        fragment.requestCode = requestCode
        activity.supportFragmentManager.beginTransaction().add(fragment, "permission$requestCode").commitNowAllowingStateLoss()
    }

    /**
     * Storage permissions under request code 2.
     */
    fun request(activity: FragmentActivity, block: () -> Unit) = requestPermission(activity, storagePermission(), 2, block)

    /** Runs the block when the permissions last asked for are granted by now (back from the settings screen). */
    fun onResult(block: () -> Unit) {
        val context = com.shared.core.context.AppContext.context
        // If nothing was asked yet, lastPermissions is empty and the block runs.
        if (lastPermissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) block()
    }

    fun cacheDir(context: Context, fileName: String): File {
        // getExternalFilesDir gives null when shared storage is unavailable, and the internal
        // files directory is used instead.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        // The result of mkdirs is not checked, and the returned File is only a path; no file is
        // created.
        dir.mkdirs()
        return File(dir, fileName)
    }
    fun create(context: Context, fileName: String) = cacheDir(context, fileName)

    class PermissionFragment : Fragment() {
        var onGranted: (() -> Unit)? = null
        var permissions: Array<String> = emptyArray()
        var requestCode = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            requestPermissions(permissions, requestCode)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // An interrupted request arrives with empty grantResults and counts as denied. The
            // fragment removes itself whatever the outcome, so the next request adds a new one.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) onGranted?.invoke()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}

fun showAd(activity: Activity, block: () -> Unit) = ViewContainerHelper.show(activity, block)

fun Activity.proceedThen(block: () -> Unit) = ViewContainerHelper.show(this, block)

fun Activity.loadBanner(container: FrameLayout) = ViewContainerHelper.loadBanner(this, container)

fun cameraPermission() = ViewContainerHelper.cameraPermission()

fun galleryPermission() = ViewContainerHelper.albumPermission()

fun albumRequestCode() = ViewContainerHelper.albumRequestCode()

fun FragmentActivity.checkPermission(permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) =
    ViewContainerHelper.requestPermission(this, permissions, requestCode, onGranted)
