/*
 * Provides another zero-argument callback switched on type. Type 0 formats an inclusive
 * usage-duration label. Type 1 copies a trimmed path to the clipboard. Type 2 validates a title
 * and a URL, then posts LinkEventCreate. Types 3 and 4 build a flat vertical gradient sized to a
 * mood view. Any other type posts ReviewDayDialogEvent and fades the main snackbar. As with the
 * other callback, owner and extra are cast per branch, and a wrong object type throws
 * ClassCastException.
 */
package app.carton.ui

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.Patterns
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.dashboard.StepEditFragment
import kotlin.jvm.internal.Lambda
import nian.so.App
import nian.so.R
import nian.so.carton.ItemOfCarton
import nian.so.event.LinkEventCreate
import nian.so.event.ReviewDayDialogEvent
import nian.so.helper.ReviewSum
import nian.so.helper.copyTextToClipboard
import nian.so.mood.CustomViewMoodCapsuleView
import nian.so.mood.CustomViewMoodCircleView
import nian.so.view.MainA
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class CartonUsageLambda(
    val owner: Any?,
    val extra: Any?,
    val type: Int
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val itemOfCarton = owner as ItemOfCarton
                var result: String? = null
                // Both uS and uE must be non-blank; if either is blank, no label appears and the
                // result stays null.
                if (!itemOfCarton.uE.isBlank() && !itemOfCarton.uS.isBlank()) {
                    val us = LocalDate.parse(itemOfCarton.uS)
                    val ue = LocalDate.parse(itemOfCarton.uE)
                    ((extra as CartonHolder).usageStartText).visibility = android.view.View.GONE
                    // The +1 counts both ends: equal dates give 1 day, and a start three days
                    // before the end gives 4.
                    val days = ChronoUnit.DAYS.between(us, ue) + 1L
                    result = "共使用 " + days + " 天\n" + itemOfCarton.uS + " / " + itemOfCarton.uE
                }
                result
            }
            1 -> {
                val pathView = owner as EditText
                // The path text is trimmed before copying, so surrounding spaces are not put on
                // the clipboard.
                val text = pathView.text.toString().trim()
                val fragment = extra as StepEditFragment
                fragment.requireActivity().copyTextToClipboard(msg = text)
                Unit
            }
            2 -> {
                val titleView = owner as EditText
                val linkView = extra as EditText
                val t = titleView.text.trim().toString()
                // The checks and toasts match the update path, but no step id is involved.
                if (t.isNotEmpty()) {
                    val u = linkView.text.trim().toString()
                    if (u.isNotEmpty()) {
                        val matcher = Patterns.WEB_URL.matcher(u)
                        if (matcher.matches()) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LinkEventCreate(t, u))
                        } else {
                            App.instance.showToast("无法识别的链接格式")
                        }
                    } else {
                        App.instance.showToast("网址不能为空")
                    }
                } else {
                    App.instance.showToast("标题不能为空")
                }
                Unit
            }
            3 -> {
                val color = ContextCompat.getColor(owner as Context, R.color.color_a9)
                // The gradient runs from y 0 to the view's height with two equal colours, so it
                // paints flat color_a9; null positions spread the colours evenly.
                LinearGradient(
                    0f, 0f, 0f, (extra as CustomViewMoodCapsuleView).height.toFloat(), intArrayOf(
                        color, color
                    ), null, Shader.TileMode.CLAMP
                )
            }
            4 -> {
                val color = ContextCompat.getColor(owner as Context, R.color.color_a9)
                LinearGradient(
                    0f, 0f, 0f, (extra as CustomViewMoodCircleView).height.toFloat(), intArrayOf(
                        color, color
                    ), null, Shader.TileMode.CLAMP
                )
            }
            else -> {
                // The review dates are posted with the flag true, and then the snackbar on MainA
                // fades out.
                org.greenrobot.eventbus.EventBus.getDefault().post(ReviewDayDialogEvent(true, (owner as ReviewSum).dates))
                (extra as MainA).snackbar.fadeOut()
                Unit
            }
        }
    }
}
