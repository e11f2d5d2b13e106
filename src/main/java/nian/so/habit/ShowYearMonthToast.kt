/*
 * A callback that shows a YearMonth as a toast in its ISO yyyy-MM text.
 */
package nian.so.habit

import nian.so.App

import org.threeten.bp.YearMonth

object ShowYearMonthToast : (YearMonth) -> Unit {
    override fun invoke(p1: YearMonth) {
        App.toast(p1.toString())
    }
}
