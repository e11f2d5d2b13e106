/*
 * Provides a dialog fragment base that is also a coroutine scope on the main dispatcher, tied to a
 * Job created in onCreate and cancelled in onDestroy. On start it clears the window background and
 * sets the margin_normal dimension as equal margins on the fragment's root view.
 */
package nian.so.view

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import sa.nian.so.R

open class BaseDialog : AppCompatDialogFragment(), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Assigned in onCreate; touching coroutineContext or launching before then throws, since the
     * lateinit has no value yet.
     */
    lateinit var job: Job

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
        // Remove the dialog window's default background.
        requireDialog().window?.setBackgroundDrawable(null)

        // Get the dimen that we put in dimens.xml
        // we can change the dialog margin from the
        // outside
        val marginNormal = resources
                .getDimensionPixelSize(R.dimen.margin_normal)
        view?.let {
            // The cast needs the root view's layout params to be MarginLayoutParams, or it throws
            // ClassCastException.
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(marginNormal, marginNormal,
                    marginNormal, marginNormal)
            it.layoutParams = params
        }
    }

}
