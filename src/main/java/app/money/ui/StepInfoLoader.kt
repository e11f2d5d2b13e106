/*
 * Reads one step from the store by the dialog's step id and parses its content as money data. The
 * note is kept on the dialog for the copy action. The view updater then runs on the main
 * dispatcher, because views must be set there.
 */
package app.money.ui

import nian.so.money.getMoneyContent
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryStepById
import java.math.BigDecimal

class StepInfoLoader(
    private val fragment: StepDetailFragment2,
    private val timeView: TextView,
    private val amountView: TextView,
    private val tagsView: TextView,
) {
    suspend fun CoroutineScope.load() {
        val nianStore = NianStore.getInstance()
        // If no step matches the id, nothing is stored and the fields are left untouched.
        nianStore.queryStepById(StepDetailFragment2.getStepId(fragment))?.let { shoot ->
            val moneyContent = shoot.content.getMoneyContent()
            fragment.info = moneyContent.info
            val amount = BigDecimal.valueOf(moneyContent.value)
            withContext(Dispatchers.Main) {
                StepMoneyInfoUpdater(
                    timeView, moneyContent, amountView, amount, tagsView
                ).update()
            }
        }
    }
}
