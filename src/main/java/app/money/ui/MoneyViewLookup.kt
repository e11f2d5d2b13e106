/*
 * Resolves views of the [NewMoneyStepA] screen by number. Each instance is a no-argument function
 * that runs the one findViewById call chosen by its index. This lets the activity hold several
 * lookups that differ only in index.
 */
package app.money.ui

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nian.so.R
import nian.so.money.NewMoneyStepA

/**
 * 按 [index] 从 [NewMoneyStepA] 中查找对应的视图。
 */
class MoneyViewLookup(
    private val activity: NewMoneyStepA,
    private val index: Int,
) : () -> Any? {
    /**
     * Indexes 0 to 13 and 16 return an AppCompatTextView, 14 a RecyclerView, 15 a MaterialButton
     * and 17 an ImageView. Any other index, negatives included, falls through to a plain View. The
     * value is Any?, so a caller must cast it to the matching type. findViewById yields null when
     * the id is not in the current layout, so lookups must run after the content view is set.
     */
    override fun invoke(): Any? = when (index) {
        0 -> activity.findViewById<AppCompatTextView>(R.id.id_303)
        1 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_439)
        2 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_43b)
        3 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_43c)
        4 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_43d)
        5 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_43e)
        6 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_43f)
        7 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_440)
        8 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_441)
        9 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_442)
        10 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_443)
        11 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_444)
        12 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_445)
        13 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_446)
        14 -> activity.findViewById<RecyclerView>(R.id.id_573)
        15 -> activity.findViewById<MaterialButton>(R.id.id_6a9)
        16 -> activity.findViewById<AppCompatTextView>(R.id.moneyViewLookup_72a)
        17 -> activity.findViewById<ImageView>(R.id.moneyViewLookup_77c)
        else -> activity.findViewById<View>(R.id.moneyViewLookup_813)
    }
}
