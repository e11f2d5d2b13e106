/*
 * Runs FindComboJob on the Default dispatcher and suspends until the search finishes.
 */
package app.dream.ui2

import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchComboJob(private val owner: PriceListFragment, private val min: BigDecimal, private val max: BigDecimal) {

    suspend fun run() {
        withContext(Dispatchers.Default) { FindComboJob(owner, min, max).run() }
    }
}
