package app.dream.ui3

import nian.so.event.NewDreamEvent
import nian.so.view.NewDreamA

class NewDreamFinishCoroutine(
    val title: String,
    val description: String,
    val activity: NewDreamA
) : suspend (A2.v_2) -> Unit {

    /**
     * The event is posted and the activity finished right after the save call on A2.F_2.b returns.
     */
    override suspend fun invoke(coroutineScope: A2.v_2) {
        with(A2.F_2.b) {
            val scope = SaveDreamCoroutine(title, description, activity)
            A2.x_2.s(this, scope)
        }

        F3.e_2.b().e(
            NewDreamEvent(0)
        )

        activity.finish()
    }

}
