package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

/**
 * The month of the introspect page's dream (its days and streak), as IntrospectCalendarFragment
 * shows it; the dream is the one the opening page holds as "dreamId".
 */
class IntrospectMonthFragment : ScopedDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_introspect_month, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val dreamId = requireParentFragment().requireArguments().getLong("dreamId")
            childFragmentManager.beginTransaction().replace(R.id.introspect_month, IntrospectCalendarFragment().apply {
                arguments = Bundle().apply {
                    putLong("dreamId", dreamId)
                }
            }).commit()
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            IntrospectMonthFragment().show(fragmentManager, "month")
        }
    }
}
