/*
 * Fragment that loads the file named in its arguments into an EditText on the IO dispatcher and
 * writes it back on save. savedText holds the last text read or written, and canExit compares the
 * editor against it. When they differ, the host can call showExitDialog, which either saves and
 * then finishes or finishes without saving. The preview button asks the host activity, which must
 * implement TextContainer, to show the preview. Build the fragment through newInstance so the file
 * argument is present.
 */
package nian.so.md

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.view.BaseDefaultFragment
import sa.nian.so.R

/**
 * Edits one text file: the file is read into the editor, saved back on request, and the host
 * shows a preview of the current text.
 */
class DocumentEditFragment : BaseDefaultFragment() {

    /**
     * Lazy, so the argument is read on first use. The cast throws if the fragment was created
     * without a file argument.
     */
    private val file: File by lazy { arguments?.getSerializable("file") as File }
    /**
     * Looked up again on every access through requireView, so it throws before onViewCreated or
     * after the view is destroyed.
     */
    private val editText: EditText get() = requireView().findViewById(R.id.document_edit)
    /**
     * Empty until the load finishes. In that window, canExit is true while the editor is still
     * empty.
     */
    private var savedText = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_document_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.document_save).setOnClickListener { save(false) }
        view.findViewById<View>(R.id.document_preview).setOnClickListener {
            (requireActivity() as TextContainer).showPreview()
        }
        launch {
            // A missing file reads as empty text. Saving then writes the file at that path.
            savedText = withContext(Dispatchers.IO) { if (file.exists()) file.readText() else "" }
            editText.setText(savedText)
        }
    }

    fun queryText(): String = editText.text.toString()

    /** The editor may close when nothing was changed since the last save. */
    fun canExit(): Boolean = queryText() == savedText

    fun showExitDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage("保存修改？")
            .setPositiveButton("保存") { _, _ -> save(true) }
            .setNegativeButton("不保存") { _, _ -> requireActivity().finish() }
            .show()
    }

    private fun save(exit: Boolean) {
        // The text is read on the main thread before the coroutine starts, so what gets saved is
        // what was on screen at the click.
        val text = queryText()
        launch {
            withContext(Dispatchers.IO) { file.writeText(text) }
            // Set only after writeText returns. If the write throws, savedText keeps its old value
            // and the activity does not finish.
            savedText = text
            App.toast("已保存")
            if (exit) requireActivity().finish()
        }
    }

    companion object {
        fun newInstance(file: File): DocumentEditFragment {
            return DocumentEditFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("file", file)
                }
            }
        }
    }
}
