package app.dream.ui3

import android.content.ComponentName
import android.content.Intent
import nian.so.view.MainA

/**
 * kind 0 restarts the app at MainA in a fresh task; kind 1 returns the screen height,
 * other kinds the screen width, in pixels.
 */
class MainLauncher(private val owner: StepBaseActivity, private val kind: Int) : () -> Any {
    /**
     * Other kinds emit 100 per second for 3 s from points along the top edge.
     */
    override fun invoke(): Any = when (kind) {
        0 -> {
            owner.startActivity(Intent.makeMainActivity(ComponentName(owner.application, MainA::class.java)).apply {
                // CLEAR_TASK only works together with NEW_TASK. The existing back stack is dropped
                // and MainA becomes the root.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
            // Unit lets this branch fit the () -> Any result.
            Unit
        }
        1 -> owner.resources.displayMetrics.heightPixels
        else -> owner.resources.displayMetrics.widthPixels
    }
}
