/*
 * Reloads the fragment's items on the IO dispatcher, then applies colours back on the caller's
 * context.
 */
package app.actions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoadChatCoroutine(fragment: ChatFragment) {
    withContext(Dispatchers.IO) { fragment.reloadItems() }

    fragment.applyColors()
}
