/*
 * Glide target that pins a launcher shortcut once the cover bitmap has loaded. The bitmap goes
 * through getShortcutBitmap, and the shortcut uses the dream's id as its id, the dream's name as
 * its label and the given intent. Any exception, including a null dream from the !!, is printed
 * and reported with a toast.
 */
package app.dream.ui3

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import nian.so.helper.getShortcutBitmap
import app.util.showToast
import nian.so.view.DreamStepsOfTodoActivity

class ShortcutCreateCallback(
    private val activity: DreamStepsOfTodoActivity, // 注意这里使用 DreamStepsOfTodoActivity
    private val shortcutIntent: Intent,
    private val shortcutManager: ShortcutManager
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // requestPinShortcut is passed no callback, so nothing here learns whether the user
        // accepted the pin.
        try {
            // 使用工具方法处理位图
            val bitmap = resource.getShortcutBitmap()

            // 构建快捷方式信息
            val shortcutInfo = ShortcutInfo.Builder(activity.applicationContext, "${activity.dream!!.id}")
                .setIcon(Icon.createWithBitmap(bitmap))
                .setShortLabel(activity.dream!!.name)
                .setIntent(shortcutIntent)
                .build()

            // 请求添加快捷方式
            shortcutManager.requestPinShortcut(shortcutInfo, null)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("抱歉，无记本封面或图片异常")
        }
    }
}
