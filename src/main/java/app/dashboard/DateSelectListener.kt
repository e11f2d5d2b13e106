/*
 * Turns a date picker's confirmed selection into a calendar day and sends it to one of three
 * screens. The introspect list scrolls to that day, the money entry shows and stores it, and the
 * review editor shows it formatted.
 */
package app.dashboard

import nian.so.helper.TimeStore
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.toDateTimeUTC
import nian.so.money.NewMoneyStepA
import org.threeten.bp.LocalDate
import app.reviews.ui.ReviewEditFragment

/**
 * Positive button listener of the date pickers; [kind] selects which screen takes the picked date.
 */
class DateSelectListener(private val kind: Int, private val target: Any) : com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener<Long> {
    /**
     * The selection is read as epoch milliseconds in UTC, which matches the UTC time that
     * IntrospectClickListener2 sets on the picker.
     */
    override fun onPositiveButtonClick(selection: Long?) {
        when (kind) {
            0 -> { (target as IntrospectFragment).run {
                (selection as Long).toDateTimeUTC().let {
                    scrollToDate(it.year, it.monthValue, it.dayOfMonth)
                }
            } }
            1 -> { (target as NewMoneyStepA).run {
                val time = (selection as Long).toDateTimeUTC()
                // Only the year, month and day are kept, so the time of day is dropped before the
                // date is shown and stored.
                val date = LocalDate.of(time.year, time.monthValue, time.dayOfMonth)
                dateText.text = date.toString()
                // The date is saved through TimeStore before refreshYesterdayState runs.
                TimeStore.setMoneyDreamDate(date)
                refreshYesterdayState()

            } }
            else -> {
                (target as ReviewEditFragment).run {
                    // Any kind other than 0 or 1 expects a ReviewEditFragment target. The
                    // fragment's date field is set first, and then its date view shows it
                    // formatted.
                    val time = (selection as Long).toDateTimeUTC()
                    date = LocalDate.of(time.year, time.monthValue, time.dayOfMonth)
                    dateView().text = dfYYYY_MM_DD.format(date)
                }
            }
        }
    }
}
