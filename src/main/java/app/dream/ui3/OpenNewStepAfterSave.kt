package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.toNewStep

/**
 * Runs the save step in the background, closes the dialog and opens the
 * new step editor with the given path.
 */
class OpenNewStepAfterSave(
    private val owner: MakeupFragment,
    private val path: String
) {
    
    suspend fun openNewStep() {
        withContext(Dispatchers.IO) {
            SaveNotNowTip(owner, null).invokeSuspend(Unit)
        }
        
        // These calls wait until the save on the IO thread has returned.
        owner.dismiss()
        
        // This is skipped when the fragment is no longer attached to an activity.
        owner.activity?.toNewStep(-1L, path)
    }
}
