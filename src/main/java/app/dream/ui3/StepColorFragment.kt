/*
 * Lets the user set a background colour for the step editor, separately for day and night mode.
 * Preset hex codes fill a horizontal list through MultiTypeAdapter, which is also given this
 * fragment. The two card buttons make the day and night checkboxes behave as a single choice, and
 * the save button sends the typed text to applyColor. applyColor checks the mode, parses the
 * colour, stores the text through the day or night setter and tints the matching preview card.
 */
package app.dream.ui3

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
import app.adapter.MultiTypeAdapter
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.R
import nian.so.helper.setUserStepEditColorDay
import nian.so.helper.setUserStepEditColorNight
import nian.so.helper.useAccentColor

class StepColorFragment : NoOpStepListener() {
    private val colorList by lazy { requireView().findViewById<RecyclerView>(R.id.color_list) }
    val dayCheckBox by lazy { requireView().findViewById<AppCompatCheckBox>(R.id.day_checkbox) }
    val nightCheckBox by lazy { requireView().findViewById<AppCompatCheckBox>(R.id.night_checkbox) }
    private val dayCardButton by lazy { requireView().findViewById<View>(R.id.day_card_button) }
    private val nightCardButton by lazy { requireView().findViewById<View>(R.id.night_card_button) }
    val dayPreview  by lazy { requireView().findViewById<CardView>(R.id.day_preview) }
    val nightPreview by lazy { requireView().findViewById<CardView>(R.id.night_preview) }
    private val saveButton by lazy { requireView().findViewById<MaterialButton>(R.id.save) }
    val customColorInput  by lazy { requireView().findViewById<AppCompatEditText>(R.id.custom_color_input) }
    lateinit var adapter: MultiTypeAdapter
    /**
     * Hex colour codes without a leading '#', handed to the adapter unchanged.
     */
    private val presetColors = arrayListOf(
        "FFFFFF","EAEAEF","E8EAED","FDE6E0","FFF2E2",
        "FAF9DE","E3EDCD","DCE2F1","E9EBFE",
        "F28B82", "FBBC04", "FFF475",
        "CCFF90", "A7FFEB", "CBF0F8",
        "AECBFA", "D7AEFB", "FDCFE8",
        "E6C9A8",
        "333333", "2D2E31", "5B2B2A", "604A1D", "635C1F",
        "355823", "19504B", "2F555D", "1F3B5E", "42295D",
        "5A2345", "442F1B", "3C3F43",
    )
    /**
     * Set in onViewCreated to the inflated view; the lazy view lookups use requireView instead.
     */
    var rootView : View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.note_edit_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "进展编辑页-自定义背景")
        rootView = view

        adapter = MultiTypeAdapter(
            presetColors,
            this
        )

        val linearLayoutManager = LinearLayoutManager(colorList.context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        colorList.layoutManager = linearLayoutManager
        colorList.adapter = adapter
        adapter.notifyDataSetChanged()
        // Only these two card buttons uncheck the other mode; tapping a checkbox itself is not
        // handled here.
        dayCardButton.setOnClickListener {
            dayCheckBox.isChecked = true
            nightCheckBox.isChecked = false
        }
        nightCardButton.setOnClickListener {
            dayCheckBox.isChecked = false
            nightCheckBox.isChecked = true
        }
        // Launched after the list is bound, in the fragment's own coroutine scope.
        launch { ApplyStepEditColorTask(this@StepColorFragment).run() }
        saveButton.setOnClickListener {
            // The raw text is used as typed, without trimming. "#FF8800" or a named colour such as
            // "red" parses, while "FF8800" makes applyColor show the format error.
            val newColor = customColorInput.text.toString()
            applyColor(newColor)
        }
        saveButton.useAccentColor()
        customColorInput.useAccentColor()
        view.findViewById<View>(R.id.back_btn).setOnClickListener {
            requireActivity().finish()
        }
    }

    fun applyColor(color: String) {
        // With neither mode chosen, nothing is parsed or saved.
        if (!dayCheckBox.isChecked && !nightCheckBox.isChecked) {
            App.instance.showToast("先选择日/夜模式")
            return
        }
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so the colour
        // is parsed before any setting is stored.
        val parsedColor = try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            App.instance.showToast("颜色格式不正确")
            return
        }
        // Day takes precedence: if both boxes are checked, only the day colour is stored before
        // the method returns.
        if (dayCheckBox.isChecked) {
            // The stored value is the input text, not the parsed int, so it keeps the form the
            // user typed, for example "#ff8800".
            setUserStepEditColorDay(requireActivity(), color)
            dayPreview.setCardBackgroundColor(parsedColor)
            App.instance.showToast("设置成功，可新建进展查看效果")
            return
        }
        if (nightCheckBox.isChecked) {
            setUserStepEditColorNight(requireActivity(), color)
            nightPreview.setCardBackgroundColor(parsedColor)
            App.instance.showToast("设置成功，可新建进展查看效果")
            return
        }
    }
}
