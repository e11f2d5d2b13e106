/*
 * Builds a new MoneyBook on each call from the stored code, and the companion keeps three shared
 * factories.
 */
package app.money.ui

import nian.so.money.MoneyBook

class MoneyBookFactory(val code: Int) : () -> Any {
    override fun invoke(): MoneyBook{
        // The codes map crosswise: 0 (defaultBook) builds MoneyBook(2), 1 (incomeBook) builds
        // MoneyBook(0), and any other code, such as expenseBook's 2, builds MoneyBook(1).
        return when(code){
            0 -> MoneyBook(2)
            1 -> MoneyBook(0)
            else -> MoneyBook(1)
        }
    }
    companion object {
        val defaultBook = MoneyBookFactory(0)
        val incomeBook = MoneyBookFactory(1)
        val expenseBook = MoneyBookFactory(2)
    }
}
