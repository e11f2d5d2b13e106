/*
 * Stores a new price as a type-704 Step and returns the Long from insertStep; content is Gson JSON
 * of a PriceContent with track set to true.
 */
package nian.so.tools

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep

fun insertPriceStep(name: String, price: String): Long {
    // Seconds since the epoch, shared by createAt and updateAt so both match.
    val now = System.currentTimeMillis() / 1000
    val content = PriceContent(name, price, true)
    return NianStore.getInstance().insertStep(Step().apply {
        this.createAt = now
        this.updateAt = now
        this.content = GsonHelper.instance.toJson(content)
        // step type of price items
        this.type = 704
    })
}
