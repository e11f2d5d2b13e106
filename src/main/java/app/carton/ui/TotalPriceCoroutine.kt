/*
 * Adds up the price strings of the fragment's cartonItems and posts the total as a NianStringEvent
 * of type 178. It runs synchronously on the calling thread.
 */
package app.carton.ui

import java.math.BigDecimal

import nian.so.event.NianStringEvent
import nian.so.helper.showBy
import org.greenrobot.eventbus.EventBus

class TotalPriceCoroutine(private val fragment: DreamListFragment)  {

    operator fun invoke() {

        var totalPrice: Double = 0.0
        for (show in fragment.cartonItems) {
            val price = show.i.p
            // Blank or unparseable prices count as 0, so one bad entry is skipped instead of
            // aborting the sum.
            totalPrice += if (price.isNotBlank()) {
                try {
                    price.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0.0
                }
            } else {
                0.0
            }
        }
        // BigDecimal(double) keeps the binary value exactly, e.g. 0.1 + 0.2 becomes
        // 0.3000000000000000444..., and showBy formats it.
        EventBus.getDefault().post(
            NianStringEvent(
                178,
                BigDecimal(totalPrice).showBy()
            )
        )
    }
}
