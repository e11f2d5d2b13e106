/*
 * Displays a list of dreams with a search box. onViewCreated binds the views, attaches the adapter
 * and the search listeners, then launches LoadStepsTask to fill the data. filterDreams rebuilds
 * dreams from allDreams by name and tells the adapter to redraw, so filtering shows nothing until
 * allDreams has been filled.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.carton.ui.EditorKeyListener
import app.carton.ui.TextEditorActionListener
import app.text.SearchTextWatcher
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.model.Dream
import nian.so.view.BaseDefaultFragment
import java.util.LinkedList

class DreamArchiveFragment : BaseDefaultFragment() {

    /**
     * These lateinit fields are bound in onViewCreated, and touching them earlier throws.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var emptyView: TextView

    /**
     * Null until onViewCreated builds it.
     */
    var dreamAdapter: MultiTypeAdapter? = null

    /**
     * Looked up on every access through requireView, so it throws if read before the view exists
     * or after it is destroyed.
     */
    val searchInput: EditText
        get() = requireView().findViewById(R.id.search_input)

    /**
     * allDreams holds the full set, and dreams is rebuilt from it on every filterDreams
     * call.
     */
    val allDreams = LinkedList<Dream>()
    val dreams = LinkedList<Dream>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.nian_dream_collection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "记本归档")

        recyclerView = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progressBar)
        emptyView = view.findViewById(R.id.empty_view)

        dreamAdapter = MultiTypeAdapter(this, DreamDialogs.INSTANCE)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = dreamAdapter

        searchInput.addTextChangedListener(SearchTextWatcher(14, this))
        searchInput.setOnEditorActionListener(TextEditorActionListener(10, this))
        searchInput.setOnKeyListener(EditorKeyListener(9, this))

        // Launched last, once the adapter and listeners are in place.
        launch(block = LoadStepsTask(this@DreamArchiveFragment))
    }

    /**
     * 过滤记本列表
     * @param keyword 搜索关键词
     */
    fun filterDreams(keyword: String) {
        // A blank keyword, whether empty or only whitespace, shows everything. Otherwise the match
        // is a case-sensitive substring test, so "ab" matches "xabc" but not "AB".
        val filteredList = if (keyword.isBlank()) {
            allDreams
        } else {
            allDreams.filter { dream ->
                // 根据记本名称过滤
                dream.name.contains(keyword)
            }
        }

        // The two lists are always distinct objects, so clearing dreams before addAll
        // never empties the source.
        dreams.clear()
        dreams.addAll(filteredList)
        recyclerView.adapter?.notifyDataSetChanged()
    }

}
