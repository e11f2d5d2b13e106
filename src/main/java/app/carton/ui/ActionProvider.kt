/*
 * A zero-argument function object whose result depends on the integer type fixed at construction.
 * Types 0, 1 and 9 post an int event to the default EventBus and return Unit, type 4 returns a
 * list of sort options, types 8 and 12 return Unit with no side effect, and every other type
 * returns a new CartonShowRepo. The companion presets are what CategoryNameSaver passes to
 * CartonEditFragment.applyAction, which invokes one and then dismisses the dialog.
 */
package app.carton.ui

import app.core.CommonHelpers
import nian.so.carton.TagUseShow

class ActionProvider(private val type: Int) : () -> Any {
    override fun invoke(): Any {
        // The return type is Any, so a caller must know which type yields Unit, a list or a
        // repository; for the event-posting types the result is only the Unit marker.
        return when (type) {
            0 -> {
                CommonHelpers.postIntEvent(171, org.greenrobot.eventbus.EventBus.getDefault())
                Unit
            }
            1 -> {
                CommonHelpers.postIntEvent(170, org.greenrobot.eventbus.EventBus.getDefault())
                Unit
            }
            2, 3 -> {
                CartonShowRepo()
            }
            4 -> {
                // A fresh mutable list is built on every call, so a caller may modify it; ids run
                // from 0 to 15 and id 1 has a blank label.
                mutableListOf(
                    TagUseShow(0L, "默认"),
                    TagUseShow(1L, ""),
                    TagUseShow(2L, "生产日期↓"),
                    TagUseShow(3L, "生产日期↑"),
                    TagUseShow(4L, "截止日期↓"),
                    TagUseShow(5L, "截止日期↑"),
                    TagUseShow(6L, "开始使用日期↓"),
                    TagUseShow(7L, "开始使用日期↑"),
                    TagUseShow(8L, "结束使用日期↓"),
                    TagUseShow(9L, "结束使用日期↑"),
                    TagUseShow(10L, "创建时间↓"),
                    TagUseShow(11L, "创建时间↑"),
                    TagUseShow(12L, "更新时间↓"),
                    TagUseShow(13L, "更新时间↑"),
                    TagUseShow(14L, "价格↓"),
                    TagUseShow(15L, "价格↑")
                )
            }
            5, 6, 7 -> {
                CartonShowRepo()
            }
            8 -> {
                Unit
            }
            9 -> {
                CommonHelpers.postIntEvent(176, org.greenrobot.eventbus.EventBus.getDefault())
                Unit
            }
            10, 11 -> {
                CartonShowRepo()
            }
            12 -> {
                Unit
            }
            else -> {
                // Reached by type 13 and by any value outside 0 to 12, including negatives.
                CartonShowRepo()
            }
        }
    }

    companion object {
        val clearFilterAction = ActionProvider(0)
        val refreshAction = ActionProvider(1)
        val defaultSortAction = ActionProvider(2)
        val newestSortAction = ActionProvider(3)
        val sortOptionsAction = ActionProvider(4)
        val priceSortAction = ActionProvider(5)
        val tagSortAction = ActionProvider(6)
        val dateSortAction = ActionProvider(7)
        val emptyAction = ActionProvider(8)
        val resetTagAction = ActionProvider(9)
        val createdFilterAction = ActionProvider(10)
        val updatedFilterAction = ActionProvider(11)
        val blankShowAction = ActionProvider(12)
        val expiryFilterAction = ActionProvider(13)
    }
}
