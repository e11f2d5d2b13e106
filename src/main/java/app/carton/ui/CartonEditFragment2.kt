/*
 * Edit screen for one carton item: it inflates `page_carton_edit`, attaches click and long-click
 * listeners to several rows, and serializes the form to JSON. The two ids come from lazy argument
 * holders. Every view getter resolves against the current view, so the getters work only while the
 * fragment has one. EventBus registration lasts from `onCreate` to `onDestroy`, and type-175
 * string events append their value to the label field. Date rows open a MaterialDatePicker whose
 * tag is also handed to `DateSelectionListener`.
 */
package app.carton.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.dream.ui3.NoOpStepListener
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import nian.so.carton.ItemOfCarton
import nian.so.event.NianStringEvent
import nian.so.helper.GsonHelper
import nian.so.helper.toEpochMilliUTC
import nian.so.helper.useAccentColor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class CartonEditFragment2: NoOpStepListener() {

    /**
     * `cartonId` and `stepId` are read through `ArgumentLongProvider` with indices 1 and 0; being
     * lazy, they are read on first access, not at construction.
     */
    val cartonIdHolder = lazy(ArgumentLongProvider(this, 1))
    val cartonId by cartonIdHolder
    val stepIdHolder = lazy(ArgumentLongProvider(this, 0))
    val stepId by stepIdHolder

    /**
     * Each key serves as both the date picker's fragment tag and the value given to
     * `DateSelectionListener`, so renaming one affects both.
     */
    val keyDateStart = "dateStart"
    val keyDateEnd = "dateEnd"
    val keyUseStart = "useStart"
    val keyUseEnd = "useEnd"

    val placeholderLazy = lazy { CartonShowRepo() }

    /**
     * Each getter calls `requireView().findViewById` on every access, so it throws
     * `IllegalStateException` when the fragment has no view.
     */
    val titleEditText: EditText
        get() = requireView().findViewById(R.id.title_view)

    val labelEditText: EditText
        get() = requireView().findViewById(R.id.id_6c3)

    val startDateView: TextView
        get() = requireView().findViewById(R.id.start_text)

    val endDateView: TextView
        get() = requireView().findViewById(R.id.end_text)

    val useStartView: TextView
        get() = requireView().findViewById(R.id.use_start_text)

    val useEndView: TextView
        get() = requireView().findViewById(R.id.use_end_text)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration covers the whole fragment lifetime, not only the view's, and must stay
        // paired with the unregister in `onDestroy`.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.page_carton_edit, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianStringEvent) {
        // The value is appended only if the trimmed label does not already contain it as a
        // substring. For example, label "a b" with value "c" becomes "a b c", while value "b"
        // leaves it unchanged. An empty label with value "c" becomes " c".
        if (event.type == 175) {
            val title = labelEditText.text.toString().trim()
            val newTitle = if (title.contains(event.value)) {
                title
            } else {
                "$title ${event.value}"
            }
            labelEditText.setText(newTitle)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "")

        requireView().findViewById<TextInputLayout>(R.id.name_layout).useAccentColor()

        launch { CartonTitleLoader(this@CartonEditFragment2) }

        // The integer given to each listener selects its action. The four date rows also get
        // long-click handlers with indices 2, 3, 0 and 1.
        view.findViewById<View>(R.id.id_25e).setOnClickListener(ItemEditClickListener(this, 2))
        view.findViewById<View>(R.id.id_303).setOnClickListener(ItemEditClickListener(this, 3))
        view.findViewById<View>(R.id.id_6e8).setOnClickListener(ItemEditClickListener(this, 4))
        view.findViewById<View>(R.id.start_layout).also {
            it.setOnClickListener(ItemEditClickListener(this, 5))
            it.setOnLongClickListener(EditorLongClickListener(this, 2))
        }
        view.findViewById<View>(R.id.end_layout).also {
            it.setOnClickListener(ItemEditClickListener(this, 6))
            it.setOnLongClickListener(EditorLongClickListener(this, 3))
        }
        view.findViewById<View>(R.id.use_start_layout).also {
            it.setOnClickListener(ItemEditClickListener(this, 0))
            it.setOnLongClickListener(EditorLongClickListener(this, 0))
        }
        view.findViewById<View>(R.id.use_end_layout).also {
            it.setOnClickListener(ItemEditClickListener(this, 1))
            it.setOnLongClickListener(EditorLongClickListener(this, 1))
        }

        // The keyboard is shown only when `cartonId` is zero or negative.
        if (cartonId <= 0L) {
            launch { ShowKeyboardCoroutine(this@CartonEditFragment2) }
        }
    }

    // which: 1 date start, 2 date end, 3 use start, 4 use end
    fun showDatePicker(which: Int) {
        // Text that `parseLocalDate` cannot parse yields null, and the picker then defaults to
        // today. Any `which` outside 1–4 also uses today and an empty tag.
        val default = when (which) {
            1 -> nian.so.helper.AppHelpers.parseLocalDate(startDateView.text.toString()) ?: LocalDate.now()
            2 -> nian.so.helper.AppHelpers.parseLocalDate(endDateView.text.toString()) ?: LocalDate.now()
            3 -> nian.so.helper.AppHelpers.parseLocalDate(useStartView.text.toString()) ?: LocalDate.now()
            4 -> nian.so.helper.AppHelpers.parseLocalDate(useEndView.text.toString()) ?: LocalDate.now()
            else -> LocalDate.now()
        }
        val tag = when (which) {
            1 -> keyDateStart
            2 -> keyDateEnd
            3 -> keyUseStart
            4 -> keyUseEnd
            else -> ""
        }

        val builder = com.google.android.material.datepicker.MaterialDatePicker.Builder.datePicker()
        // The default day is fixed at 23:00 and converted with `toEpochMilliUTC`, because the
        // picker's selection is UTC epoch milliseconds.
        val dateTime = LocalDateTime.of(default.year, default.monthValue, default.dayOfMonth, 23, 0)
        builder.setSelection(dateTime.toEpochMilliUTC())
        val picker = builder.build()
        picker.show(childFragmentManager, tag)
        // The positive-button listener is attached after `show`. It receives the tag so it can
        // tell which of the four dates was picked.
        picker.addOnPositiveButtonClickListener(DateSelectionListener(0, tag, this))
    }

    companion object {

        /**
         * Text fields are trimmed, but the four date texts are passed exactly as displayed.
         * Argument order must match `ItemOfCarton`'s parameters. The method needs the fragment's
         * view, so calling it without a view throws.
         */
        fun buildCartonJson(cartonEditFragment: CartonEditFragment2): String = with(cartonEditFragment) {
            val itemOfCarton = ItemOfCarton(
                    titleEditText.text.toString().trim(),
                    requireView().findViewById<EditText>(R.id.num_edit).text.toString().trim(),

                    startDateView.text.toString(),
                    endDateView.text.toString(),
                    useStartView.text.toString(),
                    useEndView.text.toString(),

                    labelEditText.text.toString().trim(),
                    requireView().findViewById<EditText>(R.id.note).text.toString().trim(),

                    requireView().findViewById<EditText>(R.id.logistics1).text.toString().trim(),
                    requireView().findViewById<EditText>(R.id.logistics2).text.toString().trim(),
                    requireView().findViewById<EditText>(R.id.logistics3).text.toString().trim(),
                    requireView().findViewById<EditText>(R.id.logistics1_title).text.toString().trim(),
                    requireView().findViewById<EditText>(R.id.logistics2_title).text.toString().trim(),
                    requireView().findViewById<EditText>(R.id.logistics3_title).text.toString().trim()
            )
            // The populated item is serialized through the shared `GsonHelper` instance.
            GsonHelper.instance.toJson(itemOfCarton)
        }
    }
}
