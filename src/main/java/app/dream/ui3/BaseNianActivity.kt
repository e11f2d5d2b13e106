/*
 * Base activity that tracks whether the screen is between start and stop, reloads day/night data
 * on every resume, reads a dream id from a view intent, picks day or night background values and
 * checks storage permissions. The resumed flag and the two color fields are mutable state that
 * subclasses read after calling the matching methods, and coroutine work is launched in the
 * activity's own scope.
 */
package app.dream.ui3

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import kotlinx.coroutines.launch
import nian.so.helper.getCustomContentDayBg
import nian.so.helper.getCustomContentNightBg
import nian.so.helper.isDarkTheme

abstract class BaseNianActivity : DreamArchiveBase() {
    var backgroundColor: String? = ""
    var layoutColor: String = ""
    /**
     * True from onStart through onResume, and false once onSaveInstanceState or onStop runs, so it
     * is already false while state is being saved, before onStop arrives.
     */
    var resumed: Boolean = false

    override fun onRefresh() {}

    override fun onResume() {
        // The reload starts before super.onResume, and each resume launches a new run, so
        // returning to the screen repeats it.
        loadData()
        resumed = true
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        resumed = false
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        resumed = true
    }

    override fun onStop() {
        resumed = false
        super.onStop()
    }

    /**
     * Checks the habit [dreamId] in for today (a type 501 step), as the NFC entry does.
     */
    fun checkInDream(dreamId: Long, useNFC: Boolean, name: String, showToast: Boolean) {
        // launch returns at once, and the check-in finishes later inside the activity's coroutine
        // scope.
        launch { app.dream.nfc.StatusView.checkInToast(this@BaseNianActivity, dreamId, useNFC, name, showToast) }
    }

    fun getDreamIdFromUri(prefix: String): Long {
        val action = intent?.action
        val data = intent?.data
        if (action == Intent.ACTION_VIEW && data != null) {
            try {
                val scheme = data.scheme
                val host = data.host
                val pars: List<String> = data.pathSegments
                if (scheme == "nian" && host == "dream.$prefix" && pars.isNotEmpty()) {
                    return pars[0].toLong()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return -1L
    }

    fun loadData() {
        launch {
            DayNightFixCoroutine(this@BaseNianActivity).run()
        }
    }

    fun applyCustomBackground(
        useSystem: Boolean,
        isDark: Boolean,
        layoutColorDay: String,
        layoutColorNight: String
    ) {
        // With useSystem the device's dark theme decides and isDark is ignored; otherwise isDark
        // decides. Every branch sets both fields together.
        if (useSystem) {
            if (isDarkTheme()) {
                backgroundColor = getCustomContentNightBg(this)
                layoutColor = layoutColorNight
            } else {
                backgroundColor = getCustomContentDayBg(this)
                layoutColor = layoutColorDay
            }
        } else {
            if (isDark) {
                backgroundColor = getCustomContentNightBg(this)
                layoutColor = layoutColorNight
            } else {
                backgroundColor = getCustomContentDayBg(this)
                layoutColor = layoutColorDay
            }
        }
    }

    /**
     * The requirements rise with the API level. From Android 13 all three media read permissions
     * plus all-files access are needed, and the legacy read/write results are not consulted. On 11
     * and 12 legacy read and write plus all-files access are needed, and below that only legacy
     * read and write.
     */
    fun hasStoragePermission(): Boolean {
        val permissionStoragePermission = checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionStorage = permissionStoragePermission == android.content.pm.PackageManager.PERMISSION_GRANTED
        val permissionWritePermission = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionWrite = permissionWritePermission == android.content.pm.PackageManager.PERMISSION_GRANTED

        val permission = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                val permissionImage = checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                val imageStorage = permissionImage == android.content.pm.PackageManager.PERMISSION_GRANTED
                val permissionVideo = checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_VIDEO)
                val videoStorage = permissionVideo == android.content.pm.PackageManager.PERMISSION_GRANTED
                val permissionAudio = checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_AUDIO)
                val audioStorage = permissionAudio == android.content.pm.PackageManager.PERMISSION_GRANTED
                imageStorage && videoStorage && audioStorage && android.os.Environment.isExternalStorageManager()
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                permissionStorage && permissionWrite && android.os.Environment.isExternalStorageManager()
            }

            else -> {
                permissionStorage && permissionWrite
            }
        }
        return permission
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
