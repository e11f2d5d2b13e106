/*
 * Lets the user pick one of five mood circles, type a content and a note, and save a mood. It also
 * shows a horizontal strip of the last fourteen days and a three-column grid of recent colors.
 * onViewCreated wires the buttons, fab and circles to click listeners, then loads data on
 * Dispatchers.IO and refreshes both lists. Events 150 and 151 arrive on the main thread: 150
 * repaints the picked circle and 151 rebuilds the day strip. save writes the mood, resets the form
 * and circles, and refills both lists; each refill happens in place and is followed by
 * notifyDataSetChanged.
 */
package app.mood

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ActionHandler
import app.carton.ui.MultiTypeAdapter
import app.click.IndexedClickListener
import app.dream.ui3.NoOpStepListener
import app.listener.IndexedLongClickListener
import progress.ui.TagAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.event.NianIntEvent
import nian.so.helper.scrollToIndexHard
import nian.so.helper.useAccentColor
import nian.so.view.component.CustomColorView2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ColorPickerFragment : NoOpStepListener() {

    /**
     * -1 means no circle is picked; otherwise 0..4, used both for the circles list and for
     * clockValues.
     */
    var selectedIndex = -1
    /**
     * Gray painted on every circle that is not picked; it stays 0 until onViewCreated reads it
     * from resources.
     */
    private var fallbackColor = 0
    /**
     * Tint the fab gets back after a save, replacing the color that selectColor gave it.
     */
    private var accentColor = 0

    private val viewModel by lazy { ColorRepository() }
    private val repository by lazy { ColorRepository() }

    /**
     * Fourteen day entries, cleared and refilled in place by fillColorItems, so whatever reads
     * them needs notifyDataSetChanged after each refill.
     */
    val colorItems = arrayListOf<MoodRecord>()
    /**
     * Nothing in this class adds to this list, so every MoodRecord gets this same list object for
     * both of its list arguments.
     */
    private val pendingItems = arrayListOf<Int>()
    /**
     * The same list object is given to the TagAdapter and to syncRecent, so the grid changes only
     * through this instance.
     */
    val recentColors = arrayListOf<nian.so.progress.ProgressTagShow>()

    // Day offsets in colorItems count from this day.
    val startDay = lazy { org.threeten.bp.LocalDate.now() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registration lasts from onCreate to onDestroy, which includes times when the
        // fragment has no view; that is why onEvent checks for a view first.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_color_picker, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // 150 repaints the picked circle; 151 (posted by syncColors) rebuilds the day strip.
        // Without a view there is nothing to update; onViewCreated rebuilds both when it returns.
        if (view == null) return
        if (event.value == 150) {
            if (selectedIndex >= 0) {
                // The order of this list matches the indices 0..4 used by selectedIndex and
                // clockValues.
                val circles = listOf<CustomColorView2>(
                    requireView().findViewById(R.id.circle1),
                    requireView().findViewById(R.id.circle2),
                    requireView().findViewById(R.id.circle3),
                    requireView().findViewById(R.id.circle4),
                    requireView().findViewById(R.id.circle5),
                )
                val circle = circles[selectedIndex]
                // Repaints the picked circle and the fab with the current clockValues entry for
                // that index.
                selectColor(circle, selectedIndex)
            }
        } else if (event.value == 151) {
            launch {
                fillColorItems()
                viewModel.syncItems(colorItems)
                // Notified only after syncItems returns, so the strip redraws from the rebuilt
                // list.
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "心情集")

        view.findViewById<View>(R.id.setting_up).run {
            // Click indices are 0..3 for up, down, left and right, and the fab below uses 4; the
            // long-click indices for the same buttons are 1..4.
            setOnClickListener(MoodClickListener(0, this@ColorPickerFragment))
            setOnLongClickListener(IndexedLongClickListener(1))
        }
        view.findViewById<View>(R.id.setting_down).run {
            setOnClickListener(MoodClickListener(1, this@ColorPickerFragment))
            setOnLongClickListener(IndexedLongClickListener(2))
        }
        view.findViewById<View>(R.id.setting_left).run {
            setOnClickListener(MoodClickListener(2, this@ColorPickerFragment))
            setOnLongClickListener(IndexedLongClickListener(3))
        }
        view.findViewById<View>(R.id.setting_right).run {
            setOnClickListener(MoodClickListener(3, this@ColorPickerFragment))
            setOnLongClickListener(IndexedLongClickListener(4))
        }
        // The fab gets only a click listener, with index 4.
        requireView().findViewById<FloatingActionButton>(R.id.fab_setting)
            .setOnClickListener(MoodClickListener(4, this))

        fallbackColor = ContextCompat.getColor(requireContext(), R.color.gray_300)
        accentColor = ContextCompat.getColor(requireContext(), R.color.cyan_a300)
        val circles = listOf<CustomColorView2>(
            requireView().findViewById(R.id.circle1),
            requireView().findViewById(R.id.circle2),
            requireView().findViewById(R.id.circle3),
            requireView().findViewById(R.id.circle4),
            requireView().findViewById(R.id.circle5),
        )
        // Every circle starts gray, and its listener carries its own index i along with the view
        // and the fixed value 6.
        for ((i, v) in circles.withIndex()) {
            v.setCircle(fallbackColor)
            v.setOnClickListener(IndexedClickListener(this, i, v, 6))
        }

        with(recentRecyclerView) {
            layoutManager = GridLayoutManager(activity, 3)
            // Each tap on a recent tag is passed to this handler, which is built with code 17 and
            // this fragment.
            val handler = ActionHandler(17, this@ColorPickerFragment)
            adapter = TagAdapter(
                1,
                recentColors,
                context
            ) { handler(it) }
        }

        // The layout is horizontal and not reversed, so index 0 (13 days ago) sits at the left and
        // today sits at the end.
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = MultiTypeAdapter(this)

        launch {
            // All loading and syncing runs on IO; the adapters are notified only after the code
            // returns to launch's context.
            withContext(Dispatchers.IO) {
                loadClockInfo()

                fillColorItems()
                viewModel.syncItems(colorItems)
                viewModel.syncRecent(recentColors)
            }
            recyclerView.adapter?.notifyDataSetChanged()
            // lastIndex is 13, which is today's entry, so the strip opens scrolled to today.
            val position = colorItems.lastIndex
            recyclerView.scrollToIndexHard(position, 0)

            recentRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    // One entry per day, from 13 days ago up to today.
    private fun fillColorItems() {
        colorItems.clear()
        // -13..0 is inclusive, which gives 14 entries; the offset goes into each MoodRecord as a
        // Long.
        for (i in -13..0) {
            colorItems.add(MoodRecord(i.toLong(), pendingItems, pendingItems, 0))
        }
    }

    /**
     * Looked up on each access through requireView, so it throws if the fragment has no view.
     */
    private val recentRecyclerView: RecyclerView get() = requireView().findViewById(R.id.recentRecyclerView)

    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    fun getEditText(): EditText = requireView().findViewById(R.id.et_content)

    /**
     * c is matched against the five circles with ==. Only the matched circle reads
     * clockValues[which], so the caller must pass a circle and its own index, as onEvent does. For
     * example, save passes (null, -1), which matches no circle and never indexes clockValues.
     */
    fun selectColor(c: CustomColorView2?, which: Int) {
        // A negative index with a circle returns here, leaving the circles and fab as they are;
        // with no circle every circle goes back to gray.
        if (which < 0 && c != null) return
        val circles = listOf<CustomColorView2>(
            requireView().findViewById(R.id.circle1),
            requireView().findViewById(R.id.circle2),
            requireView().findViewById(R.id.circle3),
            requireView().findViewById(R.id.circle4),
            requireView().findViewById(R.id.circle5),
        )
        for (v in circles) {
            if (c == v) {
                val cur = clockValues[which]
                c.setCircle(cur)

                val fab: FloatingActionButton = requireView().findViewById(R.id.fab_setting)
                fab.useAccentColor(cur)
            } else {
                v.setCircle(fallbackColor)
            }
        }
    }

    /**
     * Stores the selected mood with both texts, then resets the form and reloads both lists.
     */
    fun save(content: String, note: String) {
        // The form is reset only after viewModel.save returns, so the typed text stays on screen
        // until the save completes.
        launch {
            viewModel.save(selectedIndex, content, note)

            getEditText().setText("")
            requireView().findViewById<EditText>(R.id.et_note).setText("")
            // Gives the fab back its accent color with a white icon, undoing the mood color that
            // selectColor set.
            val fabColor = accentColor
            val iconColor = ContextCompat.getColor(requireContext(), R.color.white)
            val fabTint = ColorStateList.valueOf(fabColor)
            val iconTint = ColorStateList.valueOf(iconColor)
            requireView().findViewById<FloatingActionButton>(R.id.fab_setting).backgroundTintList = fabTint
            requireView().findViewById<FloatingActionButton>(R.id.fab_setting).imageTintList = iconTint
            selectColor(null, -1)
            // Resetting the index means a later event 150 finds no picked circle and repaints
            // nothing.
            selectedIndex = -1

            fillColorItems()
            viewModel.syncItems(colorItems)
            viewModel.syncRecent(recentColors)

            recyclerView.adapter?.notifyDataSetChanged()
            recentRecyclerView.adapter?.notifyDataSetChanged()
            // A toast confirms the save once both lists have been refreshed.
            App.toast(0, "保存成功")
        }
    }
}
