/*
 * Shows the dreams' colors in a two-column grid and lets the user change one. onViewCreated sets
 * up the grid and an adapter over the shared colors list, then fills that list off the main thread
 * and refreshes. A tap stores selectedColor and opens a color picker; its result comes back over
 * EventBus as a SettingEvent, and ApplyColorLambda saves the new color and rebuilds the list.
 * Registration in onCreate and removal in onDestroy keep the subscriber live for the fragment's
 * whole lifetime, not just while its view exists.
 */
package app.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.showColorButtonsDialog
import app.dream.ui3.BaseStepFragment
import calendar.range.AlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.colorpicker.ColorPickerDialog
import nian.so.event.SettingEvent
import nian.so.helper.ThemeStore
import nian.so.helper.toBelmeTra
import nian.so.helper.toColorHex
import nian.so.model.NianStore
import nian.so.recent.DreamColor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ColorPickerFragment : BaseStepFragment() {

    /**
     * The adapter reads this same list, so loadColors must change it in place rather than replace
     * it.
     */
    val colors = arrayListOf<DreamColor>()
    var adapter: DreamColorAdapter? = null
    /**
     * Resolved on first use, which must come after onCreateView has produced the view.
     */
    val recyclerView: RecyclerView by lazy {
        view!!.findViewById(R.id.recyclerViewColor)
    }
    val spanCount = 1
    /**
     * Set on every tap, and onEvent ignores results until it is non-null.
     */
    var selectedColor: DreamColor? = null
    /**
     * Positions listed here take both grid columns through ColorSpanSizeLookup kind 0.
     */
    val selectedIds = arrayListOf<Int>()
    val enabledModules = linkedSetOf("todo", "money", "habit", "clock", "introspect", "link")

    /**
     * Null when the fragment has no arguments or no "key" entry.
     */
    val moduleName: String? by lazy {
        arguments?.getString("key")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRefreshDataAndView() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_stickers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the help item
        // is missing.
        setHasOptionsMenu(true)
        initAppbar(view, "记本颜色")

        recyclerView.apply {
            // With two columns, selectedIds decides which rows take the full width and which sit
            // two per row.
            layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = ColorSpanSizeLookup(
                    owner = this@ColorPickerFragment,
                    0
                )
            }
        }

        adapter = DreamColorAdapter(
            this,
            ::itemClick,
            ::itemLongClick,
            colors
        )

        recyclerView.adapter = adapter

        // loadColors runs on the IO dispatcher and hands the rows to colors on the main thread; the
        // adapter is notified after it returns, back in the launching context.
        launch {
            withContext(Dispatchers.IO) {
                loadColors()
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.change_color_setting, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_help -> {
                val builder = AlertDialogBuilder(requireActivity(), R.style.dignifiedAlertDialog)
                builder.params.cancelable = true
                builder.params.message = "1. 单击设置自定义颜色\n" +
                            "2. 长按跳转记本首页"
                builder.setPositiveButton("知道了", null)
                builder.showColorButtonsDialog()
            }
            // Home closes the whole activity; the help item falls through to the superclass
            // result.
            android.R.id.home -> {
                activity?.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun notifyStepDataSetChanged() {

    }

    private fun itemClick(dreamColor: DreamColor?) {
        selectedColor = dreamColor
        // Starts the picker at the dream's current color, or at the theme accent when none was
        // passed.
        ColorPickerDialog.newInstance(6, dreamColor?.color ?: ThemeStore.storeAccentColor)
            .show(childFragmentManager, "ColorPickerFragment")
    }

    private fun itemLongClick(dreamColor: DreamColor?) {
        // Does nothing when the item has no color entry or no dream.
        dreamColor?.dream?.toBelmeTra(requireActivity())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SettingEvent) {
        // onEvent reacts only to type 6, the same value passed to ColorPickerDialog.newInstance.
        if (event.type == 6 && selectedColor != null) {
            // The picked value is converted to a hex string before it is stored.
            val currentColor = event.value.toColorHex()
            launch {
                // Stores the new hex value on the tapped dream and rebuilds the list.
                ApplyColorLambda(this@ColorPickerFragment, currentColor).invoke()
            }
        }
    }

    /**
     * Rebuilds colors as a header per dream type followed by its dreams.
     */
    private suspend fun loadColors() {
        ApplyColorLambda(this, "").rebuild()
    }
}
