/*
 * Receives a Glide-loaded bitmap and turns it into a launcher shortcut for the current dream. The
 * icon and a launch intent for DreamStepsOfTodoActivity are put into the given shortcut intent,
 * which is then broadcast. If the bitmap cannot be converted, only a toast is shown.
 */
package app.dream.ui3

import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import nian.so.App
import nian.so.helper.getShortcutBitmap
import nian.so.view.DreamStepsOfTodoActivity

class ShortcutCallback(val shortcutIntent: Intent, val activity: DreamStepsOfTodoActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val icon = resource.getShortcutBitmap()

        // A null icon from getShortcutBitmap stops the shortcut, and nothing is broadcast.
        if (icon == null) {
            App.showToast(0, "抱歉，无记本封面或图片异常")
        } else {
            shortcutIntent.apply {
                putExtra(Intent.EXTRA_SHORTCUT_ICON, icon)
                putExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent(Intent.ACTION_MAIN).apply {
                    setClassName(activity.packageName, "nian.so.view.DreamStepsOfTodoActivity")
                    addCategory(Intent.CATEGORY_LAUNCHER)
                    // activity.dream must be set by now, or this throws a NullPointerException.
                    putExtra("dreamId", activity.dream!!.id)
                    putExtra("open", 1)
                    putExtra("come4", "launcher")
                    setClass(activity, DreamStepsOfTodoActivity::class.java)
                    // Opening the shortcut starts a new task and clears any existing one.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
            }
            App.showToast(0, "尝试添加到主屏")
            activity.sendBroadcast(shortcutIntent)
        }
    }

}
