/*
 * Shows a searchable two-column grid of named colours read from colors.json. onViewCreated sets up
 * the grid and the search box, then starts a coroutine that parses the JSON off the main thread,
 * numbers and converts each entry, and fills allColors and filteredColors on the main thread
 * before refreshing the grid. After that, each text change runs filterColors, which rebuilds
 * filteredColors from allColors and refreshes the grid.
 */
package app.colorpick

import app.text.SearchTextWatcher
import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ActionHandler
import app.adapter.MultiTypeAdapter
import app.carton.ui.EditorKeyListener
import app.carton.ui.TextEditorActionListener
import app.dream.ui3.NoOpStepListener
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.color.ChinaColor
import nian.so.helper.GsonHelper
import nian.so.helper.getSaveDir
import nian.so.helper.getStrColor
import nian.so.helper.toast
import java.io.File
import java.io.FileInputStream

class ColorLibraryFragment : NoOpStepListener() {

    /**
     * Looked up again on every access; requireView throws if this is read before the view exists
     * or after it is destroyed.
     */
    val searchInput: EditText
        get() {
            return (requireView().findViewById<EditText>(R.id.input))!!
        }

    /**
     * Matching is a case-sensitive substring test on name: filter "ed" keeps "Red" but not "RED",
     * and a blank filter such as " " keeps every colour.
     */
    fun filterColors(filter: String){
        val list: MutableList<ChinaColor> = ArrayList()
        if (filter.isBlank()) {
            list.addAll(allColors)
        } else {
            for (item in allColors) {
                if (item.name.contains(filter)) {
                    list.add(item)
                }
            }

        }

        // The whole subset is built first, then filteredColors is replaced in place, so the same
        // list object is kept rather than swapped for a new one.
        filteredColors.clear()
        filteredColors.addAll(list)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    val filteredColors = ArrayList<ChinaColor>()
    private val allColors = ArrayList<ChinaColor>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nian_china_color, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view)
        view.findViewById<TextView>(R.id.title)?.text = "颜色集"
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        val adapter = MultiTypeAdapter(this, ActionHandler(6, this))
        recyclerView.adapter = adapter


        // Every text change re-filters the whole of allColors; until loading finishes allColors is
        // empty, so any search shows nothing.
        searchInput.addTextChangedListener (SearchTextWatcher{
            val filter = it.toString()
            filterColors(filter)
        })

        searchInput.setOnEditorActionListener(TextEditorActionListener(1, this))
        searchInput.setOnKeyListener(EditorKeyListener(1, this))

        launch {
            withContext(Dispatchers.IO){
                try {
                    val file = File(getSaveDir() + "/colors.json")
                    // Without a colour set of the user's own in saveDir, the colours shipped in the assets are read.
                    val json = (if (file.exists()) FileInputStream(file) else App.get().assets.open("colors.json")).bufferedReader().use {
                        it.readText()
                    }
                    val listType = object : TypeToken<List<ChinaColor>>() {}.type
                    val colorList = GsonHelper.getInstance().fromJson<List<ChinaColor>>(json, listType)

                    var index = 0
                    // onEach mutates and returns the same list: ids run 0, 1, 2 in file order, and
                    // each hex string is converted to a colour int.
                    val available = colorList.onEach { hex->
                        hex.id = (index++).toLong()
                        hex.color = hex.hex.getStrColor()
                    }

                    // Both lists are replaced on the main thread, where the text watcher also
                    // calls filterColors, so a search never reads a half-filled list.
                    withContext(Dispatchers.Main){
                        allColors.clear()
                        allColors.addAll(available)
                        filteredColors.clear()
                        filteredColors.addAll(allColors)
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                    withContext(Dispatchers.Main){
                        view.context.toast("解析色彩失败，请联系开发者 ")
                    }
                }
            }
            // Runs after the IO block whether loading succeeded or failed, so the grid shows
            // whatever filteredColors now holds.
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

}
