/*
 * Handles popup-menu item clicks for AboutFragment, and the kind given at construction decides
 * which menu's items are recognised. Kind 0 covers the tag menu: it opens the tag manager in
 * manage mode, the money-tag manager, a tool-center page for either colour scheme, or an
 * explanatory dialog. Any other kind covers the history menu and opens one of two tool-center
 * history pages.
 */
package app.settings

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import calendar.range.AlertDialogBuilder
import app.carton.ui.DismissClickListener
import nian.so.R
import nian.so.helper.colorButtons
import nian.so.helper.toMoneyTagManager
import nian.so.helper.toTag
import nian.so.helper.toToolCenter

class FragmentMenuItemListener(private val fragment: AboutFragment, private val kind: Int) :
    PopupMenu.OnMenuItemClickListener {
        /**
         * Item ids that match no branch do nothing.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (kind) {
                0 -> {
                    when (item.itemId) {
                        R.id.tag -> {
                            fragment.activity?.toTag(manageMode = true)
                        }
                        R.id.moneyTag -> {
                            fragment.activity?.toMoneyTagManager()
                        }
                        R.id.changeTagColor -> {
                            fragment.activity?.toToolCenter("tagColorNormal")
                        }
                        R.id.changeMoneyTagColor -> {
                            fragment.activity?.toToolCenter("tagColorMoney")
                        }
                        R.id.about -> {
                            // requireActivity throws if the fragment is detached, unlike the
                            // navigation branches above, which skip silently through the safe
                            // call. colorButtons is applied to the created dialog before it is
                            // shown.
                            AlertDialogBuilder(fragment.requireActivity(), R.style.AlertDialogTheme).apply {
                                setCancelable(true)
                                setTitle("标签颜色说明")
                                setMessage("颜色只显示在有标签统计的页面，比如账本右侧统计页、计时本左右统计页")
                                setPositiveButton("知道了", DismissClickListener(0))
                                setNegativeButton("取消", null)
                            }.create().colorButtons().show()
                        }
                    }
                }
                else -> {
                    when (item.itemId) {
                        R.id.contentHistoryMark -> {
                            fragment.activity?.toToolCenter("StepContentHistory")
                        }
                        R.id.cardTimeHistoryMark -> {
                            fragment.activity?.toToolCenter("StepBrowsingHistory")
                        }
                    }
                }
            }
            // Always returns true, so the popup treats every click as handled, even one with an
            // unmatched id.
            return true
        }
    }
