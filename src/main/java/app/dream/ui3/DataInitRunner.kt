/*
 * Runs StoreInitTask on the IO dispatcher and suspends the caller until it returns.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataInitRunner(private val owner: BaseDreamMenuActivity) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            StoreInitTask(owner).run()
        }
    }
}
