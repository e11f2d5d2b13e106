/*
 * Loads dream data on the IO dispatcher, then updates the header and the money adapter once
 * loading finishes.
 */
package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadMoney(fragment: CartonFragment) {
    withContext(Dispatchers.IO) {
        LoadDreamTask(fragment, null).invoke(this, null)
    }
    CartonFragment.updateHeader(fragment)
    fragment.moneyAdapter?.notifyDataSetChanged()
}
