/*
 * Builds the money step adapter only when init() succeeds and returns whether it did. moneyBy
 * falls back to 0 when there is no dream menu.
 */
package nian.so.money

internal suspend fun DreamStepsOfMoneyFragment.initOk(): Boolean {
    if (init()) {
        this.adapter = MoneyStepRecyclerViewAdapter(
            requireActivity(),
            data,
            dreamMenu?.moneyBy ?: 0,
            false,
            click,
            longClick
        )
        return true
    }
    return false
}
