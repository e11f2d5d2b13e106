/*
 * Drives the form for creating or editing one countdown item; create mode applies when there is no
 * "step_id" argument. onCreate registers with EventBus and onDestroy unregisters. Between those
 * calls, ColorPickEvent and CountDownImageEvent update colorHex, imagePaths and the preview on the
 * main thread. onViewCreated stores rootView, which every lazy view lookup needs, then sets up the
 * toolbar and gives each row a listener tagged with an integer code. Dates come from the arguments
 * or loadStepContinuation into startDate and pickedDate, and updateDateViews writes them to the
 * screen.
 */
package app.countdown.ui

import nian.so.base.visible
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import nian.so.R
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import nian.so.event.ColorPickEvent
import nian.so.event.CountDownImageEvent
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.getStrColor
import nian.so.helper.queryImage
import nian.so.helper.toColorHex
import nian.so.helper.toEpochMilliUTC
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.view.component.CustomColorView2
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import kotlinx.coroutines.launch
import app.carton.ui.DateSelectionListener
import app.dream.ui3.NoOpStepListener
import app.util2.AppLogHelper

class CountDownEditFragment : NoOpStepListener() {
    /**
     * Assigned at the start of onViewCreated; every lazy view lookup below reads it, so touching
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Falls back to -1 when there are no arguments or no "step_id" key, so a bare fragment always opens
     * in create mode.
     */
    val itemIdLazy = lazy { arguments?.getLong("step_id", -1L) ?: -1L }
    val todayLazy = lazy { LocalDate.now() }
    /**
     * Parses the "date" argument with AppHelpers.parseLocalDate; without that argument it falls
     * back to todayLazy, which is fixed at its first read.
     */
    val initialDateLazy = lazy { arguments?.getString("date")?.let { nian.so.helper.AppHelpers.parseLocalDate(it) } ?: todayLazy.value }

    /**
     * Only create mode overwrites this in onViewCreated, with initialDateLazy, before the dates
     * are drawn.
     */
    var startDate = LocalDate.now()
    /**
     * Null means no end date: updateDateViews then shows today, and checkedTypeIndex returns 0 as
     * soon as it is set.
     */
    var pickedDate: LocalDate? = null
    /**
     * Replaced wholesale by each CountDownImageEvent; the preview shows only its first entry.
     */
    val imagePaths = ArrayList<String>()
    /**
     * Hex string from the last ColorPickEvent, parsed back with getStrColor to paint colorView.
     */
    var colorHex: String = ""

    /**
     * Each lazy lookup searches rootView on first access and keeps that view for the rest of the
     * fragment's life.
     */
    val previewImageLazy = lazy { rootView.findViewById<ImageView>(R.id.previewImage) }
    val titleInputLazy = lazy { rootView.findViewById<EditText>(R.id.titleInput) }
    val noteInputLazy = lazy { rootView.findViewById<EditText>(R.id.noteInput) }
    val contentInputLazy = lazy { rootView.findViewById<EditText>(R.id.contentInput) }
    val colorViewLazy = lazy { rootView.findViewById<CustomColorView2>(R.id.colorView) }
    val confirmButtonLazy = lazy { rootView.findViewById<MaterialButton>(R.id.confirmButton) }

    val typeRowLazy = lazy { rootView.findViewById<View>(R.id.typeRow) }
    val categoryRowLazy = lazy { rootView.findViewById<View>(R.id.categoryRow) }

    val cycleLazy = lazy { rootView.findViewById<TextView>(R.id.cycle) }
    val colorGroupLazy = lazy { rootView.findViewById<RadioGroup>(R.id.colorGroup) }
    val todayRadioLazy = lazy { rootView.findViewById<RadioButton>(R.id.todayRadio) }
    val lunarLazy = lazy { rootView.findViewById<SwitchCompat>(R.id.lunar) }
    val repeatSwitchLazy = lazy { rootView.findViewById<SwitchCompat>(R.id.repeatSwitch) }

    val startDateRowLazy = lazy { rootView.findViewById<View>(R.id.startDateRow) }
    val startDateTextLazy = lazy { rootView.findViewById<TextView>(R.id.startDateText) }
    val pickedDateRowLazy = lazy { rootView.findViewById<View>(R.id.pickedDateRow) }
    val pickedDateTextLazy = lazy { rootView.findViewById<TextView>(R.id.pickedDateText) }
    val timeRowLazy = lazy { rootView.findViewById<View>(R.id.timeRow) }
    val weekRowLazy = lazy { rootView.findViewById<View>(R.id.weekRow) }
    val weekdayLazy = lazy { rootView.findViewById<TextView>(R.id.weekday) }

    val repeatRowLazy = lazy { rootView.findViewById<View>(R.id.repeatRow) }
    val reminderRow = lazy { rootView.findViewById<View>(R.id.reminderRow) }
    val locationLazy = lazy { rootView.findViewById<TextView>(R.id.location) }

    val noteRowLazy = lazy { rootView.findViewById<View>(R.id.noteRow) }
    val moreRowLazy = lazy { rootView.findViewById<View>(R.id.moreRow) }
    val bottomBarLazy = lazy { rootView.findViewById<View>(R.id.bottomBar) }

    val remindSwitchLazy = lazy { rootView.findViewById<SwitchCompat>(R.id.remindSwitch) }
    val allDaySwitchLazy = lazy { rootView.findViewById<SwitchCompat>(R.id.allDaySwitch) }
    val headerLazy = lazy { rootView.findViewById<View>(R.id.header) }
    val endDateDividerLazy = lazy { rootView.findViewById<View>(R.id.endDateDivider) }
    val repeatDividerLazy = lazy { rootView.findViewById<View>(R.id.repeatDivider) }
    val dateLabelLazy = lazy { rootView.findViewById<TextView>(R.id.dateLabel) }

    fun getPreviewImage(): ImageView = previewImageLazy.value

    fun getTitleInput(): EditText = titleInputLazy.value

    fun getContentInput(): EditText = contentInputLazy.value

    fun getNoteInput(): EditText = noteInputLazy.value

    val allDaySwitch: SwitchCompat get() = allDaySwitchLazy.value

    val remindSwitch: SwitchCompat get() = remindSwitchLazy.value

    /**
     * -1 marks create mode; onViewCreated uses it to pick the title and to decide whether to call
     * loadStepContinuation.
     */
    val itemId: Long get() = itemIdLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; greenrobot EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_countdowneditfragment, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Both branches defer to the superclass, so the up arrow enabled in onViewCreated gets
     * whatever handling the base class or host gives android.R.id.home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> super.onOptionsItemSelected(item)
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come first: every lazy view property resolves against rootView.
        rootView = view

        // One literal title is used for create mode and the other for edit. The block below
        // applies only when activity is non-null, and its plain cast throws ClassCastException for
        // a host that is not an AppCompatActivity.
        val title = if (itemId == -1L) "新建" else "编辑"
        (activity as androidx.appcompat.app.AppCompatActivity?)?.let { activity ->
            activity.setSupportActionBar(rootView.findViewById<Toolbar>(R.id.countDownEditFragment_772))
            activity.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setTitle(title)
            }
            activity.findViewById<TextView?>(R.id.id_72)?.text = title
        }

        val typeTop = rootView.findViewById<AppCompatRadioButton>(R.id.typeTop)
        val typeLeft = rootView.findViewById<AppCompatRadioButton>(R.id.typeLeft)
        val typeTheme = rootView.findViewById<AppCompatRadioButton>(R.id.typeTheme)
        val typeSeven = rootView.findViewById<AppCompatRadioButton>(R.id.typeSeven)
        // Tints the four type radio buttons and the confirm button with the accent color.
        typeTop.useAccent()
        typeLeft.useAccent()
        typeTheme.useAccent()
        typeSeven.useAccent()
        confirmButtonLazy.value.useAccentColor()
        // Every row gets the same listener class with a distinct integer code, from 0 for confirm
        // to 8 for the more row; the code is the only thing telling the instances apart.
        confirmButtonLazy.value.setOnClickListener(EditFormClickListener(this, 0))
        startDateRowLazy.value.setOnClickListener(EditFormClickListener(this, 1))
        pickedDateRowLazy.value.setOnClickListener(EditFormClickListener(this, 2))
        repeatSwitchLazy.value.setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        reminderRow.value.setOnClickListener(EditFormClickListener(this, 3))

        repeatRowLazy.value.setOnClickListener(EditFormClickListener(this, 4))
        typeRowLazy.value.setOnClickListener(EditFormClickListener(this, 5))
        categoryRowLazy.value.setOnClickListener(EditFormClickListener(this, 6))
        noteRowLazy.value.setOnClickListener(EditFormClickListener(this, 7))
        moreRowLazy.value.setOnClickListener(EditFormClickListener(this, 8))

        // Create mode seeds startDate from the arguments and resets the today radio; edit mode
        // defers the date refresh to a coroutine.
        if (itemId == -1L) {
            startDate = initialDateLazy.value
            updateDateViews(true)
        } else {
            launch {
                // Awaited before updateDateViews, so the views show whatever startDate and
                // pickedDate this call leaves; passing false keeps the radio selection as it is.
                loadStepContinuation(this@CountDownEditFragment)
                updateDateViews(false)
            }
        }
    }

    /**
     * Formats both dates with dfYYYY_MM_DD_. When pickedDate is null the end label shows today,
     * but the field stays null, so checkedTypeIndex still sees no end date. resetDefaults is true
     * only in create mode.
     */
    fun updateDateViews(resetDefaults: Boolean) {
        val startDate = startDate
        val pickedDate = pickedDate ?: LocalDate.now()

        startDateTextLazy.value.text = startDate.format(dfYYYY_MM_DD_)
        pickedDateTextLazy.value.text = pickedDate.format(dfYYYY_MM_DD_)
        if (resetDefaults) {
            todayRadioLazy.value.isChecked = true
        }
    }

    /**
     * A missing current falls back to today's year, month and day. The selection is that day at
     * 23:00, passed through toEpochMilliUTC. The tag names the dialog in childFragmentManager and
     * is also handed to DateSelectionListener, which receives the positive-button result. Adding
     * the listener after show still works, because that click can only come later.
     */
    fun showDatePicker(current: LocalDate?, tag: String) {
        val now = LocalDate.now()
        val year = current?.year ?: now.year
        val month = current?.monthValue ?: now.monthValue
        val day = current?.dayOfMonth ?: now.dayOfMonth
        val picker = com.google.android.material.datepicker.MaterialDatePicker.Builder.datePicker()
        picker.setSelection(LocalDateTime.of(year, month, day, 23, 0).toEpochMilliUTC())
        val datePicker = picker.build()
        datePicker.show(childFragmentManager, tag)
        datePicker.addOnPositiveButtonClickListener(DateSelectionListener(1, tag, this))
    }

    /**
     * Runs on the main thread because it touches views: the color is stored as hex, and colorView
     * is made visible, given that color and invalidated so it redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        colorHex = event.color.toColorHex()
        colorViewLazy.value.apply {
            this.visible()
            setColor(colorHex.getStrColor())
            invalidate()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountDownImageEvent) {
        val images = queryImage(event.data, 1)
        // Clear followed by addAll replaces the previous pick; an empty query result leaves the
        // list empty.
        imagePaths.clear()
        imagePaths.addAll(images)

        try {
            launch {
                // With no image the coroutine returns early and the preview keeps its previous
                // picture.
                val path = imagePaths.firstOrNull() ?: return@launch
                getPreviewImage().setImageURI(Uri.parse(path))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogHelper.showToast(0, "换一张图片试试？")
        }
    }

    companion object {
        // Index of the checked type radio button; 0 once an end date is set, -1 when none is checked.
        @JvmStatic
        fun checkedTypeIndex(fragment: CountDownEditFragment): Int {
            // An end date overrides the radio buttons: with pickedDate set and typeTop checked
            // this returns 0, not 3; with no end date and typeLeft checked it returns 2.
            if (fragment.pickedDate != null) return 0
            return when (fragment.colorGroupLazy.value.checkedRadioButtonId) {
                R.id.typeSeven -> 0
                R.id.typeTheme -> 1
                R.id.typeLeft -> 2
                R.id.typeTop -> 3
                else -> -1
            }
        }
    }

}
