/*
 * Dialog fragment that is also a coroutine scope on the main thread, tied to a Job made in
 * onCreate and cancelled in onDestroy, so coroutines launched from it stop with the fragment. On
 * start it clears the window background and puts an equal margin on every side of the content
 * view.
 */
package nian.so.view.component

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import sa.nian.so.R
import kotlin.coroutines.CoroutineContext

open class BaseDialog : AppCompatDialogFragment(), CoroutineScope {
    lateinit var job: Job
    /**
     * Reading this before onCreate throws, because job is lateinit and not yet set.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        val window = requireDialog().window
        window?.setBackgroundDrawable(null)

        val margin = resources.getDimensionPixelSize(R.dimen.margin_normal)
        view?.let {
            (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(margin, margin, margin, margin)
                it.layoutParams = this
            }
        }
    }
}
