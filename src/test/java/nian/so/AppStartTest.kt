package nian.so

import androidx.core.content.ContextCompat
import nian.so.helper.CrashHandler
import nian.so.helper.ThemeStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startSetsInstanceZoneRulesAccentAndCrashHandler() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertSame(app, App.instance)
        // The zone rules come from the installed initializer.
        assertEquals("Asia/Shanghai", ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).zone.id)
        assertEquals(ContextCompat.getColor(app, R.color.pink_primary), ThemeStore.storeAccentColor)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
    }
}
