package nian.so.clock

import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * First access must happen while the view exists; requireView throws otherwise.
     */
    private val clockStop: MaterialButton by lazy {
        requireView().findViewById<MaterialButton>(R.id.clockStop)
    }

    /**
     * Built once, from the context present at first access.
     */
    private val serviceIntent: Intent by lazy {
        Intent(context, ForegroundService::class.java)
    }
}
