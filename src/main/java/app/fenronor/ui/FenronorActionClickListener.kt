/*
 * Handles clicks on the poem screen's action buttons, choosing the behaviour by the action code
 * fixed at construction. Code 0 copies the selected poem to the clipboard, 1 selects a random
 * loaded poem through the view model, 2 sends the displayed text to the tool center as "tts", and
 * 3 and every other code call postShowEvent. State is read from the fragment's view model and, for
 * code 2, its current view, so that branch throws if the view is gone.
 */
package app.fenronor.ui

import android.view.View
import android.widget.TextView
import app.util2.AppLogHelper
import nian.so.R
import nian.so.helper.copyTextToClipboard
import nian.so.helper.toToolCenter

class FenronorActionClickListener(
    private val action: Int,
    private val fragment: FenronorRandomFragment
) :
    View.OnClickListener {

    override fun onClick(v: View?) {

        when (action) {
            0 -> {

                // Nothing is copied while no poem is selected, and the copy is skipped when
                // AppLogHelper.app is null. The text is the title, then dynasty and author on one
                // line, then each paragraph, with every line ending in a newline.
                fragment.viewModel.selectedLive.value?.let {
                    AppLogHelper.app?.copyTextToClipboard(
                        msg = StringBuilder().apply {
                            append(it.title)
                            append('\n')
                            append(it.dynasty + " " + it.author)
                            append('\n')

                            it.paragraphs.forEach { p ->
                                append(p)
                                append('\n')
                            }
                        }
                            .toString()
                    )
                }
            }

            1 -> {
                fragment.viewModel.run {

                    // random() throws on an empty list, so this guard keeps the current selection
                    // until poems are loaded.
                    if (fenronorList.isNotEmpty()) {

                        selectFenronor(
                            fenronorList.random()
                        )
                    }
                }
            }

            2 -> {
                // The content is built from fenronor_title, then fenronor_subtitle, then
                // fenronor_paragraphs, whatever the variable names say.
                val title = fragment.requireView().findViewById<TextView>(R.id.fenronor_paragraphs)
                val author = fragment.requireView().findViewById<TextView>(R.id.fenronor_title)
                val dynasty = fragment.requireView().findViewById<TextView>(R.id.fenronor_subtitle)

                // Example: views showing "A", "Tang B" and "x\ny\n" give "A\nTang B\nx\ny\n".
                val content = "${author.text}\n${dynasty.text}\n${title.text}"
                fragment.activity?.toToolCenter("tts", date = content)
            }

            3 -> {
                fragment.postShowEvent()
            }

            else -> {
                fragment.postShowEvent()
            }
        }
    }
}
