/*
 * Asks for external-storage read and write permission when the submit button is tapped. If both
 * are granted, it opens the all-files-access settings screen on API 30 and above, waits 500 ms in
 * a coroutine and then ends the whole process with System.exit(0). If they are refused, it shows a
 * toast and still opens that settings screen, without exiting.
 */
package nian.so.view

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import nian.so.App
import nian.so.base.Dog
import nian.so.helper.setStatusBarColor

import sa.nian.so.R

class PermissionsActivity : BaseActivity() {


    companion object {
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, PermissionsActivity::class.java)
        }
    }

    /**
     * True on API 30 (Build.VERSION_CODES.R) and later, the only versions on which checkManager
     * does anything.
     */
    private val isOver30 by lazy({ Build.VERSION.SDK_INT >= Build.VERSION_CODES.R })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        setStatusBarColor()

        findViewById<View>(R.id.submit).setOnClickListener {
            checkPermission()
        }
    }

    @SuppressLint("CheckResult")
    private fun checkPermission() {
        try {
            // RxPermissions emits true only when every requested permission is granted, so a
            // single refusal takes the else branch.
            RxPermissions(this)
                    .request(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        if (it) {
                            launch {
                                checkManager()
                                // The settings activity is started before this wait, and only then
                                // is the process terminated.
                                delay(500)
                                System.exit(0)
                            }
                        } else {
                            App.toast("未授权，无法使用基本功能")
                            checkManager()
                        }
                    }, {})
        } catch (e: Exception) {
            e.printStackTrace()
            Dog.e("onCreatedOK error ${e.message}")
        }
    }

    internal fun checkManager() {
        if (isOver30) {
            val intent = Intent()
            // This action string opens the system screen for granting all-files access; below API
            // 30 nothing is started.
            intent.action = "android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"
            startActivity(intent)
        }
    }
}
