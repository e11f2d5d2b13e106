/*
 * Lets the user pick background colours for the step editor, one for day mode and one for night
 * mode. Colours come either from a horizontal list of preset swatches or from a hex value typed
 * into a text field. Both paths end in onColorSelected, which applies the colour to whichever
 * mode's checkbox is ticked. On start the stored day and night values are loaded and painted onto
 * two preview cards, and each later change is persisted straight away.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.google.android.material.button.MaterialButton
import java.util.Locale
import kotlinx.coroutines.launch
import nian.so.helper.checkColor
import nian.so.helper.getUserStepEditColorDay
import nian.so.helper.getUserStepEditColorNight
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.setUserStepEditColorDay
import nian.so.helper.setUserStepEditColorNight
import nian.so.helper.toast
import sa.nian.so.R

/**
 * Implements ColorSelectedListener so the swatch adapter can report taps back to onColorSelected.
 */
class StepEditColorA : BaseDefaultActivity(), ColorSelectedListener {

    companion object {
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, StepEditColorA::class.java)
        }
    }

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    /**
     * Assigned only in setupRecycler, so onCreate must call that before anything reads the
     * adapter.
     */
    private lateinit var adapter: EditColorRecyclerViewAdapter

    private val checkDay by lazy { findViewById<AppCompatCheckBox>(R.id.checkDay) }
    private val checkNight by lazy { findViewById<AppCompatCheckBox>(R.id.checkNight) }
    private val nightLayout by lazy { findViewById<View>(R.id.nightLayout) }
    private val dayLayout by lazy { findViewById<View>(R.id.dayLayout) }
    private val nightText by lazy { findViewById<CardView>(R.id.nightText) }
    private val dayText by lazy { findViewById<CardView>(R.id.dayText) }

    private val submit by lazy { findViewById<MaterialButton>(R.id.submit) }
    private val customColor by lazy { findViewById<AppCompatEditText>(R.id.customColor) }

    /**
     * Preset swatches handed to the adapter, listed in the same order they appear on screen.
     */
    private val colors = arrayListOf(
        "FFFFFF", "EAEAEF", "E8EAED",
        "FDE6E0", "FFF2E2", "FAF9DE", "E3EDCD", "DCE2F1", "E9EBFE",
        "F28B82", "FBBC04", "FFF475", "CCFF90", "A7FFEB", "CBF0F8", "AECBFA", "D7AEFB", "FDCFE8", "E6C9A8",

        "333333", "2D2E31", "5B2B2A",
        "604A1D", "635C1F", "355823", "19504B", "2F555D", "1F3B5E",
        "42295D", "5A2345", "442F1B", "3C3F43"
    )

    /**
     * Hold the colour last applied to each mode; the startup load replaces the empty defaults.
     */
    private var stepEditColorDay: String = ""
    private var stepEditColorNight: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_editcolor)
        ButterKnife.bind(this)
        setStatusBarColor()
        initAppBar("进展编辑页自定义背景")
        setupRecycler()
        initDate()
        findViewById<View>(R.id.customEditBackground).setOnClickListener {
            toEditorBg()
        }
    }

    private fun toEditorBg() {
        startActivity(CustomEditorBackgroundActivity.newIntent(this))
    }

    private fun setupRecycler() {
        adapter = EditColorRecyclerViewAdapter(colors, this)
        recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun initDate() {
        // Tapping either row ticks its own checkbox and clears the other, so the two rows behave
        // like a radio pair.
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

        // Reads the saved colours and routes them through the update methods, which save the same
        // value again and paint the previews.
        launch {
            updateDayColor(getUserStepEditColorDay())
            updateNightColor(getUserStepEditColorNight())
        }
        submit.setOnClickListener { readySubmit() }
    }

    /**
     * Handles typed input, for example " fbbc04 ", which is trimmed to "fbbc04", uppercased to
     * "FBBC04" and prefixed to "#FBBC04" before being checked.
     */
    private fun readySubmit() {
        var data = customColor.text.toString().trim()

        if (data.isEmpty()) {
            toast("需填写颜色值")
            return
        }

        if (!(checkDay.isChecked || checkNight.isChecked)) {
            toast("先选择日/夜模式")
            return
        }

        data = data.uppercase(Locale.getDefault())
        // Color.parseColor expects a leading '#' on hex strings, so the typed digits alone would
        // not parse in the update methods.
        data = "#$data"

        if (data.checkColor()) onColorSelected(data) else {
            toast("奇怪的颜色")
        }
    }

    /**
     * Repeats the mode check because the adapter calls this method directly, without passing
     * through readySubmit.
     */
    override fun onColorSelected(color: String) {
        if (!(checkDay.isChecked || checkNight.isChecked)) {
            toast("先选择日/夜模式")
            return
        }

        // If both boxes are ticked, only the day colour changes because this branch returns first.
        if (checkDay.isChecked) {
            updateDayColor(color)
            toast("设置成功，可新建进展查看效果")
            return
        }

        if (checkNight.isChecked) {
            updateNightColor(color)
            toast("设置成功，可新建进展查看效果")
            return
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Closes the screen when the toolbar's up arrow is pressed.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves the value before parsing it, so a string Color.parseColor rejects is already stored
     * when the parse throws IllegalArgumentException.
     */
    private fun updateDayColor(data: String) {
        stepEditColorDay = data
        setUserStepEditColorDay(stepEditColorDay)
        dayText.setCardBackgroundColor(Color.parseColor(stepEditColorDay))
    }

    private fun updateNightColor(data: String) {
        stepEditColorNight = data
        setUserStepEditColorNight(stepEditColorNight)
        nightText.setCardBackgroundColor(Color.parseColor(stepEditColorNight))
    }
}
