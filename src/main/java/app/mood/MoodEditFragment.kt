/*
 * Edits an existing mood step, or back-fills a new one at a given time when stepId is -1.
 * onViewCreated sets up five colour circles, a three-column tag grid and the save button. A
 * coroutine then loads data on IO, fills moodList, and, for an existing step, puts its parsed
 * text, note, date and mood index into the views. selectColor keeps exactly one circle coloured
 * and tints the save button to match, while selectedMood holds the index used when saving.
 */
package app.mood

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ActionHandler
import app.adapter.ClickDispatcher
import app.dream.ui3.NoOpStepListener
import app.money.ui.ItemClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.dfYYYY_MM_DD_HH_MM_SS
import nian.so.helper.dfYYYYMMDDHHMM
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.useAccentColor
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.progress.ProgressTagShow
import nian.so.view.component.CustomColorView2
import org.threeten.bp.LocalDateTime
import progress.ui.TagAdapter

class MoodEditFragment : NoOpStepListener() {

    /**
     * Equals -1 only when there are no arguments at all. If arguments exist without the key,
     * Bundle.getLong returns 0.
     */
    val stepId: Long by lazy { arguments?.getLong("stepId") ?: -1 }
    /**
     * Parsed with the same formatter that openMoodEditor uses to build the string. A blank or
     * unparseable value yields null.
     */
    val date: LocalDateTime? by lazy {
        val dt = arguments?.getString("date") ?: ""
        if (dt.isNotBlank()) {
            try {
                LocalDateTime.parse(dt, dfYYYY_MM_DD_HH_MM_SS)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }
    val noteEditText: EditText get() = requireView().findViewById(R.id.mood_note_et)

    var step: Step? = null

    /**
     * Created on first use. MoodSaveCoroutine also passes it to UpdateMoodStepJob.
     */
    val viewModel : ColorRepository by lazy {
        ColorRepository()
    }

    /**
     * Stays -1 until an existing step is loaded or a circle is chosen. It is later used as a mood
     * index when saving.
     */
    var selectedMood = -1
    var defaultColor = 0

    val moodList = arrayListOf<ProgressTagShow>()

    fun selectColor(view: CustomColorView2, colorIndex: Int) {
        // A negative index returns early, so clockValues is never read at -1.
        if (colorIndex < 0) return
        val colorViews = listOf(
            requireView().findViewById<CustomColorView2>(R.id.moodIv1),
            requireView().findViewById<CustomColorView2>(R.id.moodIv2),
            requireView().findViewById<CustomColorView2>(R.id.moodIv3),
            requireView().findViewById<CustomColorView2>(R.id.moodIv4),
            requireView().findViewById<CustomColorView2>(R.id.moodIv5)
        )
        // The clicked circle takes the clockValues colour at colorIndex, and the save button takes
        // it as its accent. Every other circle goes back to defaultColor, so only one stays
        // highlighted.
        colorViews.forEach { colorView ->
            if (view == colorView) {
                val color = clockValues[colorIndex].toInt()
                view.setCircle(color)
                requireView().findViewById<FloatingActionButton>(R.id.mood_save_button).useAccentColor(color)
            } else {
                colorView.setCircle(defaultColor)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mood_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, if (stepId == -1L) "补录" else "编辑")
        requireView().findViewById<FloatingActionButton>(R.id.mood_save_button).setOnClickListener(ClickDispatcher(22, this))

        // This must be set before the circles are drawn below and before selectColor resets the
        // other circles.
        defaultColor = ContextCompat.getColor(requireContext(), R.color.gray_dc)

        listOf(
            requireView().findViewById<CustomColorView2>(R.id.moodIv1),
            requireView().findViewById<CustomColorView2>(R.id.moodIv2),
            requireView().findViewById<CustomColorView2>(R.id.moodIv3),
            requireView().findViewById<CustomColorView2>(R.id.moodIv4),
            requireView().findViewById<CustomColorView2>(R.id.moodIv5)
        ).forEachIndexed { index, colorView ->
            colorView.setCircle(defaultColor)
            // Each circle's listener gets its position (0 to 4) and the view, which match the
            // colorIndex and view arguments of selectColor.
            colorView.setOnClickListener(ItemClickListener(this@MoodEditFragment, index, colorView, 5))
        }

        with(requireView().findViewById<RecyclerView>(R.id.recycler_mood)) {
            layoutManager = GridLayoutManager(activity, 3)
            val handler = ActionHandler(16, this@MoodEditFragment)
            // moodList is still empty here. loadMoods fills it in the coroutine, and the
            // notifyDataSetChanged call at the end shows the tags.
            adapter = TagAdapter(1, moodList, context) { handler(it) }
        }

        launch {
            withContext(Dispatchers.IO) { loadClockInfo() }
            // For a back-fill, stepId is -1 and the result is expected to be null, which sends
            // control to the back-fill branch.
            step = withContext(Dispatchers.IO) { NianStore.getInstance().queryStepById(stepId) }
            viewModel.loadMoods(moodList)
            val it = step
            if (it == null) {
                // Shows the requested back-fill time, taken from the date argument.
                requireView().findViewById<TextView>(R.id.mood_date_tv).text = "补录时间:${dfYYYYMMDDHHMM.format(date)}"
            } else {
                val mood = it.content.parseMood()
                requireView().findViewById<EditText>(R.id.mood_iv_tv).setText(mood.i)
                noteEditText.setText(mood.t)
                requireView().findViewById<TextView>(R.id.mood_date_tv).text = "创建时间:${dfYYYYMMDDHHMM.format(it.createAt.toLong().timeToLocalDateTime1000())}"

                listOf(
                    requireView().findViewById<CustomColorView2>(R.id.moodIv1),
                    requireView().findViewById<CustomColorView2>(R.id.moodIv2),
                    requireView().findViewById<CustomColorView2>(R.id.moodIv3),
                    requireView().findViewById<CustomColorView2>(R.id.moodIv4),
                    requireView().findViewById<CustomColorView2>(R.id.moodIv5)
                ).let {
                    // mood.m indexes the five circles, so it must be between 0 and 4 or this
                    // lookup throws.
                    val layer = it[mood.m]
                    // Set before selectColor so a save without a new click keeps the stored mood.
                    selectedMood = mood.m
                    selectColor(layer, mood.m)
                }
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_mood).adapter?.notifyDataSetChanged()
        }
    }
}
