/*
 * A Glide bitmap target that converts the loaded image with getShortcutBitmap, then requests a
 * pinned home-screen shortcut through ShortcutManager. The shortcut id is the dream id as text,
 * its label is the dream name, and tapping it fires the supplied launcher intent.
 */
package nian.so.habit

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import nian.so.App
import nian.so.helper.getShortcutBitmap

class PinShortcutTarget(
    private val dreamId: Long,
    private val dreamName: String,
    private val launcherIntent: Intent,
    private val scm: ShortcutManager?
) :
    SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val shortcutBitmap = resource.getShortcutBitmap()
        // If the conversion gives null, a toast is shown and the method returns before any
        // shortcut is built.
        if (shortcutBitmap == null) {
            App.toast("抱歉，无记本封面或图片异常")
            return
        }
        // ShortcutInfo.Builder and requestPinShortcut need API level 26 or later.
        val shortcus = ShortcutInfo.Builder(App.get(), "${dreamId}")
            .setIcon(Icon.createWithBitmap(shortcutBitmap))
            .setShortLabel(dreamName)
            .setIntent(
                launcherIntent
            )
            .build()
        // With a null ShortcutManager nothing is requested and no message appears. No callback is
        // passed, so the pin result is never reported.
        scm?.requestPinShortcut(shortcus, null)
    }
}
