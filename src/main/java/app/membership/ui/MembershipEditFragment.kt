/*
 * Creates or edits one stored step of type 892 whose content is a MemberShipItem serialized to
 * JSON from the form. A positive stepId argument selects edit mode: the step is read, parsed and
 * copied into the fields, and the color, the loaded autoRenew flag and the index are kept in
 * fragment state to be written back. Dates come from Material date pickers, and the color comes
 * from a dialog that answers through a ColorPickEvent on the EventBus. Saving writes
 * synchronously, posts NianIntEvent 137 so listening lists reload, then leaves the screen.
 */
package app.membership.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.dream.ui3.NoOpStepListener
import com.google.android.material.datepicker.MaterialDatePicker
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.helper.GsonHelper
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.getStrColor
import nian.so.helper.toColorHex
import nian.so.helper.toEpochMilliUTC
import nian.so.membership.MemberShipItem
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepById
import nian.so.model.queryStepByType
import nian.so.model.updateStep
import nian.so.view.component.CustomColorView2
import nian.so.event.NianIntEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class MembershipEditFragment : NoOpStepListener() {

    /**
     * Read on first use; missing arguments or a missing stepId key give 0, which isEditMode treats
     * as create.
     */
    private val membershipIdLazy = lazy { arguments?.getLong("stepId") ?: 0L }
    /**
     * These keys double as the picker fragment tags, and the tag decides which text view receives
     * the chosen date.
     */
    val startDateKey = "dateStart"
    val endDateKey = "dateEnd"

    private val today: LocalDate = LocalDate.now()

    /**
     * Set by a picked color or by the loaded item and written into the JSON as is.
     */
    private var colorHex = ""
    private var autoRenew = false
    /**
     * Stays null in create mode and until loadMembership has read a step; buildMembershipJson then
     * falls back to the store size.
     */
    private var storedIndex: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.membership_edit, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun showDatePicker(isStart: Boolean) {
        val currentDateStr = if (isStart) {
            startDateText.text.toString()
        } else {
            endDateText.text.toString()
        }

        // The current text must be an ISO date, so a date has to be shown before the picker opens;
        // an unparsable value throws.
        val selectedDate = LocalDate.parse(currentDateStr)

        val tag = if (isStart) startDateKey else endDateKey

        val builder = MaterialDatePicker.Builder.datePicker()
        // The initial selection is 23:00 on the shown date, converted to epoch millis by
        // toEpochMilliUTC.
        val calendar = LocalDateTime.of(selectedDate.year, selectedDate.monthValue, selectedDate.dayOfMonth, 23, 0)
        builder.setSelection( calendar.toEpochMilliUTC())

        val picker = builder.build()

        picker.show(childFragmentManager, tag)
        picker.addOnPositiveButtonClickListener {
            // The picked millis are turned into a date in UTC and formatted with dfYYYY_MM_DD_.
            val text = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().format(dfYYYY_MM_DD_)
            if (tag == startDateKey) {
                startDateText.text = text
            } else {
                endDateText.text = text
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        // Any ColorPickEvent posted between onCreate and onDestroy lands here; requireView throws
        // if no view exists at that moment.
        colorHex = event.color.toColorHex()
        requireView().findViewById<CustomColorView2>(R.id.color0).apply {
            this.visibility = android.view.View.VISIBLE
            setColor(colorHex.getStrColor())
            invalidate()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, if (isEditMode()) "编辑" else "创建")

        if (isEditMode()) {
            launch {
                loadMembership()
            }
        } else {
            // Create mode defaults to the middle radio button (level 1 in buildMembershipJson) and
            // to a range from today to tomorrow.
            requireView().findViewById<RadioButton>(R.id.radio_button1).isChecked = false
            requireView().findViewById<RadioButton>(R.id.radio_button2).isChecked = true
            requireView().findViewById<RadioButton>(R.id.radio_button3).isChecked = false
            startDateText.text = today.format(dfYYYY_MM_DD_)
            endDateText.text = today.plusDays(1).format(dfYYYY_MM_DD_)
        }

        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            // saveMembership finishes its store write before the event is posted, so a subscriber
            // that reloads reads the new content.
            saveMembership()
            EventBus.getDefault().post(NianIntEvent(137))
            activity?.onBackPressed()
        }

        startDateText.setOnClickListener {
            showDatePicker(isStart = true)
        }

        endDateText.setOnClickListener {
            showDatePicker(isStart = false)
        }

        requireView().findViewById<View>(R.id.colorView).setOnClickListener {
            // The chosen color comes back through onEvent(ColorPickEvent), not through a callback
            // on the dialog.
            nian.so.colorpicker.ColorPickerDialog.newInstance(2, colorHex.getStrColor()).apply {
                isCancelable = true
            }.show(childFragmentManager, "dialog")
        }
    }

    /**
     * Each access looks the view up again, so these work only while the view exists.
     */
    val startDateText: TextView get() = requireView().findViewById(R.id.start_date)
    val endDateText: TextView get() = requireView().findViewById(R.id.end_date)
    val nameEditText: EditText get() = requireView().findViewById(R.id.name_edit)

    private fun getMembershipId(): Long = membershipIdLazy.value

    /**
     * Any id of 0 or below, including the default, means create.
     */
    private fun isEditMode() = getMembershipId() > 0

    private fun saveMembership() {
        // In edit mode the total count of type-892 steps is the item index only if no stored
        // index was loaded (see buildMembershipJson).
        val content = buildMembershipJson(
            this,
            isEditMode(),
            NianStore.getInstance().queryStepByType(892).size
        )

        if (isEditMode()) {
            // Edit overwrites the existing step; if that step is gone, nothing is saved.
            updateStep(getMembershipId(), content)
        } else {
            insertStep(content)
        }
    }

    private fun updateStep(stepId: Long, content: String) {
        val nianStore = NianStore.getInstance()
        val step: Step? = nianStore.queryStepById(stepId)

        if (step != null) {
            // updateAt here and the timestamps in insertStep are in seconds.
            step.updateAt = System.currentTimeMillis() / 1000
            step.content = content
            nianStore.updateStep(step)
        }
    }

    private fun insertStep(content: String) {
        val nowTime = System.currentTimeMillis() / 1000

        val step = Step()
        // createAt and updateAt share one timestamp, so a new step starts out unmodified.
        step.createAt = nowTime
        step.updateAt = nowTime
        step.content = content
        step.type = 892
        NianStore.getInstance().insertStep(step)
    }

    private fun loadMembership() {
        // A missing step or unparsable content returns early and leaves every field unfilled.
        val step = NianStore.getInstance().queryStepById(getMembershipId()) ?: return
        val item = parseMembership(step.content) ?: return

        // c values 0, 1 and 2 check the first, second and third radio button; any other value
        // checks none here.
        when (item.c) {
            0 -> {
                requireView().findViewById<RadioButton>(R.id.radio_button1).isChecked = true
            }
            1 -> {
                requireView().findViewById<RadioButton>(R.id.radio_button2).isChecked = true
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.radio_button3).isChecked = true
            }
        }

        colorHex = item.f
        requireView().findViewById<CustomColorView2>(R.id.color0).apply {
            this.visibility = android.view.View.VISIBLE
            setColor(colorHex.getStrColor())
            invalidate()
        }

        val dateStart = item.d
        val dateEnd = item.e
        startDateText.text = dateStart
        endDateText.text = dateEnd

        requireView().findViewById<EditText>(R.id.name_edit).setText(item.b)
        requireView().findViewById<EditText>(R.id.tag_edit).setText(item.a)
        requireView().findViewById<EditText>(R.id.price_edit).setText(item.g)
        requireView().findViewById<EditText>(R.id.currency_edit).setText(item.h)
        requireView().findViewById<EditText>(R.id.day_edit).setText(item.i)
        // k and j are kept in fields because the form has no widget for them; buildMembershipJson
        // writes them back unchanged.
        autoRenew = item.k
        storedIndex = item.j
    }

    companion object {
        /**
         * Reads every field from the fragment's view, so it needs a live view; the text fields are
         * trimmed, but the dates and color are taken verbatim.
         */
        fun buildMembershipJson(
            edit: MembershipEditFragment,
            isEditMode: Boolean,
            storeSize: Int,
        ): String {
            val tagEdit = edit.requireView().findViewById<EditText>(R.id.tag_edit).text.toString().trim()
            val name = edit.nameEditText.text.toString().trim()
            val start = edit.startDateText.text.toString()
            val end = edit.endDateText.text.toString()
            val priceEdit = edit.requireView().findViewById<EditText>(R.id.price_edit).text.toString().trim()
            val currencyEdit = edit.requireView().findViewById<EditText>(R.id.currency_edit).text.toString().trim()

            // Radio buttons map to 0, 1 and 2 in order; when neither of the first two is checked,
            // the level is 2.
            val level = when {
                edit.requireView().findViewById<RadioButton>(R.id.radio_button1).isChecked -> 0
                edit.requireView().findViewById<RadioButton>(R.id.radio_button2).isChecked -> 1
                else -> 2
            }

            // day_edit is filled by loadMembership. An edit saves whatever that field
            // currently shows.
            val dayEdit = edit.requireView().findViewById<EditText>(R.id.day_edit).text.toString().trim()

            // new items are placed after all items that are not archived
            val itemIndex = if (isEditMode) {
                // Edit keeps the loaded index; storeSize counts every type-892 step whatever its k
                // value.
                edit.storedIndex ?: storeSize
            } else {
                val oldItems = NianStore.getInstance().queryStepByType(892)
                    .map {
                        parseMembership(it.content)
                    }
                    .filter {
                        it?.k == false
                    }

                // Content that fails to parse becomes null and is dropped by the filter. With
                // three steps whose k is false and two with k true, a new item gets index 4.
                oldItems.size + 1
            }

            // The final argument is false for every new item; an edit keeps the value read by
            // loadMembership.
            val item = MemberShipItem(
                tagEdit,
                name,
                level,
                start,
                end,
                edit.colorHex,
                priceEdit,
                currencyEdit,
                dayEdit,
                itemIndex,
                if (edit.isEditMode()) edit.autoRenew else false,
            )

            // This JSON is the step content that loadMembership and the list screens pass to
            // parseMembership.
            return GsonHelper.getInstance().toJson(item)
        }
    }
}
