/*
 * Picks the dreams to list for the merge screen from the activity's flags. Empty mode yields a new
 * empty list. Otherwise the first set flag among moneyOnly, clockOnly and linkOnly, checked in
 * that order, chooses a typed query. Any other case returns all normal dreams.
 */
package app.dream.ui3

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDreamByType
import nian.so.model.queryAllNormalDream
import nian.so.view.DreamMergePartActivity

class DreamListLoader2(val activity : DreamMergePartActivity){
    fun load() : List<Dream>{
        var list = if (activity.isEmptyMode()) {
            mutableListOf<Dream>()
        } else{
            if (activity.moneyOnly) {
                NianStore.getInstance().queryAllDreamByType("money")
            } else if (activity.clockOnly) {
                NianStore.getInstance().queryAllDreamByType("clock")
            } else if (activity.linkOnly) {
                NianStore.getInstance().queryAllDreamByType("link")
            } else {
                // Both branches run the same query, so normalOnly does not change the result.
                if (activity.normalOnly) {
                    NianStore.getInstance().queryAllNormalDream()
                } else {
                    NianStore.getInstance().queryAllNormalDream()
                }
            }
        }

        return list
    }
}
