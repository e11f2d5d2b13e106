/*
 * Header fragment of the introspect dashboard step pages. It inflates a fixed layout and receives
 * IntrospectEvent on the main thread through EventBus between onCreate and onDestroy. It also
 * observes the view model's titleData for as long as its view exists.
 */
package nian.so.introspect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.dream.ui3.BaseStepFragment
import app.dashboard.IntrospectViewModel
import nian.so.R
import nian.so.event.IntrospectEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DreamDashBoardHeadFragment : BaseStepFragment() {

    /**
     * viewModels() scopes this view model to the fragment, so it is not shared with the host
     * activity.
     */
    val viewModel: IntrospectViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_introspect_dream_dash_header, container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntrospectEvent) {
        when (event.type) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner ties the observer to the view, so a recreated view
        // does not stack observers.
        viewModel.titleData.observe(viewLifecycleOwner) { title ->

        }
    }

    override fun notifyStepDataSetChanged() {

    }

    override fun onRefreshDataAndView() {

    }
}
