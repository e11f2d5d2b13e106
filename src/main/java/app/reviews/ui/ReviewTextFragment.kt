/*
 * Dialog that shows the text passed in the "review" argument, empty if absent. Its two buttons
 * share ReviewDialogListener: deleteBtn uses kind 0 and only closes the dialog, while shareBtn
 * uses kind 1 and copies the same text to the clipboard.
 */
package app.reviews.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import nian.so.view.component.ScopedDialogFragment

class ReviewTextFragment : ScopedDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_review_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val content = view.findViewById<TextView>(R.id.content)
        view.findViewById<View>(R.id.deleteBtn).setOnClickListener(ReviewDialogListener(this, 0))
        view.findViewById<View>(R.id.shareBtn).setOnClickListener(ReviewDialogListener(this, 1))
        content.setText(arguments?.getString("review") ?: "")
    }

}
