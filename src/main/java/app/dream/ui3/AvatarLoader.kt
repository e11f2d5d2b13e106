/*
 * Queries the current user on the IO dispatcher, then resumes in the caller's context to pass its
 * image to the owner's avatar view.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.loadUserImage
import nian.so.model.LocalUser
import nian.so.model.NianStore
import nian.so.model.queryCurrentUser

/**
 * Loads the current user's avatar.
 */
class AvatarLoader(
    private val owner: DreamListFragment2
) {
    suspend fun load() {
        val user: LocalUser? = withContext(Dispatchers.IO) {
            NianStore.getInstance().queryCurrentUser()
        }
        val avatar = owner.avatarView
        // A null user still loads, with a null image.
        if (avatar != null) {
            avatar.loadUserImage(user?.image)
        }
    }
}
