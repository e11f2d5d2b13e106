package app.money.ui

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText

/**
 * 根据字段索引 0 返回 `rootView.findViewById<ImageView>(2131296969)`。
 * 根据字段索引 1 返回 `rootView.findViewById<AppCompatEditText>(2131297431)`。
 * 其余返回参数中的 "value"，没有时返回空串。
 */
class MoneyFieldLookup(
    private val owner: TagEditFragment,
    private val index: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (index) {
        0 -> owner.rootView.findViewById<ImageView>(2131296969)
        1 -> owner.rootView.findViewById<AppCompatEditText>(2131297431)
        else -> owner.arguments?.getString("value") ?: ""
    }
}
