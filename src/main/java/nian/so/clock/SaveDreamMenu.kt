/*
 * Stores the menu string in the given dream's sExt2, then saves the fragment's dream through
 * NianStore.
 */
package nian.so.clock

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.updateDream

internal suspend fun saveDreamMenu(dream: Dream, menu: String, fragment: DreamStepsOfClockFragment) {
    dream.sExt2 = menu
    NianStore.getInstance().updateDream(fragment.dream)
}
