/*
 * Checks, under the plain Application set by @Config, that the app label matches the app_name
 * resource. It also checks that GsonHelper.images turns a JSON array of file names into an
 * ArrayList in the same order.
 */
package nian.so.helper

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.nian.so.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GsonHelperTest {

    @Test
    fun readsAStepsImageListUnderTheAppsResources() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(app.getString(R.string.app_name), app.packageManager.getApplicationLabel(app.applicationInfo))
        assertEquals(arrayListOf("a.jpg", "b.png"), GsonHelper.images("[\"a.jpg\",\"b.png\"]"))
    }
}
