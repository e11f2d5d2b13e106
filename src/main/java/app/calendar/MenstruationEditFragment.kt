/*
 * Edits one stored step in a dialog. The step id comes from the fragment arguments, and the record
 * is loaded on the IO dispatcher and drawn on the main thread. Each of the two unit rows is
 * redrawn through four methods that set zero to three units on. MenstruationClickListener handles
 * save, delete and unit clicks, reading stepId and the unit views back from this fragment. The row
 * colours are 0 until onViewCreated sets them, so the row methods should only run after that.
 */
package app.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.dfYYYYMMDDEEE
import nian.so.menstruation.CustomMenstruationUnitView
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.view.component.ScopedDialogFragment
import org.threeten.bp.LocalDate
import nian.so.helper.queryDark

class MenstruationEditFragment : ScopedDialogFragment() {

    private var primaryColor: Int = 0
    private var secondaryColor: Int = 0
    /**
     * Lazy, so the context is first read in onViewCreated, when the fragment is attached.
     */
    private val isDark = lazy { requireContext().queryDark() }

    /**
     * Read from the arguments on every access. It is -1 when the arguments or the key are missing,
     * which onViewCreated treats as no step.
     */
    val stepId: Long
        get() = arguments?.getLong("stepId", -1L) ?: -1L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_menstruation_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dark mode picks the dark colour pair, and otherwise the two moneyColors entries are
        // used. Row 1 takes the primary colour and row 2 the secondary.
        primaryColor = if (isDark.value as Boolean) ContextCompat.getColor(requireContext(), R.color.menstruation_primary_dark)
        else ContextCompat.getColor(requireContext(), R.color.moneyColors_11a)
        secondaryColor = if (isDark.value as Boolean) ContextCompat.getColor(requireContext(), R.color.menstruation_secondary_dark)
        else ContextCompat.getColor(requireContext(), R.color.moneyColors_82)

        view.findViewById<TextView>(R.id.save_menstruation).apply {
            setTextColor(ThemeStore.storeAccentColor)
            setOnClickListener(MenstruationClickListener(this@MenstruationEditFragment, ACTION_SAVE))
        }

        view.findViewById<View>(R.id.delete_menstruation).apply {
            setOnClickListener(MenstruationClickListener(this@MenstruationEditFragment, ACTION_DELETE))
        }

        // The save and delete listeners are attached before this check. With no valid id, the
        // dialog closes before any unit listener is set or anything is loaded.
        if (stepId < 0) {
            dismiss()
            return
        }

        cycle1Unit1.setOnClickListener(MenstruationClickListener(this@MenstruationEditFragment, ACTION_1_1))
        cycle1Unit2.setOnClickListener(MenstruationClickListener(this@MenstruationEditFragment, ACTION_1_2))
        cycle1Unit3.setOnClickListener(MenstruationClickListener(this@MenstruationEditFragment, ACTION_1_3))
        cycle2Unit1.setOnClickListener(MenstruationClickListener(this@MenstruationEditFragment, ACTION_2_1))
        cycle2Unit2.setOnClickListener(MenstruationClickListener(this@MenstruationEditFragment, ACTION_2_2))
        cycle2Unit3.setOnClickListener(MenstruationClickListener(this@MenstruationEditFragment, ACTION_2_3))

        launch {
            withContext(Dispatchers.IO) {
                // A missing step or unparseable content leaves the dialog at its layout defaults.
                NianStore.getInstance().queryStepById(stepId)?.let { step ->
                    parseMenstruationRecord(step.content)?.let { r ->
                        val date = LocalDate.parse(r.d)

                        // The loaded record is shown on the main thread
                        withContext(Dispatchers.Main) {
                            // Unlike the list row, the date is shown for every r. Only the label
                            // after it changes, and values other than 1 and 2 get a fixed text.
                            val timeText = when (r.r) {
                                1 -> "记录开始"
                                2 -> "记录"
                                else -> "异常数据"
                            }
                            requireView().findViewById<TextView>(R.id.time).text =
                                dfYYYYMMDDEEE.format(date).toString() + " " + timeText

                            // A level outside 0–3 matches no branch and leaves the row as
                            // inflated.
                            when (r.t1) {
                                0 -> resetRow(1)
                                1 -> showStartOnly(1)
                                2 -> showPartialState(1)
                                3 -> showFullState(1)
                            }

                            when (r.t2) {
                                0 -> resetRow(2)
                                1 -> showStartOnly(2)
                                2 -> showPartialState(2)
                                3 -> showFullState(2)
                            }

                            val note = r.i
                            // A blank note leaves the editor's existing text in place, and save
                            // writes back whatever that text is.
                            if (!note.isBlank()) {
                                val contentView = requireView().findViewById<EditText>(R.id.content)
                                contentView.setText(note)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Level 1: only unit 1 of row c is on. A c other than 1 or 2 does nothing here, as in the
     * other row methods.
     */
    fun showStartOnly(c: Int) {
        when (c) {
            1 -> {
                cycle1Unit1.setTypeAndColor(1, primaryColor)
                cycle1Unit2.setTypeAndColor(0, primaryColor)
                cycle1Unit3.setTypeAndColor(0, primaryColor)
            }
            2 -> {
                cycle2Unit1.setTypeAndColor(1, secondaryColor)
                cycle2Unit2.setTypeAndColor(0, secondaryColor)
                cycle2Unit3.setTypeAndColor(0, secondaryColor)
            }
        }
    }

    fun showPartialState(c: Int) {
        when (c) {
            1 -> {
                cycle1Unit1.setTypeAndColor(1, primaryColor)
                cycle1Unit2.setTypeAndColor(1, primaryColor)
                cycle1Unit3.setTypeAndColor(0, primaryColor)
            }
            2 -> {
                cycle2Unit1.setTypeAndColor(1, secondaryColor)
                cycle2Unit2.setTypeAndColor(1, secondaryColor)
                cycle2Unit3.setTypeAndColor(0, secondaryColor)
            }
        }
    }

    fun showFullState(c: Int) {
        when (c) {
            1 -> {
                cycle1Unit1.setTypeAndColor(1, primaryColor)
                cycle1Unit2.setTypeAndColor(1, primaryColor)
                cycle1Unit3.setTypeAndColor(1, primaryColor)
            }
            2 -> {
                cycle2Unit1.setTypeAndColor(1, secondaryColor)
                cycle2Unit2.setTypeAndColor(1, secondaryColor)
                cycle2Unit3.setTypeAndColor(1, secondaryColor)
            }
        }
    }

    /**
     * Level 0: all three units are off. It is called only while loading a record whose level is 0.
     */
    fun resetRow(c: Int) {
        when (c) {
            1 -> {
                cycle1Unit1.setTypeAndColor(0, primaryColor)
                cycle1Unit2.setTypeAndColor(0, primaryColor)
                cycle1Unit3.setTypeAndColor(0, primaryColor)
            }
            2 -> {
                cycle2Unit1.setTypeAndColor(0, secondaryColor)
                cycle2Unit2.setTypeAndColor(0, secondaryColor)
                cycle2Unit3.setTypeAndColor(0, secondaryColor)
            }
        }
    }

    /**
     * Each getter runs findViewById again on every access. requireView throws when the fragment
     * has no view, so these can only be read while the view exists.
     */
    val cycle1Unit1: CustomMenstruationUnitView
        get() = requireView().findViewById(R.id.cycle1_unit1)

    val cycle1Unit2: CustomMenstruationUnitView
        get() = requireView().findViewById(R.id.cycle1_unit2)

    val cycle1Unit3: CustomMenstruationUnitView
        get() = requireView().findViewById(R.id.cycle1_unit3)

    val cycle2Unit1: CustomMenstruationUnitView
        get() = requireView().findViewById(R.id.cycle2_unit1)

    val cycle2Unit2: CustomMenstruationUnitView
        get() = requireView().findViewById(R.id.cycle2_unit2)

    val cycle2Unit3: CustomMenstruationUnitView
        get() = requireView().findViewById(R.id.cycle2_unit3)

    companion object {
        // Codes passed to MenstruationClickListener. ACTION_c_n is the click on unit n of row c,
        // and n is the level that click sets.
        const val ACTION_SAVE = 0
        const val ACTION_DELETE = 1
        const val ACTION_1_1 = 2
        const val ACTION_1_2 = 3
        const val ACTION_1_3 = 4
        const val ACTION_2_1 = 5
        const val ACTION_2_2 = 6
        const val ACTION_2_3 = 7
    }
}
