package app.dream.ui2

import kotlinx.coroutines.runBlocking
import nian.so.helper.StepWithDream

/** Collects the steps found for the recently opened step ids (LongMapCache) into dreams. */
class DreamLoader {
    val dreams = arrayListOf<StepWithDream>()
}

/** The step browsing history: the recently opened steps that still exist, oldest first. */
object StepViewHistory {
    val steps: List<StepWithDream>
        get() = DreamLoader().also { runBlocking { LoadStepsLambda(it).run() } }.dreams
}
