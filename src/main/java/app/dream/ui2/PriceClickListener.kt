/*
 * Handles two actions on the price list screen, picked by index. Index 0 checks a title and a
 * numeric value, clears both inputs and adds the item through AddPriceItemJob. Any other index
 * unchecks every item, reads a lower limit and an optional upper limit, and sums all prices. It
 * then either reports why no search is possible or starts SearchComboJob for that range. Numbers
 * that cannot be parsed show a toast and hide the keyboard.
 */
package app.dream.ui2

import android.view.View
import app.util2.AppLogHelper
import java.math.BigDecimal
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.event.PriceUpdateEvent
import nian.so.helper.hideKeyboard
import nian.so.tools.PriceItem
import org.greenrobot.eventbus.EventBus

class PriceClickListener(private val priceListFragment: PriceListFragment, private val index: Int) : View.OnClickListener {
    /**
     * Returns null for text that is not a number and for NaN or infinity. BigDecimal.valueOf goes
     * through the double's string form, so "0.1" becomes exactly 0.1.
     */
    private fun parseLimit(text: String): BigDecimal? =
        text.toDoubleOrNull()?.takeIf { it.isFinite() }?.let { BigDecimal.valueOf(it) }

    private fun rejectLimit() {
        AppLogHelper.toast(0, "小数点有问题")
        priceListFragment.requireActivity().hideKeyboard()
    }

    override fun onClick(v: View?) {
        when(index) {
            0 -> {
                val title = priceListFragment.titleLayout.text.trim().toString()
                val remarkLayoutText = priceListFragment.remarkLayout.text.trim().toString()
                if (title.isBlank() || remarkLayoutText.isBlank()) {
                    val app: App = App.instance
                    AppLogHelper.toast(0, "不能为空")
                } else {
                    // Zero or one dot passes; two or more, or a lone dot, are rejected.
                    val dots = remarkLayoutText.toList().filter { it == '.' }
                    if (dots.size > 1 || parseLimit(remarkLayoutText) == null) {
                        val app: App = App.instance
                        AppLogHelper.toast(0, "小数点有问题")
                        return
                    }
                    // The inputs are cleared before the job starts, but the job still gets the
                    // strings that were captured above.
                    priceListFragment.remarkLayout.setText("")
                    priceListFragment.titleLayout.setText("")
                    priceListFragment.launch { AddPriceItemJob(priceListFragment, title, remarkLayoutText).run() }
                }
            }
            else -> {
                val priceLists: MutableList<PriceItem> = priceListFragment.priceItems
                // With no items the whole branch is skipped and only the final "未添加" toast shows.
                if (priceLists.size > 0) {
                    var itPriceList = priceLists.iterator()
                    while (itPriceList.hasNext()) {
                        // Every item is unchecked and the list redrawn before the limits are read,
                        // even if they then turn out to be invalid.
                        itPriceList.next().check = false
                    }
                    if (priceListFragment.recyclerView.adapter != null) {
                        priceListFragment.recyclerView.adapter?.notifyDataSetChanged()
                    }
                    val amount = priceListFragment.dateLayout.text?.trim().toString()
                    if (amount.isBlank()) {
                        val app: App = App.instance
                        AppLogHelper.toast(0, "不能为空")
                    } else {
                        // An invalid lower limit leaves onClick through rejectLimit, which hides
                        // the keyboard itself.
                        val lowerLimit = parseLimit(amount) ?: return rejectLimit()
                        val quantity = priceListFragment.quantityLayout.text?.trim().toString()
                        // Without an upper limit, use 1.5 times the lower limit
                        val upperLimit = if (quantity.isBlank()) {
                            // Halving a terminating decimal always terminates, so divide without a
                            // scale cannot throw here; a lower limit of 10 gives an upper limit of
                            // 15.
                            val half: BigDecimal = lowerLimit.divide(BigDecimal.valueOf(2.0))
                            lowerLimit.add(half)
                        } else {
                            parseLimit(quantity) ?: return rejectLimit()
                        }
                        var total: BigDecimal = BigDecimal.ZERO

                        // The sum of every price is the most any combination can reach, and it is
                        // checked against the lower limit.
                        itPriceList = priceLists.iterator()
                        while (itPriceList.hasNext()) {
                            total = total.add(itPriceList.next().price)
                        }
                        when {
                            // Example: lower 50 with prices 10 and 20 (total 30) lands here, since
                            // no selection can reach the lower limit.
                            lowerLimit.compareTo(total) > 0 -> {
                                val app: App = App.instance
                                AppLogHelper.toast(0, "全部下单吧")
                                PriceCache.cache.clear()
                                EventBus.getDefault().post(PriceUpdateEvent())
                                priceListFragment.updateTotal(-1)
                            }

                            // Reached only when the total is at least the lower limit. Here the
                            // range is empty, for example lower 20 with upper 20, so the cache is
                            // cleared just as in the case above.
                            lowerLimit.compareTo(upperLimit) >= 0 -> {
                                PriceCache.cache.clear()
                                EventBus.getDefault().post(PriceUpdateEvent())
                                val app: App = App.instance
                                AppLogHelper.toast(0, "最高范围过小")
                                priceListFragment.updateTotal(-1)
                            }

                            else -> {
                                // Reached with lower < upper and total >= lower; the search runs
                                // in the fragment's coroutine scope.
                                priceListFragment.launch { SearchComboJob(priceListFragment, lowerLimit, upperLimit).run() }
                            }
                        }
                    }
                    // Reached after every outcome except an invalid number, which has already
                    // returned through rejectLimit.
                    val requireActivity = priceListFragment.requireActivity()
                    requireActivity.hideKeyboard()
                    return
                }
                // Reached only when the price list has no items.
                val app: App = App.instance
                AppLogHelper.toast(0, "未添加")
            }
        }
    }
}
