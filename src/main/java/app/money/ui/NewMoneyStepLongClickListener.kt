package app.money.ui

import android.view.View
import nian.so.money.NewMoneyStepA

/**
 * 快速记账按钮的长按行为。
 */
class NewMoneyStepLongClickListener(
    val owner: NewMoneyStepA,
    val action: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val e = owner
        when (action) {
            // 新记录时长按保存
            0 -> {
                // Saves only a new record (no stepId). While editing, a long press does nothing.
                if (e.stepId <= 0L) {
                    e.saveStep(false)
                }
            }
            // 长按删除按钮，全部删除
            else -> {
                e.shakeIfVibrateEnabled()
                e.amountText.text = ""

            }
        }

        // true consumes the long press, so no click follows it.
        return true
    }
}
