/*
 * Handles the two buttons of AllFilesPermissionFragment. Flag 0 requests storage access through
 * RxPermissions and observes the result on the main thread. The result goes to a
 * PermissionConsumer wrapping a PermissionResultCallback, both given the same branch code, and
 * errors go to SubscribeErrorHandler. Any other flag opens a web page with ACTION_VIEW.
 */
package app.dream.ui3

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import app.util2.AppLogHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers

class PermissionClickListener(private val fragment: AllFilesPermissionFragment, private val flag: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (flag) {
            0 -> {
                // Failures while building or subscribing the request, such as requireActivity
                // throwing when the fragment is detached, are printed and logged rather than
                // propagated.
                try {
                    // Android 13+ splits storage access into media permissions
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // From API 33 the three READ_MEDIA permissions are requested, and below it
                        // the external storage read and write pair. Code 0 with handler 5 marks
                        // the first branch, and code 1 with handler 6 the second.
                        val permissions = RxPermissions(fragment.requireActivity()).request(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                        ).observeOn(AndroidSchedulers.mainThread())
                        val callback = PermissionResultCallback(fragment, 0)
                        permissions.subscribe(PermissionConsumer(callback, 0), SubscribeErrorHandler(5))
                    } else {
                        val permissions = RxPermissions(fragment.requireActivity()).request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).observeOn(AndroidSchedulers.mainThread())
                        val callback = PermissionResultCallback(fragment, 1)
                        permissions.subscribe(PermissionConsumer(callback, 1), SubscribeErrorHandler(6))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogHelper.logInfo()
                }
            }
            else -> {
                val uri = Uri.parse("https://docs.example/doc/storage-permission")
                fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }
}
