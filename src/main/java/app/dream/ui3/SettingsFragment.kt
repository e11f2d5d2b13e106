/*
 * Inflates the settings menu as a dialog and gives each row its own click handler. Rows handled by
 * NewDreamClickListener are told apart by an index from 0 to 6 plus this fragment. The account
 * button and tips row share MenuClickListener(0) and so trigger the same action.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.habit.ui.MenuClickListener
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

class SettingsFragment : ScopedDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.menu_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each id must exist in menu_settings; a missing view makes the setOnClickListener call
        // fail. The listener indexes follow this wiring, not the order of the rows.
        view.findViewById<View>(R.id.layoutFool).setOnClickListener(NewDreamClickListener(this, 0))
        view.findViewById<View>(R.id.layoutTopic).setOnClickListener(NewDreamClickListener(this, 1))
        view.findViewById<View>(R.id.layoutBack).setOnClickListener(NewDreamClickListener(this, 2))
        view.findViewById<View>(R.id.layoutData).setOnClickListener(NewDreamClickListener(this, 3))
        view.findViewById<View>(R.id.buttonSettings).setOnClickListener(NewDreamClickListener(this, 4))
        // The account button and the tips row get the same listener code on purpose of this
        // wiring, so both behave alike.
        view.findViewById<View>(R.id.buttonAccount).setOnClickListener(MenuClickListener(0))
        view.findViewById<View>(R.id.layoutTips).setOnClickListener(MenuClickListener(0))
        view.findViewById<View>(R.id.layoutIcon).setOnClickListener(NewDreamClickListener(this, 5))
        view.findViewById<View>(R.id.buttonShare).setOnClickListener(NewDreamClickListener(this, 6))
    }
}
