package app.dream.ui3

import com.bumptech.glide.d_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.toEditStep
import nian.so.helper.toNewMoneyStep
import nian.so.view.BigStepContentA

class StepEditRouteCoroutine(private val view: BigStepContentA) {

    suspend fun routeEdit() {
        val step = withContext(Dispatchers.IO) { LoadStepById(view)() }
        if (step != null) {
            // 401 opens the money editor with the wrapped type; 101, 102, 501, 601 and 701 open
            // nothing; every other type opens the general editor.
            when (step.type) {
                401 -> {
                    val wrap = d_2.s(step)
                    toNewMoneyStep(view, step.dreamId, wrap.type, step.id.toLong())
                }
                102 -> return
                101 -> return
                701 -> return
                601 -> return
                501 -> return
                else -> toEditStep(view, step.id.toLong())
            }
        }
    }
}
