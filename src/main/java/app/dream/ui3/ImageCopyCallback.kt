/*
 * Moves a camera photo into the step's image files, then after a short delay runs a listener on
 * the main thread. The copy is named from the source's absolute path with the "stepCamera_"
 * prefix, and the timer's subscription is registered on the activity.
 */
package app.dream.ui3

import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.max
import app.link.sort.EventListenerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Objects
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import nian.so.helper.copyFile
import nian.so.helper.deleteSingleImageFile
import nian.so.helper.getImageFileName
import nian.so.helper.getShowPath
import nian.so.helper.notifyImageInsert
import nian.so.view.NewStepA
import steps.StepToggleListener

class ImageCopyCallback(val activity: NewStepA) {
    fun insertCameraImage(file: File) {
        val imageFileName = file.absolutePath.getImageFileName("stepCamera_")
        copyFile(file, imageFileName)
        // Deleting comes after copying; swapping the two would lose the picture.
        file.deleteSingleImageFile()
        val showPath = activity.applicationContext.getShowPath(imageFileName)
        activity.notifyImageInsert(showPath)
        val unit = TimeUnit.MILLISECONDS
        val scheduler = Schedulers.computation()
        Objects.requireNonNull(unit, "unit is null")
        Objects.requireNonNull(scheduler, "scheduler is null")
        // max(400L, 0L) is 400, so the StepToggleListener built with showPath fires 400 ms later
        // on the main thread; errors go to the second adapter.
        activity.addSubscription(
            Observable.timer(
                max(400L, 0L),
                unit,
                scheduler
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                EventListenerAdapter(22, StepToggleListener(activity, showPath, 3)),
                EventListenerAdapter(23, ResultCallbackLambda(6))
            )
        )
    }
}
