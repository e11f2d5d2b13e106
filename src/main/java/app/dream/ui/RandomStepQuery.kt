/*
 * Looks up a random step of the owner's dream id; returns null when none exists.
 */
package app.dream.ui

import belmetra.BelmeTraFragment4
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryRandomStep

class RandomStepQuery(private val owner: BelmeTraFragment4) {

    fun query(): Step? {
        return NianStore.getInstance().queryRandomStep(owner.dreamId)
    }
}
