package app.dream.ui3

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream

class DreamActionCallback(
    private val dream: Dream,
    private val menu: Int
) : K1.c_2 {

    /**
     * Menu 0, and any value other than 1, updates the dream and deletes all its steps. Menu 1 only
     * updates the dream.
     */
    override fun a(callback: U1.k_2) {
        when (menu) {
            0 -> {
                val store = NianStore.getInstance()
                updateDream(store, dream)
                val store2 = NianStore.getInstance()
                queryAllStepByDreamIdAndDelete(store2, dream.id)
                // In every branch, d(true) then a() run only after the store calls return.
                callback.d(true)
                callback.a()
            }

            1 -> {
                val store = NianStore.getInstance()
                updateDream(store, dream)
                callback.d(true)
                callback.a()
            }

            else -> {
                val store = NianStore.getInstance()
                updateDream(store, dream)
                val store2 = NianStore.getInstance()
                queryAllStepByDreamIdAndDelete(store2, dream.id)
                callback.d(true)
                callback.a()
            }
        }
    }
}
