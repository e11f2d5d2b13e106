/*
 * Resolves a dream's display colour, menu, tag and icon into a DreamColor.
 */
package nian.so.recent

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import nian.so.App
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.helper.GsonHelper
import nian.so.helper.getStrColor
import nian.so.model.Dream

private val colorList = ArrayList<DreamColor>()

@JvmField
val defaultMenu = DreamMenu()

@Keep
fun Dream.makeColor(): DreamColor {
    val defC = ContextCompat.getColor(App.instance, R.color.colorPrimary)

    // A null sExt2 reuses the single shared defaultMenu instance; otherwise the JSON is parsed
    // into a new DreamMenu.
    val menu = if (sExt2 == null) defaultMenu else GsonHelper.getInstance().fromJson(sExt2, DreamMenu::class.java)

    val colorStr = menu.color
    // A blank menu colour falls back to colorPrimary, while colorStr itself stays blank in the
    // result.
    val dreamC = if (colorStr.isBlank()) defC else colorStr.getStrColor()

    // Null or blank tags become "normal", so the icon lookup below never sees an empty tag;
    // unrecognised tags get the default icon.
    val t = if (tags?.isBlank() ?: true) "normal" else tags

    val ico = when (t) {
        "normal" -> R.drawable.ic_ns_normal
        "money" -> R.drawable.ic_ns_money
        "link" -> R.drawable.ic_ns_link
        "clock" -> R.drawable.ic_ns_clock
        "todo" -> R.drawable.ic_ns_todo
        "habit" -> R.drawable.ic_ns_habit
        "introspect" -> R.drawable.ic_ni_e

        else -> R.drawable.dream_color_default_14c
    }

    return DreamColor(id, 0, this, menu, colorStr, dreamC, t, ico)
}
