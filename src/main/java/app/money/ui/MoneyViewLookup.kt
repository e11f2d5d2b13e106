package app.money.ui

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nian.so.money.NewMoneyStepA

/**
 * 按 [index] 从 [NewMoneyStepA] 中查找对应的视图。
 */
class MoneyViewLookup(
    private val activity: NewMoneyStepA,
    private val index: Int,
) : () -> Any? {
    /**
     * Each index maps to one view type, and callers rely on the type listed for that index, so
     * reordering branches changes what every caller receives. Any index outside 0..17 falls
     * through to a plain View.
     */
    override fun invoke(): Any? = when (index) {
        0 -> activity.findViewById<AppCompatTextView>(2131297027)
        1 -> activity.findViewById<AppCompatTextView>(2131297337)
        2 -> activity.findViewById<AppCompatTextView>(2131297339)
        3 -> activity.findViewById<AppCompatTextView>(2131297340)
        4 -> activity.findViewById<AppCompatTextView>(2131297341)
        5 -> activity.findViewById<AppCompatTextView>(2131297342)
        6 -> activity.findViewById<AppCompatTextView>(2131297343)
        7 -> activity.findViewById<AppCompatTextView>(2131297344)
        8 -> activity.findViewById<AppCompatTextView>(2131297345)
        9 -> activity.findViewById<AppCompatTextView>(2131297346)
        10 -> activity.findViewById<AppCompatTextView>(2131297347)
        11 -> activity.findViewById<AppCompatTextView>(2131297348)
        12 -> activity.findViewById<AppCompatTextView>(2131297349)
        13 -> activity.findViewById<AppCompatTextView>(2131297350)
        // Indices 14, 15 and 17 are the only non-text views: a RecyclerView, a MaterialButton and
        // an ImageView.
        14 -> activity.findViewById<RecyclerView>(2131297651)
        15 -> activity.findViewById<MaterialButton>(2131297961)
        16 -> activity.findViewById<AppCompatTextView>(2131298090)
        17 -> activity.findViewById<ImageView>(2131298172)
        else -> activity.findViewById<View>(2131298323)
    }
}
