/*
 * Screen for importing timed text records into dreams. onViewCreated gives a horizontal dream list
 * and a one-column progress list adapters from AdapterFactory. It hooks the import and copy
 * buttons to StatClickListener kinds 0 and 1, clears both item lists and launches DreamsLoader.
 * addImportItem is how parsed records enter importItems. getLoadingView gives loadImport the
 * loading layout to show while it works.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useDivide
import nian.so.tools.ImportData
import org.threeten.bp.LocalDateTime

class ImportFragment2 : NoOpStepListener() {

    /**
     * Kind 0 of AdapterFactory gives the adapter that is later cast to DreamSelectAdapter. Kind 1
     * gives the one cast to ImportDataAdapter.
     */
    val listAdapter by lazy(AdapterFactory(this, 0))
    // 第二列表，显示导入进展。
    val stepAdapter  by lazy(AdapterFactory(this, 1))

    val pendingItems = arrayListOf<Any>()
    val importItems = arrayListOf<ImportData>()

    /**
     * Four records, each starting with a time written in a different form and followed by its
     * content, separated by blank lines.
     */
    val sampleText = "2007-12-23T10:15:30\n内容1\n\n" +
            "2007-12-23 10:15:30\n内容2\n\n" +
            "2007-12-23 10:15\n内容3\n\n" +
            "2007-12-23\n内容4"

    /**
     * Records with no time or blank text are dropped. Ids follow the list size, so the third item
     * added gets id 3 unless the list was cleared in between.
     */
    fun addImportItem(time: LocalDateTime?, text: String) {
        if (time == null || text.isBlank()) {
            return
        }
        val item = ImportData(
            id = importItems.size + 1L,
            time, text
        )
        importItems.add(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_import2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "导入数据")

        val mager1 = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerStep).apply {
            layoutManager = mager1
            adapter = listAdapter as DreamSelectAdapter
        }

        val manager = GridLayoutManager(requireView().findViewById<RecyclerView>(R.id.recyclerStep).context, 1)
        requireView().findViewById<RecyclerView>(R.id.recyclerImport).apply {
            layoutManager = manager
            useDivide()
            adapter = stepAdapter as ImportDataAdapter
        }

        requireView().findViewById<MaterialButton>(R.id.buttonImport2)
            .setOnClickListener(StatClickListener(this, 0))
        requireView().findViewById<View>(R.id.buttonCopy)
            .setOnClickListener(StatClickListener(this, 1))

        // Cleared before loading so a re-created view does not keep items from an earlier pass.
        pendingItems.clear()
        importItems.clear()
        launch { DreamsLoader(this@ImportFragment2).load() }

    }

    fun getLoadingView(): View {
         return requireView().findViewById(R.id.layoutLoading)
    }

}
