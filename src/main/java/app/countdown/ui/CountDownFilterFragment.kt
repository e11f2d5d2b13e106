/*
 * Dialog offering four status filters as a toggle group. onViewCreated checks the button that
 * matches the "name" argument read through getStatusName, then attaches FilterCheckListener to
 * report later changes.
 */
package app.countdown.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.clock.edit.FilterCheckListener
import com.google.android.material.button.MaterialButtonToggleGroup
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

class CountDownFilterFragment : ScopedDialogFragment() {
    /**
     * Computed while the instance is constructed, so it reflects whatever arguments exist at that
     * moment; with none it holds the default label.
     */
    var statusFilter: String = getStatusName()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_countdownfilterfragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toggleGroup = view.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroup)
        when (getStatusName()) {
            "临近期" -> toggleGroup.check(R.id.nearby)
            "已过期" -> toggleGroup.check(R.id.past)
            "未过期" -> toggleGroup.check(R.id.info)
            else -> toggleGroup.check(R.id.all)
        }
        // Added after the initial check, so selecting the starting filter does not notify this
        // listener; only later changes do.
        toggleGroup.addOnButtonCheckedListener(FilterCheckListener(this, 1))
    }

    fun getStatusName(): String {
        // A missing "name" argument yields the label that leads onViewCreated to check the all
        // button.
        return arguments?.getString("name") ?: "全部"
    }
}
