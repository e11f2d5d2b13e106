/*
 * Lists mood records with a search filter. `moods` holds every loaded record, and `shownMoods`
 * holds the subset currently shown. `filterMoods` rebuilds `shownMoods` and redraws the list.
 * Records are loaded by `syncDates`, once with `true` when the view is created and again with
 * `false` when int event 151 arrives. The EventBus registration made in `onCreate` is removed in
 * `onDestroy`.
 */
package app.mood

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.EditorKeyListener
import app.carton.ui.MultiTypeAdapter
import app.carton.ui.TextEditorActionListener
import app.dream.ui3.NoOpStepListener
import app.text.SearchTextWatcher
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NianIntEvent
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.timeToLocalDate1000
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import java.util.regex.Pattern

class ColorRecordData : NoOpStepListener() {

    val lazyMoodAdapter = lazy { MultiTypeAdapter(this) }

    val shownMoods: ArrayList<ColorRecordItem> = ArrayList()
    val moods: ArrayList<ColorRecordItem> = ArrayList()
    /**
     * Looks the view up on every access, so `requireView` throws if the fragment has no view.
     */
    val searchBox : EditText get() = requireView().findViewById(R.id.searchBox)

    fun filterMoods(s : String) {

        // a date, a mood code from ":+2" to ":-2", or text searched in info and tags
        var list = when {
            // Blank input shows every record. The mood codes map in reverse: ":+2" keeps
            // `moodLevel` 0 and ":-2" keeps `moodLevel` 4. Text matching is case-sensitive on info
            // or tags.
            s.isBlank() -> {
                moods
            }
            // The pattern checks shape and month and day ranges, but only a successful parse picks
            // the date branch. Input that matches the pattern yet fails to parse is searched as
            // plain text.
            Pattern.compile("^\\d{4}\\.(0[1-9]|1[0-2])\\.(0[1-9]|[12]\\d|3[01])$").matcher(s).matches() && try {
                    LocalDate.parse(s, dfYYYY_MM_DD)
                    true
                } catch (e: Exception) {
                    false
                } -> {
                val localDate = LocalDate.parse(s, dfYYYY_MM_DD)
                // Keeps records whose `createdAt`, converted by `timeToLocalDate1000`, falls on
                // the searched date.
                moods.filter { index -> timeToLocalDate1000(index.createdAt) == localDate }
            }
            else -> when (s) {
                ":-2" -> moods.filter { moodIndex -> moodIndex.moodLevel == 4 }
                ":-1" -> moods.filter { moodIndex -> moodIndex.moodLevel == 3 }
                ":0" -> moods.filter { moodIndex -> moodIndex.moodLevel == 2 }
                ":+1" -> moods.filter { moodIndex -> moodIndex.moodLevel == 1 }
                ":+2" -> moods.filter { moodIndex -> moodIndex.moodLevel == 0 }
                else -> moods.filter { index -> index.info.contains(s, false) || index.tags.contains(s, false) }
            }
        }
        // `list` is either `moods` or a new filtered list, never `shownMoods`, so clearing first
        // does not lose the results.
        shownMoods.clear()
        shownMoods.addAll(list)
        // Redraws the whole list, and does nothing if no adapter is set.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_color_record_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        when (event.value) {
            // A reload requested through the bus passes `false`, unlike the first load from
            // `onViewCreated`.
            151 -> launch { syncDates(false) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view)
        view.findViewById<TextView>(R.id.title)?.text = "心情集-列表"

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 1)
            adapter = MultiTypeAdapter(this@ColorRecordData)
        }

        // Null text becomes an empty string after trimming, which shows every record.
        searchBox.addTextChangedListener(SearchTextWatcher { filterMoods(it?.toString()?.trim() ?: "") })
        searchBox.setOnEditorActionListener(TextEditorActionListener(4, this))
        searchBox.setOnKeyListener(EditorKeyListener(4, this))
        launch { syncDates(true) }
    }
}
