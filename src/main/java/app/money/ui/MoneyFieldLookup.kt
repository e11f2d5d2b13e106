/*
 * Gives a [TagEditFragment] one lookup per index, each callable as a no-argument function.
 */
package app.money.ui

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import nian.so.R

/**
 * 根据字段索引 0 返回 `rootView.findViewById<ImageView>(R.id.moneyFieldLookup_2c9)`。
 * 根据字段索引 1 返回 `rootView.findViewById<AppCompatEditText>(R.id.title_view_497)`。
 * 其余返回参数中的 "value"，没有时返回空串。
 */
class MoneyFieldLookup(
    private val owner: TagEditFragment,
    private val index: Int,
) : () -> Any? {
    /**
     * The result is typed Any?, so callers must cast it. The argument branch never yields null,
     * because a missing bundle or missing key falls back to an empty string.
     */
    override fun invoke(): Any? = when (index) {
        0 -> owner.rootView.findViewById<ImageView>(R.id.moneyFieldLookup_2c9)
        1 -> owner.rootView.findViewById<AppCompatEditText>(R.id.title_view_497)
        else -> owner.arguments?.getString("value") ?: ""
    }
}
