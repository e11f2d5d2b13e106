/*
 * Shows a dialog of four tappable icons. Once its view exists, each icon gets an
 * EventClickListener holding its own index, 0 to 3. A tap posts that action's event on the default
 * EventBus and then closes this dialog.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

class EventDialogFragment : ScopedDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class result is ignored, so the layout inflated below is the only view this
        // dialog shows.
        super.onCreateView(inflater, container, savedInstanceState)


        return inflater.inflate(R.layout.fragment_evenet_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.iv_start).setOnClickListener(EventClickListener(this, 0))
        view.findViewById<View>(R.id.iv_quit).setOnClickListener(EventClickListener(this, 1))
        view.findViewById<View>(R.id.iv_lottery).setOnClickListener(EventClickListener(this, 2))
        view.findViewById<View>(R.id.iv_exchange).setOnClickListener(EventClickListener(this, 3))
    }
}
