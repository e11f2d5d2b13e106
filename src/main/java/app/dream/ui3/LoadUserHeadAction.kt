/*
 * Queries the local user on the IO dispatcher, then loads their head image into the owner's
 * imageView; it stops early when the user or image is empty.
 */
package app.dream.ui3

import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.loadUserHead
import nian.so.model.LocalUser

internal suspend fun refreshUserHead(owner: StepContentFragment) {
    val u: LocalUser? = withContext(Dispatchers.IO) { queryUserContinuation() }

    if (u == null || TextUtils.isEmpty(u.image)) {
        return
    }

    loadUserHead(owner.imageView, u.image)
}
