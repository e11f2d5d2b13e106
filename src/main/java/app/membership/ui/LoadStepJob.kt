/*
 * Reads the step with the owner's membershipId on the IO dispatcher and parses its content when
 * there is any. It then passes both to showMembership on the main thread, and either one may be
 * null.
 */
package app.membership.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryStepById

suspend fun loadStep(owner: MembershipEditFragment) {
    withContext(Dispatchers.IO) {
        val store = NianStore.getInstance()
        val step = store.queryStepById(owner.membershipId)

        val item = step?.content?.let { parseMembership(it) }
        withContext(Dispatchers.Main) {
            owner.showMembership(step, item)
        }
    }
}
