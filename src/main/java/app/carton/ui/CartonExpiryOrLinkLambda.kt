/*
 * Provides one zero-argument callback whose branch is picked by type. Type 0 builds an
 * overdue-expiry label for a carton item and hides the holder's countdown text. Any other type
 * reads a title and a link from two EditTexts. When both pass validation it posts a
 * LinkEventUpdate on the default EventBus. Otherwise it shows a toast for the first check that
 * fails. The untyped owner, extra and holder fields are cast differently in each branch, so the
 * caller must pass objects that match the chosen type or a ClassCastException follows.
 */
package app.carton.ui

import android.util.Patterns
import android.widget.EditText
import app.link.sort.LinkEditFragment2
import kotlin.jvm.internal.Lambda
import nian.so.App
import nian.so.carton.ItemOfCarton
import nian.so.event.LinkEventUpdate
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class CartonExpiryOrLinkLambda(
    val owner: Any?,
    val extra: Any?,
    val holder: Any?,
    val type: Int
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val itemOfCarton = owner as ItemOfCarton
                var result: String? = null
                // A blank pE yields no label, and a non-blank pE must be an ISO local date or
                // parse throws.
                if (!itemOfCarton.pE.isBlank()) {
                    val pL = LocalDate.parse(itemOfCarton.pE)
                    val today = extra as LocalDate
                    // A date equal to today is not before it, so no label appears until the day
                    // after pE.
                    if (pL.isBefore(today)) {
                        ((holder as CartonHolder).countdownText).visibility = android.view.View.GONE
                        // The day count is positive here because pL precedes today; pE three days
                        // ago reads as 3.
                        result = "已过期 " + ChronoUnit.DAYS.between(pL, today) + " 天\n" + itemOfCarton.pE
                    }
                }
                // The result is null when pE is blank or not yet past.
                result
            }
            else -> {
                val titleView = owner as EditText
                val linkView = extra as EditText
                // Trimming comes before the emptiness check, so whitespace-only input counts as
                // empty.
                val t = titleView.text.trim().toString()
                if (t.isNotEmpty()) {
                    val u = linkView.text.trim().toString()
                    if (u.isNotEmpty()) {
                        val matcher = Patterns.WEB_URL.matcher(u)
                        // matches() requires the whole trimmed string to be a URL, not merely to
                        // contain one.
                        if (matcher.matches()) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(
                                LinkEventUpdate(
                                    (holder as LinkEditFragment2).arguments?.getLong("stepId") ?: -1L,
                                    t,
                                    u
                                )
                            )
                        } else {
                            App.instance.showToast("无法识别的链接格式")
                        }
                    } else {
                        App.instance.showToast("网址不能为空")
                    }
                } else {
                    App.instance.showToast("标题不能为空")
                }
                // Returning Unit lets both branches fit the Any? result.
                Unit
            }
        }
    }
}
