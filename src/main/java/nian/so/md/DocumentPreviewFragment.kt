/*
 * Renders markdown as a scrolling list, taking the text either from a file named in the fragment
 * arguments or from the hosting activity. Both paths rewrite relative image links to absolute
 * storage paths before handing the text to a Markwon-backed RecyclerView adapter. Arguments come
 * from newInstance and are read lazily on first use.
 */
package nian.so.md

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.noties.markwon.recycler.MarkwonAdapter

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.base.visible
import nian.so.book.MarkwonHelper
import nian.so.view.BaseDefaultFragment

import sa.nian.so.R

class DocumentPreviewFragment : BaseDefaultFragment() {

    /**
     * The cast throws if the "file" argument is absent, but this only runs on first access, which
     * happens only in showTextFile.
     */
    private val file: File by lazy {
        arguments?.getSerializable("file") as File
    }
    private val useFile: Boolean by lazy {
        arguments?.getBoolean("useFile", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_document_preview, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With useFile true the file is read and the divider stays hidden; otherwise the
        // activity's text is shown with the divider.
        if (useFile) {
            showTextFile()
        }else {
            divide.visible()
            // The hosting activity must implement TextContainer, or this cast fails.
            showMD((requireActivity() as TextContainer).queryText().useLocalStorage())
        }
    }

    private fun showTextFile() {
        launch {
            // The file is read on the IO dispatcher, and rendering resumes in the launching
            // context once the text is back.
            val value = withContext(Dispatchers.IO) {
                file.readText()
            }
            showMD(value.useLocalStorage())
        }
    }

    private fun showMD(value: String) {
        // Each call builds a fresh adapter whose items are single TextViews, one per markdown
        // block.
        val markwonAdapter = MarkwonAdapter.createTextViewIsRoot(R.layout.md_adapter_default)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = markwonAdapter

        val markwon = MarkwonHelper.get()
        // Without a Markwon instance the list is left empty.
        if (markwon != null) {
            markwonAdapter.setMarkdown(markwon, value)
            markwonAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Looked up on every access; requireView throws if used before the view exists.
     */
    private val recyclerView : RecyclerView get() = requireView().findViewById(R.id.recyclerView)
    private val divide : View get() = requireView().findViewById(R.id.divide)

    // Points relative image links at the app's folder on external storage.
    private fun String.useLocalStorage() : String {
        return replace("![](./step_", "![](file:///storage/emulated/0/nian/step_")
            .replace("![](./dreambg_", "![](file:///storage/emulated/0/nian/dreambg_")
            .replace("![](./dream_", "![](file:///storage/emulated/0/nian/dream_")
    }

    companion object {

        fun newInstance(file: File, useFile: Boolean): DocumentPreviewFragment {
            return DocumentPreviewFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("file", file)
                    putBoolean("useFile", useFile)
                }
            }
        }
    }
}
