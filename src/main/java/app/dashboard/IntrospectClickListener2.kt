/*
 * Handles taps on the introspect screen's buttons, where the action number picks the behaviour: go
 * back, open a date picker, jump to the last list item, add a step in one of two ways, or move the
 * selected date back or forward by one day.
 */
package app.dashboard

import android.view.View
import nian.so.helper.scrollToIndexHard
import nian.so.helper.toEpochMilliUTC
import org.threeten.bp.LocalDateTime

class IntrospectClickListener2(private val fragment: IntrospectFragment, val action: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when(action) {
            0 -> fragment.requireActivity().onBackPressed()
            1 -> {
                // A selected date must exist, or the !! throws. The picker starts at 23:00 UTC on
                // that day, so DateSelectListener's UTC conversion returns the same calendar day.
                fragment.viewModel.selectedDateData.value!!.let { sda ->
                    val picker = com.google.android.material.datepicker.MaterialDatePicker.Builder.datePicker()
                    picker.setSelection(LocalDateTime.of(sda.year, sda.monthValue, sda.dayOfMonth, 23, 0).toEpochMilliUTC())
                    val datePicker = picker.build()
                    datePicker.show(fragment.childFragmentManager, fragment.tag)
                    // On confirmation, DateSelectListener kind 0 scrolls this fragment to the
                    // chosen day.
                    datePicker.addOnPositiveButtonClickListener(DateSelectListener(0, fragment))
                }
            }
            // Scrolls to the last index of the adapter's current item list.
            2 -> (fragment.recyclerView.adapter as IntrospectAdapter).run { fragment.recyclerView.scrollToIndexHard(items.lastIndex, 0) }
            // Both add actions pass the trimmed input text and differ only in the first argument
            // to addStep.
            3 -> fragment.viewModel.addStep(1, fragment.inputEdit.text.toString().trim())
            4 -> fragment.viewModel.addStep(0, fragment.inputEdit.text.toString().trim())
            // The model value is written before the list scrolls to it. minusDays and plusDays
            // cross month and year boundaries, so stepping back from the first of a month lands on
            // the previous month's last day.
            5 -> fragment.viewModel.selectedDate.let { data ->
                val date = data.value!!.minusDays(1L)
                data.value = date
                fragment.scrollToDate(date.year, date.monthValue, date.dayOfMonth)
            }
            else -> fragment.viewModel.selectedDate.let { data ->
                val date = data.value!!.plusDays(1L)
                data.value = date
                fragment.scrollToDate(date.year, date.monthValue, date.dayOfMonth)
            }
        }
    }
}
