/*
 * A Glide bitmap target for the broadcast-based shortcut route. Once the image loads, it converts
 * the image, puts it into the caller's install intent as the icon, adds a launch intent for
 * DreamStepsOfHabitA, and broadcasts the result. The caller sets addShortcutIntent's action; this
 * class only fills in the icon and target extras.
 */
package nian.so.habit

import android.content.Intent
import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import nian.so.App
import nian.so.helper.getShortcutBitmap

class ShortcutIntentTarget(
    private val addShortcutIntent: Intent,
    private val fragment: DreamStepsOfHabitFragment,
    private val dreamId: Long,
    private val dreamName: String
) :
    SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val shortcutBitmap = resource.getShortcutBitmap()
        // Without a usable bitmap it shows a toast and returns before the intent is changed.
        if (shortcutBitmap == null) {
            App.toast("抱歉，无记本封面或图片异常")
            return
        }
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutBitmap)
        // The launch intent carries the dreamId, open=1, come4=launcher and dreamName extras and
        // opens in a new, cleared task. The later setClass replaces the component that
        // setClassName sets here.
        val launcherIntent = Intent(Intent.ACTION_MAIN).setClassName(
            "sa.nian.so",
            "nian.so.habit.DreamStepsOfHabitA"
        ).addCategory(Intent.CATEGORY_LAUNCHER)
            .putExtra("dreamId", dreamId)
            .putExtra("open", 1)
            .putExtra("come4", "launcher")
            .putExtra("dreamName", dreamName)
            .setClass(
                fragment.requireActivity(),
                DreamStepsOfHabitA::class.java
            )
            .setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent)
        App.toast("尝试添加到主屏")
        // The toast only says the add is being attempted, because the broadcast returns no result.
        fragment.requireActivity().sendBroadcast(addShortcutIntent)
    }
}
