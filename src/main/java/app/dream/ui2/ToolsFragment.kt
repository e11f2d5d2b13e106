/*
 * Shows a tools screen with an app bar and three entries. Each entry gets a
 * ToolCenterClickListener with its own index from 0 to 2. One menu item id finishes the hosting
 * activity.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.dream.ui3.NoOpStepListener
import nian.so.R

class ToolsFragment : NoOpStepListener() {

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_tools, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Without this call the fragment is not offered menu item selections, so the branch below
        // would never run.
        setHasOptionsMenu(true)
        initAppbar(view, "迷你工具")
        view.findViewById<View>(R.id.to_ttsactivity).setOnClickListener(ToolCenterClickListener(this, 0))
        view.findViewById<View>(R.id.to_timeractivity).setOnClickListener(ToolCenterClickListener(this, 1))
        view.findViewById<View>(R.id.to_te4rssactivity).setOnClickListener(ToolCenterClickListener(this, 2))
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Only this item id finishes the activity and consumes the event; every other id falls
        // through to the default handling.
        return if (menuItem.itemId != 16908332) {
            super.onOptionsItemSelected(menuItem)
        } else {
            requireActivity().finish()
            true
        }
    }
}
