/*
 * Checks the link dialog's two fields on click and shows an error on each empty one. Only when
 * both are filled does it post MarkdownInsertLinkEvent with the trimmed title and link and dismiss
 * the dialog.
 */
package nian.so.book

import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.google.android.material.textfield.TextInputLayout

import nian.so.base.Dog

import org.greenrobot.eventbus.EventBus

internal class InsertLinkClickListener(
    private val title: EditText,
    private val link: EditText,
    private val titleHint: TextInputLayout,
    private val linkHint: TextInputLayout,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Trimming with it <= ' ' strips spaces and control characters, so a field holding only
        // whitespace counts as empty.
        val titleStr = title.text.toString().trim { it <= ' ' }
        val linkStr = link.text.toString().trim { it <= ' ' }

        var result = true

        if (titleStr.isEmpty()) {
            titleHint.error = "不能为空"
            result = false
        }

        if (linkStr.isEmpty()) {
            linkHint.error = "不能为空"
            result = false
        }

        // If the title was empty on an earlier click, its error is still enabled; once the title
        // is filled, this clears it.
        if (titleStr.isNotEmpty() && titleHint.isErrorEnabled) {
            titleHint.isErrorEnabled = false
        }

        if (linkStr.isNotEmpty() && linkHint.isErrorEnabled) {
            linkHint.isErrorEnabled = false
        }

        Dog.i("titleStr=$titleStr linkStr=$linkStr")
        if (result) EventBus.getDefault().post(MarkdownInsertLinkEvent(titleStr, linkStr))
        if (result) dialog.dismiss()
    }
}
