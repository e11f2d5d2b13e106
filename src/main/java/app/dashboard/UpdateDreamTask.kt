/*
 * Writes the activity's edited title, description, menu JSON, image path and subtitle into its
 * current dream and saves it, unless the new title already belongs to a different dream.
 */
package app.dashboard

import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.model.NianStore
import nian.so.model.queryDreamByTitle
import nian.so.model.updateDream

class UpdateDreamTask(
    private val activity: NewIntrospectDreamActivity
) {

    suspend operator fun invoke(): Boolean {
        val jsonString = activity.buildMenuJson()
        val name = activity.titleEdit.text.toString()
        val tmp = NianStore.getInstance().queryDreamByTitle(name)
        // Keeping the same title is allowed because the match is then the dream itself;
        // activity.dream must already be set when this runs.
        if (tmp == null || tmp.id == activity.dream!!.id) {
            activity.dream?.apply {
                this.name = activity.titleEdit.text.toString()
                this.desc = activity.dateView.text.toString()
                this.sExt2 = jsonString
                this.image = activity.imagePath
                this.background = activity.subtitle

                NianStore.getInstance().updateDream(this)
            }
            return true
        }
        return false
    }
}
