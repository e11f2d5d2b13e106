/*
 * Builds the category list for display. Steps of type 723 are sorted and parsed as categories, and
 * each category gets a count of the type 725 steps whose lExt1 equals its id.
 */
package app.carton.ui

import app.sort.ItemComparator
import nian.so.helper.AppHelpers
import nian.so.carton.CartonShow
import nian.so.model.NianStore
import nian.so.model.queryStepByType

class CartonShowListLoader(val selectedIndex: Int) {

    operator fun invoke(): List<CartonShow> {
        val result = mutableListOf<CartonShow>()
        val categories = NianStore.getInstance().queryStepByType(723)
        val items = NianStore.getInstance().queryStepByType(725)
        val sortedList = categories.sortedWith(ItemComparator(7))
        for (i in sortedList.indices) {
            val carton = AppHelpers.parseCarton(sortedList[i].content)
            // items whose lExt1 points to this category
            val size = items.filter { it.lExt1 == sortedList[i].id }.size
            // selectedIndex is a position in the sorted list, so -1 or any out-of-range value
            // leaves every row unselected.
            val select = selectedIndex == i
            result.add(CartonShow(sortedList[i].id, carton.n, select, size.toLong()))
        }
        return result
    }
}
