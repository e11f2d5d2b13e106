/*
 * Click listener whose index picks its job. Index 0 validates the title and link fields and
 * submits them through owner.viewModel.addLink. Any other index pastes the text of the first
 * clipboard item into the link field. Both paths read views through owner.requireView(), so clicks
 * must arrive while the fragment's view exists.
 */
package app.link.sort

import android.content.ClipboardManager
import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.EditText
import app.util2.AppLogHelper
import nian.so.R

class ClickHandler(
    private val owner: LinkFragment,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {
                val progressBar = owner.progressBar
                // A visible progress bar means a submit is already pending, so further taps are
                // ignored until the bar is hidden elsewhere.
                if (progressBar.visibility != View.VISIBLE) {
                    val title = owner.requireView().findViewById<EditText>(R.id.etContent).text
                        .trim()
                        .toString()
                    if (!title.isBlank()) {
                        val link = owner.requireView().findViewById<EditText>(R.id.et_record).text
                            .trim()
                            .toString()
                        if (link.isBlank()) {
                            AppLogHelper.showToast(0, "填写链接")
                        } else {
                            if (Patterns.WEB_URL.matcher(link).matches()) {
                                progressBar.visibility = android.view.View.VISIBLE
                                owner.viewModel.addLink(title, link)
                            } else {
                                AppLogHelper.showToast(0, "网址格式异常，不建议使用")
                            }
                        }
                    } else {
                        AppLogHelper.showToast(0, "填写标题")
                    }
                }
            }

            else -> {
                val systemService = owner.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE)
                val clipboardManager = systemService as ClipboardManager?
                if (clipboardManager != null) {
                    val primaryClip = clipboardManager.primaryClip
                    if (primaryClip != null) {
                        val itemAt = primaryClip.getItemAt(0)
                        // A null clipboard service or a null primary clip ends silently. Only a
                        // missing, null or zero-length first item shows the toast.
                        if (itemAt != null && itemAt.text != null && itemAt.text.toString().length != 0) {
                            val str = itemAt.text.toString()
                            val findViewById =
                                owner.requireView().findViewById<EditText>(R.id.et_record)
                            // Whitespace-only text, e.g. "  ", passes the length check above but
                            // is neither pasted nor reported.
                            if (!str.isBlank()) {
                                findViewById.setText(str)
                            }
                        } else {
                            AppLogHelper.showToast(0, "剪切板上没内容(1)")
                        }
                    }
                }
            }
        }
    }
}
