package nian.so.view.component

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A bottom sheet dialog that is also a coroutine scope; its coroutines end with the dialog.
 */
open class BaseBottomDialog : BottomSheetDialogFragment(), CoroutineScope {
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Closes the sheet after a short pause, so a tap's ripple can finish first; block runs just before.
     */
    fun delayDismiss(block: () -> Unit = {}) {
        launch {
            delay(200)
            block()
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }
}
