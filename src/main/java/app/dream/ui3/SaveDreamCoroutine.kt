/*
 * Copies the edited name, description, image, background and menu JSON onto the activity's dream
 * and saves it through NianStore. It returns Unit after a save and null when the activity has no
 * dream, so callers can tell the two cases apart.
 */
package app.dream.ui3

import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.updateDream
import nian.so.view.NewDreamA

class SaveDreamCoroutine(
    private val activity: NewDreamA,
    private val name: String,
    private val desc: String
) : suspend (CoroutineScope) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope): Unit? {
    val dream = activity.dream
    if (dream != null) {
      dream.name = name
      dream.desc = desc
      dream.image = activity.image
      // A locked dream keeps its old updateTime.
      if (!dream.lock) {
        // Seconds since epoch
        dream.updateTime = System.currentTimeMillis() / 1000
      }

      dream.background = activity.background
      dream.sExt2 = activity.buildMenuJson()
      val store = NianStore.getInstance()
      store.updateDream(dream)
      return Unit
    }

    return null
  }
}
