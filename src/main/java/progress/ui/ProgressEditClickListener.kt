/*
 * Handles every click on the progress edit screen. Each listener instance serves one action,
 * chosen by actionId. Ids 0 to 3 toggle the four switches, keeping their coupling rules, and 4
 * opens the color picker seeded with the fragment's accentColor. Any other id validates the form
 * and saves it: it updates the stored Dream when dreamId > 0 and inserts a new one otherwise,
 * keeping the menu settings as JSON in sExt2. It then hands off to ProgressResultLambda, which
 * notifies listeners and closes the screen.
 */
package progress.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.colorpicker.dialog.ColorPickerDialogFragment
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertDream
import nian.so.model.queryAllDreamByType
import nian.so.model.queryDreamById
import nian.so.model.queryDreamByTitle
import nian.so.model.updateDream
import nian.so.progress.ProgressDreamMenu
import util.Toasts

/**
 * Keeps no state of its own. All reads and writes go through fragment, so the fragment's view must
 * exist when a click arrives, since requireView throws otherwise.
 */
class ProgressEditClickListener(
    val fragment: ProgressEditFragment,
    val actionId: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        with(fragment) {
            when (actionId) {
                0 -> {
                    // While fourthSwitch is on, thirdSwitch cannot be turned on from here; a toast
                    // is shown instead.
                    if (fourthSwitch.isChecked) {
                        Toasts.show(0, "步进数字自定义后不可显示方块")
                    } else {
                        thirdSwitch.isChecked = !thirdSwitch.isChecked
                    }
                }

                1 -> secondSwitch.isChecked = !secondSwitch.isChecked
                2 -> firstSwitch.isChecked = !firstSwitch.isChecked
                3 -> {
                    // A positive dreamId means an existing record. For those, fourthSwitch is
                    // locked, so only a new record can change it.
                    if (dreamId > 0) {
                        Toasts.show(0, "创建后无法修改")
                    } else {
                        fourthSwitch.isChecked = !fourthSwitch.isChecked

                        // Any toggle of fourthSwitch clears thirdSwitch, so after this click the
                        // two are never both on.
                        if (thirdSwitch.isChecked) {
                            thirdSwitch.isChecked = false
                        }
                    }
                }

                4 -> {
                    val initialColor = accentColor
                    val dialog = ColorPickerDialogFragment()
                    val bundle = Bundle()
                    // The picker gets event index 8, the current color and position 0. Its chosen
                    // color is not read by this listener.
                    bundle.putInt("eventIndex", 8)
                    bundle.putInt("color", initialColor)
                    bundle.putInt("position", 0)
                    dialog.arguments = bundle
                    dialog.show(childFragmentManager, "ColorPickerFragment")
                }
                else -> {
                    val title = requireView().findViewById<EditText>(R.id.editProgressName).text.toString()
                    val total =
                        requireView().findViewById<EditText>(R.id.editProgressTotal).text.toString().toLongOrNull() ?: 0L
                    val unit = requireView().findViewById<EditText>(R.id.editProgressUnit).text.toString()
                    val color = accentColor
                    val link = requireView().findViewById<EditText>(R.id.editProgressInfoLink).text.toString()
                    val desc = requireView().findViewById<EditText>(R.id.editProgressInfoDesc).text.toString()
                    val showBlock = thirdSwitch.isChecked
                    val showStyle = fourthSwitch.isChecked
                    val hide = secondSwitch.isChecked
                    val hideMore = firstSwitch.isChecked
                    // Splitting on single spaces leaves empty pieces for repeated spaces, and
                    // those are dropped: "a  b" gives [a, b]. Duplicate tags are kept.
                    val tags = titleInput.text.toString().split(" ").filter { !it.isBlank() }

                    viewModel
                    val currentId = dreamId

                    // 0: valid, 1: no title, 2: no unit, 3: blocks not allowed, 4: total not above 0, 5: duplicate title
                    val ret = if (title.isBlank()) {
                        1
                    } else if (total <= 0L) {
                        4
                    } else if (unit.isBlank()) {
                        2
                    } else if (!showStyle && showBlock && total > 60L) {
                        3
                    } else {
                        // The title lookup is a store read on the click's thread, before any
                        // write.
                        val sameTitle = NianStore.getInstance().queryDreamByTitle(title)
                        // When editing, a title match on the record's own id is not a duplicate.
                        // For a new record, any match is.
                        if (currentId > 0L) {
                            if (sameTitle == null) {
                                0
                            } else if (sameTitle.id == currentId) {
                                0
                            } else {
                                5
                            }
                        } else if (sameTitle == null) {
                            0
                        } else {
                            5
                        }
                    }

                    if (ret == 0) {
                        if (dreamId > 0) {
                            viewModel
                            val editId = dreamId
                            val onDone = ProgressResultLambda(
                                fragment,
                                1
                            )
                            // The record is reloaded by id, and only its name, updateTime, sExt2
                            // and hide are overwritten. If it is missing, a toast shows and the
                            // screen stays open.
                            val dream = NianStore.getInstance().queryDreamById(editId)
                            if (dream == null) {
                                Toasts.show(0, "无该进度本")
                            } else {
                                val menu = ProgressDreamMenu(
                                    total,
                                    unit,
                                    color,
                                    link,
                                    showStyle,
                                    showBlock,
                                    desc,
                                    hideMore,
                                    tags,
                                )
                                dream.name = title
                                // Times are stored in seconds, so milliseconds are divided by
                                // 1000.
                                dream.updateTime = System.currentTimeMillis() / 1000
                                // All menu settings, including tags and color, live only in this
                                // JSON string.
                                dream.sExt2 = GsonHelper.getInstance().toJson(menu)
                                dream.hide = hide
                                NianStore.getInstance().updateDream(dream)
                                onDone.invoke()
                            }
                        } else {
                            viewModel
                            val onDone = ProgressResultLambda(
                                fragment,
                                2
                            )
                            // The list is read before the insert, so the new dream is not in it
                            // and is not shifted by the loop below.
                            val existing = NianStore.getInstance().queryAllDreamByType("progress")
                            val dream = Dream()
                            val menu = ProgressDreamMenu(
                                total,
                                unit,
                                color,
                                link,
                                showStyle,
                                showBlock,
                                desc,
                                hideMore,
                                tags,
                            )
                            dream.name = title
                            dream.createTime = System.currentTimeMillis() / 1000
                            // Index 0 puts the new record first. The loop below moves every
                            // existing one down.
                            dream.sortIndex = 0
                            dream.sExt2 = GsonHelper.getInstance().toJson(menu)
                            dream.hide = hide
                            dream.image = ""
                            dream.background = ""
                            // This is the same string passed to queryAllDreamByType above.
                            dream.tags = "progress"
                            NianStore.getInstance().insertDream(dream)
                            // the new dream goes first, the others move down by one
                            for (other in existing) {
                                // Each shifted record is written back individually, one update per
                                // existing progress.
                                other.sortIndex++
                                NianStore.getInstance().updateDream(other)
                            }
                            onDone.invoke()
                        }
                    } else if (ret == 1) {
                        Toasts.show(0, "需输入标题")
                    } else if (ret == 2) {
                        Toasts.show(0, "需输入单位")
                    } else if (ret == 3) {
                        Toasts.show(0, "自定义开启或总数过大，「显示方格」无法开启")
                    } else if (ret == 4) {
                        Toasts.show(0, "总数需大于0")
                    } else if (ret == 5) {
                        Toasts.show(0, "与其他记本重名")
                    }
                }
            }

        }
    }
}
