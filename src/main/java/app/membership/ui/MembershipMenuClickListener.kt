/*
 * Handles the membership screen's menu buttons, each instance acting on the type it was built
 * with. Types 0 and 1 open tool-center screens, 2 shows a yearly statistics dialog built from
 * totals the MembershipFragment has already computed, and any other value opens an EditFragment
 * for the fragment's filtered items.
 */
package app.membership.ui

import android.os.Bundle
import android.view.View
import calendar.range.AlertDialogBuilder
import nian.so.R
import nian.so.helper.colorButtons
import nian.so.helper.toToolCenter

class MembershipMenuClickListener(
    private val fragment: MembershipFragment,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                fragment.activity?.toToolCenter("membershipCreate")
            }
            1 -> {
                fragment.activity?.toToolCenter("membershipHide")
            }
            2 -> {
                AlertDialogBuilder(fragment.requireContext(), R.style.AlertHobsonTheme).apply {
                    // Not cancelable, so only the positive button closes it.
                    setCancelable(false)
                    setTitle("统计")
                    val total = fragment.monthsTotal
                    // %.2f needs monthsTotal and daysTotal to be floating-point. For a monthsTotal
                    // of 1200 the dialog shows 1200.00, then 100.00 (divided by 12) and 3.29
                    // (divided by 365).
                    val monthly = "%.2f".format(total)
                    val annual = "%.2f".format(total / 12)
                    val daily = "%.2f".format(total / 365)

                    val days = "%.2f".format(fragment.daysTotal)

                    // trimIndent drops the blank first line left by the leading newline and the
                    // whitespace-only last line; content lines start at column zero, so nothing
                    // else is trimmed.
                    val message = StringBuilder("\n").apply {
                        append(fragment.currentYear)
                        append("年，\n")
                        append("总计约 ").append(monthly).append("\n")
                        append("月均约 ").append(annual).append("\n")
                        append("日均约 ").append(daily).append("\n\n")
                        append("实际支出 ").append(days)

                        append("\n")
                        append("----")

                        append("\n")
                        append("注：")
                        append("\n")
                        append("总计约 ≈ 当年总年费 + 当年总月费*12（以涉及当年数据参与计算")
                        append("\n")
                        append("实际支出 ≈ 当年总年费 + 当年总月费（以涉及当年数据参与计算")
                        append("\n")
                        append("      ")
                    }

                    setMessage(message.toString().trimIndent())

                    setPositiveButton("知道了") { dialog, _ -> dialog.dismiss() }
                }
                    .create()
                    .colorButtons()
                    .show()
            }
            else -> {
                fragment.filteredItems.let {
                    // Items are joined with single spaces into one string passed under the
                    // selected argument.
                    val joinToString = it.joinToString(" ")
                    EditFragment().apply {
                        arguments = Bundle().apply {
                            putString("selected", joinToString)
                        }
                    }.show(fragment.childFragmentManager, "fragment")
                }
            }
        }
    }
}
