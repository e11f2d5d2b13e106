/*
 * Supplies a LocalDate each time it is invoked, chosen by the index it was built with: index 3
 * returns today's date, and every other index returns one fixed calendar date.
 */
package app.habit.ui

import org.threeten.bp.LocalDate

class DefaultDateSupplier(val index: Int) : () -> LocalDate {
    companion object {
        val DATE_ZERO = DefaultDateSupplier(0)
        val DATE_ONE = DefaultDateSupplier(1)
        val DATE_TWO = DefaultDateSupplier(2)
        val DATE_THREE = DefaultDateSupplier(3)
        val DATE_FOUR = DefaultDateSupplier(4)
        val DATE_FIVE = DefaultDateSupplier(5)
    }

    override fun invoke(): LocalDate {
        return when (index){
            0 -> {
                LocalDate.of(2019, 4, 1)
            }
            3 -> {
                LocalDate.now()
            }
            else -> {
                LocalDate.of(2019, 4, 1)
            }
        }
    }
}
