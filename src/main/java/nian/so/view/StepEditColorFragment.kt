/*
 * Lets the user choose the background color for step editing, with separate values for day and
 * night mode. A horizontal list of preset colors reports taps back through onColorSelected, and a
 * text field lets a hex value be typed and sent through readySubmit to the same method. Whichever
 * of the day or night check boxes is ticked decides whether updateDayColor or updateNightColor
 * runs. Each of those stores the value, persists it through the activity and repaints its preview
 * card.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.helper.*
import nian.so.helper.useAccentColor
import sa.nian.so.R
import java.util.Locale

class StepEditColorFragment : BaseDefaultFragment(), ColorSelectedListener {
    companion object {
        /**
         * Builds an explicit intent that opens StepEditColorA from the given activity.
         */
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, StepEditColorA::class.java)
        }
    }

    /**
     * Created in setupRecycler with this fragment as its listener, so taps on preset colors arrive
     * in onColorSelected.
     */
    private lateinit var adapter: EditColorRecyclerViewAdapter
    /**
     * Each of these getters looks the view up again on every access instead of caching it.
     */
    private val recyclerView: RecyclerView get() = rootView!!.findViewById(R.id.recyclerView)

    private val nightLayout: View get() = rootView!!.findViewById(R.id.nightLayout)
    private val checkDay: AppCompatCheckBox get() = rootView!!.findViewById(R.id.checkDay)
    private val checkNight: AppCompatCheckBox get() = rootView!!.findViewById(R.id.checkNight)
    private val dayLayout: View get() = rootView!!.findViewById(R.id.dayLayout)

    private val nightText: CardView get() = rootView!!.findViewById(R.id.nightText)
    private val dayText: CardView get() = rootView!!.findViewById(R.id.dayText)
    private val submit: MaterialButton get() = rootView!!.findViewById(R.id.submit)
    private val customColor: AppCompatEditText get() = rootView!!.findViewById(R.id.customColor)

    /**
     * Preset colors as six-digit hex strings without a leading hash, in the order the adapter
     * shows them.
     */
    private val colors = arrayListOf(
        "FFFFFF", "EAEAEF", "E8EAED",
        "FDE6E0", "FFF2E2", "FAF9DE",
        "E3EDCD", "DCE2F1", "E9EBFE",
        "F28B82", "FBBC04", "FFF475",
        "CCFF90", "A7FFEB", "CBF0F8",
        "AECBFA", "D7AEFB", "FDCFE8",
        "E6C9A8", "333333", "2D2E31",
        "5B2B2A", "604A1D", "635C1F",
        "355823", "19504B", "2F555D",
        "1F3B5E", "42295D", "5A2345",
        "442F1B", "3C3F43"
    )

    private var rootView: View? = null
    private var stepEditColorDay = ""
    private var stepEditColorNight = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_step_editcolor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "进展编辑页-自定义背景")
        // Must run before setupRecycler and initDate, since every view lookup dereferences
        // rootView with !! and would throw if it were still null.
        rootView = view
        setupRecycler()
        initDate()
        view.findViewById<View>(R.id.customEditBackground).setOnClickListener { toEditorBg() }
    }

    private fun toEditorBg() = startActivity(CustomEditorBackgroundActivity.newIntent(requireActivity()))


    private fun setupRecycler() {
        // The colors list is handed to the adapter here, and this fragment is passed as the
        // selection callback.
        adapter = EditColorRecyclerViewAdapter(colors, this)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun initDate() {
        // Tapping either row ticks its own box and clears the other, so the two rows act as a
        // two-way choice. Tapping a row that is already selected changes nothing.
        nightLayout.setOnClickListener {
            if (!checkNight.isChecked) {
                checkDay.isChecked = false
                checkNight.isChecked = true
            }
        }
        dayLayout.setOnClickListener {
            if (!checkDay.isChecked) {
                checkDay.isChecked = true
                checkNight.isChecked = false
            }
        }

        // Load the saved day and night colors and show them in the previews
        launch {
            // Routing the loaded values through the update methods also writes each one back
            // through its setter before it is painted.
            val color = requireActivity().getUserStepEditColorDay()
            updateDayColor(color)
            val colorNight = requireActivity().getUserStepEditColorNight()
            updateNightColor(colorNight)
        }
        submit.setOnClickListener {
            readySubmit()
        }
        submit.useAccentColor()
        customColor.useAccentColor()
    }

    private fun readySubmit() {
        // Surrounding whitespace is dropped, so a field holding only spaces counts as empty.
        val color = customColor.text.toString().trim()
        if (color.isEmpty()) {
            App.toast("需填写颜色值")
            return
        }
        if (!checkDay.isChecked && !checkNight.isChecked) {
            App.toast("先选择日/夜模式")
            return
        }
        // For example, typing f28b82 gives #F28B82. The hash is added here, so the field expects
        // the hex digits alone.
        val colorUpdate = "#${color.uppercase(Locale.getDefault())}"
        // checkColor screens the value before it can reach Color.parseColor in the update methods.
        if (colorUpdate.checkColor())
            onColorSelected(colorUpdate)
        else
            App.toast("奇怪的颜色")
    }

    override fun onColorSelected(color: String) {
        if (!checkDay.isChecked && !checkNight.isChecked) {
            App.toast("先选择日/夜模式")
            return
        }
        // If both boxes are ticked, the day branch runs and returns first, so the night color is
        // left as it was.
        if (checkDay.isChecked) {
            updateDayColor(color)
            App.toast("设置成功，可新建进展查看效果")
            return
        }
        if (checkNight.isChecked) {
            updateNightColor(color)
            App.toast("设置成功，可新建进展查看效果")
            return
        }
    }

    private fun updateDayColor(color: String) {
        stepEditColorDay = color
        requireActivity().setUserStepEditColorDay(color)
        // Color.parseColor accepts the #RRGGBB and #AARRGGBB forms and throws on other strings.
        // The value is stored and persisted before this parse runs.
        dayText.setCardBackgroundColor(Color.parseColor(color))
    }

    private fun updateNightColor(color: String) {
        stepEditColorNight = color
        requireActivity().setUserStepEditColorNight(color)
        // Same order as the day path: set the field, persist the value, then repaint the night
        // preview card.
        nightText.setCardBackgroundColor(Color.parseColor(color))
    }
}
