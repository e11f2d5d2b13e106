/*
 * Queries the stored user on the IO dispatcher, then loads its image into the host's avatar view;
 * a missing user passes a null image.
 */
package app.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.loadUserImage
import nian.so.model.LocalUser
import nian.so.model.NianStore
import nian.so.model.queryUser

internal class UserImageLoader2(private val host: ProfileFragment) {
    suspend fun run() {
        val user: LocalUser? = withContext(Dispatchers.IO) {
            val store = NianStore.getInstance()
            store.queryUser()
        }
        host.avatarView.loadUserImage(user?.image)
    }
}
