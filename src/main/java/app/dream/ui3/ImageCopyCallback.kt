package app.dream.ui3

import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.max
import app.link.sort.EventListenerAdapter
import nian.so.helper.copyFile
import nian.so.helper.deleteSingleImageFile
import nian.so.helper.getImageFileName
import nian.so.helper.getShowPath
import nian.so.helper.notifyImageInsert
import nian.so.view.NewStepA
import steps.StepToggleListener

class ImageCopyCallback(val activity: NewStepA) : H2.b_2<File>, P1.a_2<File> {
    override fun d(file: File) {
        // The file is copied under a "stepCamera_" name, and the source is deleted before the copy
        // is shown.
        val imageFileName = file.absolutePath.getImageFileName("stepCamera_")
        file.copyFile(imageFileName)
        file.deleteSingleImageFile()
        val showPath = activity.applicationContext.getShowPath(imageFileName)
        activity.notifyImageInsert(showPath)
        // Unit and scheduler are null-checked first, and max(400, 0) is always 400 ms. The
        // subscription goes through addSubscription on the activity.
        val unit = TimeUnit.MILLISECONDS
        val scheduler = b2.f_2.a
        R1.c_2.a(unit, "unit is null")
        R1.c_2.a(scheduler, "scheduler is null")
        activity.addSubscription(
            U1.O_2(
                max(400L, 0L),
                unit,
                scheduler
            ).h(M1.b_2.a()).j(
                EventListenerAdapter(22, StepToggleListener(activity, showPath, 3)),
                EventListenerAdapter(23, DreamStatsInitializer(1, 7))
            )
        )
    }
}
