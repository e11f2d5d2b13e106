/*
 * Looks up the owner's dream on the IO dispatcher, then loads its image into the back button in
 * the caller's context. If no dream is found, the button is left unchanged.
 */
package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.loadImage
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.money.NewMoneyStepA

suspend fun loadDreamImage(owner: NewMoneyStepA) {
    val dream = withContext(Dispatchers.IO) {
        NianStore.getInstance().queryDreamById(owner.dreamId)
    }
    if (dream != null) {
        loadImage(owner.backButton, dream.image)
    }
}
