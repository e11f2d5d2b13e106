/*
 * Inflates the all-years layout. Once the view exists, it starts UpdateYearsJob in a coroutine on
 * the fragment's own scope and routes taps on actionView to a ClickDispatcher tagged 26. The
 * public fields are exposed for that job and for other code that holds this fragment.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.action.ClickDispatcher
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.tools.DayBox
import org.threeten.bp.LocalDate

class CalendarFragment : NoOpStepListener() {

    var spanCount = 4
    val startDate: LocalDate = LocalDate.of(2018,1,1)

    val dreams = ArrayList<DayBox>()
    val cache = HashMap<Long, Int>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_all_years, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The job is started only after the view has been created, so it gets a fragment whose
        // views can already be looked up.
        launch { UpdateYearsJob(this@CalendarFragment).run() }

        val actionView = view.findViewById<View>(R.id.actionView)
        actionView.setOnClickListener(ClickDispatcher(26, this))

    }
}
