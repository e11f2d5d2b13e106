/*
 * Glide bitmap target that turns a loaded bitmap into a launcher shortcut for a dream. The first
 * constructor sets mode 0, which pushes a dynamic shortcut through the given ShortcutManager. The
 * second sets mode 1, which broadcasts the caller's intent with the icon and a DreamStepsA launch
 * intent attached. Both modes first convert the bitmap with getShortcutBitmap and show only an
 * error toast when that yields null.
 */
package app.dream.ui3

import android.app.Activity
import android.content.Intent
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import app.util2.AppLogHelper
import nian.so.helper.getShortcutBitmap
import nian.so.view.DreamStepsA

class ShortcutBitmapCallback : SimpleTarget<Bitmap> {

    private val activity: Activity
    private val dreamId: Long
    private val dreamName: String
    private val intent: Intent
    private val mode: Int
    /**
     * Holds the ShortcutManager in mode 0 and a DreamStepsA in mode 1; onResourceReady casts it
     * back by mode.
     */
    private val other: Any?

    // 創建動態捷徑
    constructor(activity: Activity, dreamId: Long, dreamName: String, intent: Intent, manager: ShortcutManager?) : super() {
        mode = 0
        this.activity = activity
        this.dreamId = dreamId
        this.dreamName = dreamName
        this.intent = intent
        other = manager
    }

    // 通过广播添加到主屏
    constructor(intent: Intent, activity: DreamStepsA, dreamId: Long, dreamName: String, other: DreamStepsA) : super() {
        mode = 1
        this.intent = intent
        this.activity = activity
        this.dreamId = dreamId
        this.dreamName = dreamName
        this.other = other
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        when (mode) {
            0 -> {
                val face = resource.getShortcutBitmap()
                if (face == null) {
                    AppLogHelper.showToast(0, "抱歉，无记本封面或图片异常")
                } else {
                    // The dream id as a string is the shortcut id, so a later push for the same
                    // dream updates that shortcut instead of adding another.
                    val pinShortcutInfo = ShortcutInfo.Builder(activity.applicationContext, "" + dreamId)
                        .setIcon(Icon.createWithBitmap(face))
                        .setShortLabel(dreamName)
                        .setIntent(intent)
                        .build()

                    val manager = other as ShortcutManager?
                    if (manager != null) {
                        manager.pushDynamicShortcut(pinShortcutInfo)
                    }
                }
            }
            else -> {
                val face = resource.getShortcutBitmap()
                if (face == null) {
                    AppLogHelper.showToast(0, "抱歉，无记本封面或图片异常")
                } else {
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, face)
                    // The launch intent opens DreamStepsA for this dream with open = 1 and come4 =
                    // launcher, in a new, cleared task.
                    val addShortcutIntent = Intent(Intent.ACTION_MAIN)
                    val context = activity as DreamStepsA
                    addShortcutIntent.setClassName(context.packageName, DreamStepsA::class.java.name)
                    addShortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    addShortcutIntent.putExtra("dreamId", dreamId)
                    addShortcutIntent.putExtra("open", 1)
                    addShortcutIntent.putExtra("come4", "launcher")
                    addShortcutIntent.putExtra("dreamName", dreamName)
                    // setClass overrides the component set by setClassName, using other as the
                    // package context.
                    addShortcutIntent.setClass(other as DreamStepsA, DreamStepsA::class.java)
                    addShortcutIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, addShortcutIntent)
                    AppLogHelper.showToast(0, "尝试添加到主屏")
                    context.sendBroadcast(intent)
                }
            }
        }
    }
}
