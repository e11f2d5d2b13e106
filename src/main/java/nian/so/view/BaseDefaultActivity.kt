/*
 * Base activity that gives subclasses storage-permission checks, day/night theme syncing, one-tap
 * habit check-ins and home-screen shortcut creation. A flag is set in onStart and onResume and
 * cleared in onSaveInstanceState and onStop, so isStateEnable reports whether the activity is
 * between those callbacks. checkLayoutColor fills bgImagePath and layoutColor for subclasses to
 * read. preToHabit runs habitCheckNow in a coroutine, which writes the step on the IO dispatcher,
 * and only then toasts and optionally finishes. addShortcut loads the notebook cover with Glide
 * and, once the bitmap is ready, pins a shortcut on API 26+ or broadcasts the legacy install
 * intent below that.
 */
package nian.so.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Environment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.NewStepEvent
import nian.so.helper.fixDayNightMode
import nian.so.helper.getCustomContentDayBg
import nian.so.helper.getCustomContentNightBg
import nian.so.helper.getDayNight
import nian.so.helper.getShortcutBitmap
import nian.so.helper.getUserNightMode
import nian.so.helper.isDarkTheme
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep

import org.greenrobot.eventbus.EventBus

open class BaseDefaultActivity : BaseImplActivity() {

    /**
     * Empty until checkLayoutColor picks the day or night background for the current mode.
     */
    var bgImagePath = ""
    var layoutColor = ""

    /**
     * True after onStart or onResume; false after onSaveInstanceState or onStop.
     */
    private var mStateEnable = false

    /**
     * On API 30+ all-files access is required on top of read and write; below that, read and write
     * are enough. If any required check fails, the result is false.
     */
    fun hasPermission(): Boolean {
        val permissionRead = checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val permissionWrite = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val permissionTotal = Environment.isExternalStorageManager()
            if (permissionRead && permissionWrite && permissionTotal)
                return true
        } else {
            if (permissionRead && permissionWrite)
                return true
        }
        return false
    }

    /**
     * Runs on each resume. fixDayNightMode compares the user's setting with the current mode and
     * decides whether to call recreate.
     */
    fun resumeCheckDayNightMode() {
        launch {
            val dayNight = getDayNight(this@BaseDefaultActivity)
            val userNightMode = getUserNightMode(this@BaseDefaultActivity)
            fixDayNightMode(userNightMode, dayNight) {
                recreate()
            }
        }
    }

    /**
     * With isDayNight true, the active dark theme picks the branch and isNight is ignored;
     * otherwise isNight picks it. Each branch pairs the night background with layoutColorNight, or
     * the day background with layoutColorDay.
     */
    fun checkLayoutColor(isDayNight: Boolean, isNight: Boolean, layoutColorDay: String, layoutColorNight: String) {
        if (isDayNight) {
            if (this.isDarkTheme()) {
                bgImagePath = getCustomContentNightBg(this)
                layoutColor = layoutColorNight
            } else {
                bgImagePath = getCustomContentDayBg(this)
                layoutColor = layoutColorDay
            }
        } else {
            if (isNight) {
                bgImagePath = getCustomContentNightBg(this)
                layoutColor = layoutColorNight
            } else {
                bgImagePath = getCustomContentDayBg(this)
                layoutColor = layoutColorDay
            }
        }
    }

    /**
     * The toast and the optional finish run only after habitCheckNow has returned, so the step is
     * already inserted when they happen.
     */
    fun preToHabit(dreamId: Long, dreamName: String, finishActivity: Boolean = false, useNFC: Boolean = false) {
        launch {
            habitCheckNow(dreamId, useNFC)
            App.toast("「${dreamName}」成功打卡")
            if (finishActivity) finish()
        }
    }

    /**
     * For example, 1700000000123 ms becomes 1700000000 s. That one value goes into createAt,
     * updateAt and, as a string, the JSON content. Listeners get NewStepEvent(2) only after the
     * insert.
     */
    suspend fun habitCheckNow(dreamId: Long, useNFC: Boolean = false) {
        withContext(Dispatchers.IO) {
            val step = Step()
            val timeInSecond = System.currentTimeMillis() / 1000
            val content = StepHabitContent(0, "", useNFC, timeInSecond.toString())
            step.createAt = timeInSecond
            step.updateAt = step.createAt
            step.content = GsonHelper.getInstance().toJson(content)
            step.type = 501
            step.dreamId = dreamId
            NianStore.getInstance().insertStep(step)
            EventBus.getDefault().post(NewStepEvent(2))
        }

    }

    override fun onRefreshDataAndView() {}

    override fun onStart() {
        super.onStart()
        mStateEnable = true
    }

    /**
     * Clearing the flag before super makes isStateEnable false as soon as state is saved, even
     * before onStop runs.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mStateEnable = false
        super.onSaveInstanceState(outState)
    }

    /**
     * The theme check comes first and may recreate the activity before the resume completes.
     */
    override fun onResume() {
        resumeCheckDayNightMode()
        mStateEnable = true
        super.onResume()
    }

    override fun onStop() {
        mStateEnable = false
        super.onStop()
    }

    open fun isStateEnable() = mStateEnable

    override fun notifyStepDataSetChanged() {}

    //必须在主线程执行
    fun addShortcut(context: Context, javaClass: Class<*>, javaClassName: String, dreamId: Long, dreamImage: String, dreamName: String) {
        // A blank cover stops here, before any image load or shortcut work.
        if (dreamImage.isBlank()) {
            App.toast("抱歉，无记本封面无法添加")
            return
        }
        // Assigned only on API 26+. If the cast fails it stays null, and requestPinShortcut is
        // then skipped.
        val shortcutManager: ShortcutManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortcutManager = getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
            val shortcutIntent = Intent(Intent.ACTION_MAIN)
            shortcutIntent.setClass(context, javaClass)
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // The launched activity can read these extras to find the notebook and see that it was
            // opened from the launcher.
            shortcutIntent.putExtra("dreamId", dreamId)
            shortcutIntent.putExtra("come4", "launcher")
            shortcutIntent.putExtra("dreamName", dreamName)
            Glide.with(applicationContext)
                .asBitmap()
                .load(dreamImage)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        // If no usable bitmap is produced, the method toasts and no shortcut is
                        // requested.
                        val shortcutBitmap = resource.getShortcutBitmap() ?: run {
                            App.toast("抱歉，无记本封面或图片异常")
                            return
                        }
                        // The shortcut id is the dreamId as a string, so each notebook maps to one
                        // id.
                        val info: ShortcutInfo = ShortcutInfo.Builder(applicationContext, "$dreamId")
                            .setIcon(Icon.createWithBitmap(shortcutBitmap))
                            .setShortLabel(dreamName)
                            .setIntent(shortcutIntent)
                            .build()
                        shortcutManager?.requestPinShortcut(info, null)
                    }
                })
        } else {
            // The legacy path asks older launchers to add the shortcut by broadcast. It allows
            // duplicates.
            val shortcut = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            shortcut.putExtra("duplicate", true)
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, dreamName)
            Glide.with(applicationContext)
                .asBitmap()
                .load(dreamImage)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {

                        val shortcutBitmap = resource.getShortcutBitmap() ?: run {
                            App.toast("抱歉，无记本封面或图片异常")
                            return
                        }

                        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutBitmap)

                        // setClass comes after setClassName, so javaClass replaces the component
                        // named by javaClassName. The flags start the target in a fresh task.
                        val shortcutIntent = Intent(Intent.ACTION_MAIN)
                        shortcutIntent.setClassName(packageName, javaClassName)
                            .addCategory(Intent.CATEGORY_LAUNCHER)
                            .putExtra("dreamId", dreamId)
                            .putExtra("open", 1)
                            .putExtra("come4", "launcher")
                            .putExtra("dreamName", dreamName)
                            .setClass(context, javaClass)
                            .flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
                        App.toast("尝试添加到主屏")
                        // The broadcast is sent only after the image has loaded and been attached
                        // as the icon.
                        sendBroadcast(shortcut)
                    }
                })
        }
    }

}
