/*
 * Provides a dialog fragment base class that is a coroutine scope on the main thread, tied to the
 * fragment's lifetime. A Job is created in onCreate and cancelled in onDestroy, so coroutines
 * started with launch stop when the fragment is destroyed. onStart places the window at the bottom
 * at full width and dims the content behind it. runDelayed runs an action, waits briefly, then
 * dismisses the dialog.
 */
package nian.so.view.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class ScopedDialogFragment : DialogFragment(), CoroutineScope {

    /**
     * Reading coroutineContext before onCreate throws, because this is not yet initialised.
     */
    private lateinit var job: Job

    /**
     * Main + job: every launch runs on the UI thread as a child of job, so a single cancel stops
     * all of them.
     */
    final override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    /**
     * final, so subclasses cannot replace the bottom, full-width window layout.
     */
    final override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val isRtl: Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
            attributes.gravity = Gravity.BOTTOM or if (isRtl) Gravity.LEFT else Gravity.RIGHT
            setBackgroundDrawable(null)
            // Assigning attributes back hands the changed parameters to the window; editing the
            // object in place would not apply them.
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // With FLAG_DIM_BEHIND, the content behind the dialog is dimmed by 30%.
                dimAmount = 0.3f
                flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            }
        }
    }

    /**
     * Runs block on the main thread, waits 100 ms, then calls dismiss(). A null block only waits. If the
     * fragment is destroyed first, dismiss() is never reached.
     */
    fun runDelayed(block: (() -> Unit)?) {
        launch {
            block?.invoke()
            delay(100)
            dismiss()
        }
    }

}
