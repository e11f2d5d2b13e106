package timezone

import android.content.Context
import org.threeten.bp.zone.TzdbZoneRulesProvider
import org.threeten.bp.zone.ZoneRulesInitializer
import org.threeten.bp.zone.ZoneRulesProvider

/**
 * Loads the time-zone rules from the TZDB.dat asset that the threetenabp library ships, on the
 * first zone lookup.
 */
class AppZoneRulesInitializer(private val context: Context) : ZoneRulesInitializer() {
    override fun initializeProviders() {
        val provider = context.applicationContext.assets.open("org/threeten/bp/TZDB.dat").use {
            TzdbZoneRulesProvider(it)
        }
        ZoneRulesProvider.registerProvider(provider)
    }
}
