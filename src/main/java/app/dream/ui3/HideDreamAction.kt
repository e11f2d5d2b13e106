/*
 * The passed Dream object itself is mutated before updateDream writes it through NianStore, and
 * its steps are removed by id afterwards.
 */
package app.dream.ui3

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.updateDream
import nian.so.model.queryAllStepByDreamIdAndDelete

/** 将记本标记为 hide = true，并删除该记本的所有步骤 */
internal suspend fun hideDream(dream: Dream) {
    dream.hide = true
    val instance = NianStore.getInstance()
    instance.updateDream(dream)
    val instance2 = NianStore.getInstance()
    instance2.queryAllStepByDreamIdAndDelete(dream.id)
}
