/*
 * Returns the stored user from NianStore in the caller's coroutine context, or null.
 */
package app.settings

import nian.so.model.LocalUser
import nian.so.model.NianStore
import nian.so.model.queryUser

internal class UserPrefetcher {
    suspend fun prefetch(): LocalUser? {
        val store = NianStore.getInstance()
        return store.queryUser()
    }
}
