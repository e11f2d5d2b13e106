/*
 * Copies the name, description, image, background and menu JSON from the activity's form onto its
 * current dream and writes the dream through NianStore. Returns that dream, or null with nothing
 * saved when the activity has none.
 */
package app.dream.ui3

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.updateDream
import nian.so.view.NewMoneyDreamA

class UpdateDreamJob(
    private val dreamActivity: NewMoneyDreamA,
    private val newName: String
) {
    fun run(): Dream? {
        val d = dreamActivity.dream
        if (d != null) {
            d.name = newName
            d.desc = dreamActivity.mDescInput.text.toString()
            d.image = dreamActivity.image
            // A locked dream keeps its stored updateTime, while any other dream gets the current
            // epoch seconds.
            if (!d.lock) {
                d.updateTime = System.currentTimeMillis() / 1000
            }
            d.background = dreamActivity.background
            d.sExt2 = dreamActivity.buildMenuJson()
            NianStore.getInstance().updateDream(d)
        }
        return d
    }
}
