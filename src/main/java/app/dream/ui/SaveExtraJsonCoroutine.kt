/*
 * Stores the owner's dreamMenu as JSON in the dream's sExt2 field and saves the dream; throws if
 * dream is null.
 */
package app.dream.ui

import belmetra.BelmeTraFragment4
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.updateDream

class SaveExtraJsonCoroutine(private val owner: BelmeTraFragment4) {

    fun save() {
        owner.dream!!.sExt2 = GsonHelper.instance.toJson(owner.dreamMenu)
        NianStore.getInstance().updateDream(owner.dream)
    }
}
