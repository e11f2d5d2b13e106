/*
 * Acts as a Glide target that turns the loaded bitmap into a home-screen shortcut. The bitmap is
 * scaled for use as an icon, and a launch intent for one of three dream screens is chosen by mode.
 * Both go into the shortcut intent, which is then sent as a broadcast. When scaling gives no
 * bitmap, a toast is shown and nothing is broadcast.
 */
package app.clock.edit

import android.content.Intent
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import nian.so.clock.DreamStepsOfClockA
import nian.so.helper.getShortcutBitmap
import nian.so.introspect.IntrospectDreamHomeActivity
import nian.so.money.DreamStepsOfMoneyA
import app.util2.AppLogHelper

/**
 * 图片加载回调
 *
 * @param shortcutIntent intent
 */
class ShortcutResultCallback(
    private val shortcutIntent: Intent,
    private val context: Context,
    private val dreamId: Long,
    private val dreamName: String,
    private val activity: FragmentActivity,
    private val mode: Int
) : CustomTarget<Bitmap>() {
    /**
     * Nothing from the bitmap is kept after it is handed on, so there is nothing to release here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // getShortcutBitmap may return null, which every branch below treats as a missing or
        // broken cover.
        val scaleBitmap: Bitmap? = resource.getShortcutBitmap()
        // Mode 0 targets DreamStepsOfClockA and mode 1 targets IntrospectDreamHomeActivity; every
        // other mode, negative ones included, targets DreamStepsOfMoneyA. The three branches
        // differ only in that class.
        if (mode == 0) {
            if (scaleBitmap == null) {
                AppLogHelper.showToast(0, "抱歉，无记本封面或图片异常")
                return
            }
            shortcutIntent.putExtra(
                "android.intent.extra.shortcut.ICON",
                scaleBitmap
            )
            // setClass at the end sets the same component as setClassName, so the target is fixed
            // either way. The extras carry the dream id and name, open set to 1, and come4 set to
            // launcher.
            val realIntent: Intent = Intent("android.intent.action.MAIN")
                .setClassName(context.getPackageName(), "nian.so.clock.DreamStepsOfClockA")
                .addCategory("android.intent.category.LAUNCHER")
                .putExtra("dreamId", dreamId)
                .putExtra("open", 1)
                .putExtra("come4", "launcher")
                .putExtra("dreamName", dreamName)
                .setClass(activity, DreamStepsOfClockA::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // With NEW_TASK and CLEAR_TASK, opening the shortcut clears that task and starts this
            // screen at its root.
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", realIntent)
            AppLogHelper.showToast(0, "尝试添加到主屏")
        } else if (mode == 1) {
            if (scaleBitmap == null) {
                AppLogHelper.showToast(0, "抱歉，无记本封面或图片异常")
                return
            }
            shortcutIntent.putExtra(
                "android.intent.extra.shortcut.ICON",
                scaleBitmap
            )
            val realIntent: Intent = Intent("android.intent.action.MAIN")
                .setClassName(context.packageName, "nian.so.introspect.IntrospectDreamHomeActivity")
                .addCategory("android.intent.category.LAUNCHER")
                .putExtra("dreamId", dreamId)
                .putExtra("open", 1)
                .putExtra("come4", "launcher")
                .putExtra("dreamName", dreamName)
                .setClass(activity, IntrospectDreamHomeActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", realIntent)
            AppLogHelper.showToast(0, "尝试添加到主屏")
        } else {
            if (scaleBitmap == null) {
                AppLogHelper.showToast(0, "抱歉，无记本封面或图片异常")
                return
            }
            shortcutIntent.putExtra(
                "android.intent.extra.shortcut.ICON",
                scaleBitmap
            )
            val realIntent: Intent = Intent("android.intent.action.MAIN")
                .setClassName(context.packageName, "nian.so.money.DreamStepsOfMoneyA")
                .addCategory("android.intent.category.LAUNCHER")
                .putExtra("dreamId", dreamId)
                .putExtra("open", 1)
                .putExtra("come4", "launcher")
                .putExtra("dreamName", dreamName)
                .setClass(activity, DreamStepsOfMoneyA::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", realIntent)
            AppLogHelper.showToast(0, "尝试添加到主屏")
        }
        // Reached only when a bitmap was produced, because every null case returns earlier. The
        // broadcast action is whatever the caller put on shortcutIntent.
        context.sendBroadcast(shortcutIntent)
    }
}
