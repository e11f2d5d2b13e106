/*
 * Copies the picked images on Dispatchers.IO and, only after that finishes, refreshes the new-step
 * screen and redisplays its paths.
 */
package app.dream.ui3

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.NewStepA

suspend fun NewStepRefreshCoroutine(paths: List<Uri>, activity: NewStepA) {
    withContext(Dispatchers.IO) { CopyImagesCoroutine2(paths, activity).copyImages() }
    activity.refreshView()
    activity.showPaths(activity.paths)
}
