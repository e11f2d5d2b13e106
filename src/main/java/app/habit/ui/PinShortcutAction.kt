/*
 * Receives a loaded Bitmap as a Glide target and uses it as the icon of a home-screen shortcut for
 * a dream. Type 0 builds a ShortcutInfo whose id is the dream id and asks the ShortcutManager to
 * pin it. Type 1 puts the icon and a launch intent into the given intent as legacy shortcut extras
 * and broadcasts it. Both types stop with a toast when getShortcutBitmap returns null.
 */
package app.habit.ui

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.util2.AppLogHelper
import nian.so.habit.DreamStepsOfHabitA
import nian.so.helper.getShortcutBitmap

/**
 * type = 0: pins the shortcut through the ShortcutManager
 * type = 1: asks the launcher by broadcast to add the shortcut
 */
class PinShortcutAction private constructor(
    private val type: Int,
    private val dreamId: Long,
    private val dreamName: String,
    private val intent: Intent,
    private val target: Any?
) : SimpleTarget<Bitmap>() {

    /**
     * Type 0 keeps the ShortcutManager as its target; with a null manager, the shortcut is built
     * but not pinned.
     */
    constructor(dreamId: Long, dreamName: String, intent: Intent, shortcutManager: ShortcutManager?) :
        this(0, dreamId, dreamName, intent, shortcutManager)

    /**
     * Type 1 keeps the fragment as its target. The fragment must still be attached when the bitmap
     * arrives, because requireActivity is called at that point.
     */
    constructor(intent: Intent, fragment: DreamHabitFragment, dreamId: Long, dreamName: String) :
        this(1, dreamId, dreamName, intent, fragment)

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        when (type) {
            0 -> {
                val img = resource.getShortcutBitmap()
                if (img == null) {
                    AppLogHelper.showToast(0, "抱歉，无记本封面或图片异常")
                    return
                }
                // The id is the dream id as text, so pinning the same dream again reuses the same
                // id.
                val shortcut = ShortcutInfo.Builder(AppLogHelper.getApp(), "$dreamId")
                    .setIcon(Icon.createWithBitmap(img))
                    .setShortLabel(dreamName)
                    .setIntent(intent)
                    .build()
                val shortcutManager = target as ShortcutManager?
                if (shortcutManager != null) {
                    shortcutManager.requestPinShortcut(shortcut, null)
                }
            }

            else -> {
                val img = resource.getShortcutBitmap()
                if (img == null) {
                    AppLogHelper.showToast(0, "抱歉，无记本封面或图片异常")
                    return
                }
                intent.putExtra("android.intent.extra.shortcut.ICON", img)

                val fragment = target as DreamHabitFragment
                // The launch intent opens DreamStepsOfHabitA for this dream with come4 set to
                // "launcher", and clears any existing task.
                val intent1 = Intent(Intent.ACTION_MAIN)
                intent1.setClassName("sa.nian.so", DreamStepsOfHabitA::class.java.name)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .putExtra("dreamId", dreamId)
                    .putExtra("open", 1)
                    .putExtra("come4", "launcher")
                    .putExtra("dreamName", dreamName)
                    .setClass(fragment.requireActivity(), DreamStepsOfHabitA::class.java)
                    .flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.putExtra("android.intent.extra.shortcut.INTENT", intent1)
                AppLogHelper.showToast(0, "尝试添加到主屏")
                fragment.requireActivity().sendBroadcast(intent)
            }
        }
    }
}
