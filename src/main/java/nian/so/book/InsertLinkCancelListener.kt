/*
 * Click listener that only dismisses the dialog it was given.
 */
package nian.so.book

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class InsertLinkCancelListener(private val dialog: AlertDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
