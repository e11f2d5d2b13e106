/*
 * On the IO dispatcher, sets stickered from event.sticker on the step, card and secret fetched
 * with the same itemId, saving each in its own transaction. It then calls showDreams back on the
 * caller's context.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.DreamSelectedEvent

suspend fun QuickEntryFragment.selectedEventJob(event: DreamSelectedEvent) {
    withContext(Dispatchers.IO) {
        Step.dao.getStep(event.itemId).apply {
            stickered = event.sticker
            transaction {
                Step.update(this)
            }
        }

        Card.dao.getCard(event.itemId).apply {
            stickered = event.sticker
            transaction {
                Card.update(this)
            }
        }

        Secret.dao.getSecret(event.itemId).apply {
            stickered = event.sticker
            transaction {
                Secret.update(this)
            }
        }
    }
    this.showDreams()
}
