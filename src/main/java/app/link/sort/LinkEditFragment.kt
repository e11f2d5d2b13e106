/*
 * Dialog that fills its title and link fields from the "title" and "link" arguments, leaving them
 * blank when absent. The close button is wired to ClickDispatcher index 16, and the send button to
 * ViewClickHandler index 4 with both fields.
 */
package app.link.sort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.adapter.ClickDispatcher
import app.carton.ui.ViewClickHandler
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

class LinkEditFragment : ScopedDialogFragment() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.dialog_edit_link, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val titleEdit = view.findViewById<EditText>(R.id.link_title)
		val linkEdit = view.findViewById<EditText>(R.id.link_url)

		val title = this.arguments?.getString("title") ?: ""
		titleEdit.setText(title)
		val link = this.arguments?.getString("link") ?: ""
		linkEdit.setText(link)

		view.findViewById<View>(R.id.dialog_close).setOnClickListener(ClickDispatcher(16, this))

		// The handler receives the EditText objects rather than their text, so it reads whatever
		// the user has edited by click time.
		view.findViewById<View>(R.id.send_link).setOnClickListener(ViewClickHandler(this, titleEdit, linkEdit, 4))

	}

}
