/*
 * Handles clicks on a tag row's buttons. Kind 0 passes the tag to the adapter's primary callback,
 * kind 1 to its secondary callback, and any other kind to the host ItemActionHandler together with
 * the clicked view.
 */
package app.action

import android.view.View
import app.carton.ui.ItemActionHandler
import nian.so.recent.DreamTag
import progress.ui.ProgressRefAdapter

class DreamTagClickListener(val adapter: DreamListAdapter, val tag: DreamTag, val kind: Int) :
	View.OnClickListener {

	override fun onClick(p: View?) {
		when (kind) {
			0 -> {
				(adapter.onPrimaryClick as ProgressRefAdapter).invoke(tag)
			}
			1 -> {
				(adapter.onSecondaryClick as ProgressRefAdapter).invoke(tag)
			}
			else -> {
				val itemActionHandler = adapter.host as ItemActionHandler
				itemActionHandler.invoke(tag, p!!)
			}
		}
	}
}
