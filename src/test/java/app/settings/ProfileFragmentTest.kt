/*
 * Checks, under Robolectric, the page ToolsCenterActivity shows for the tag "setting_info". It
 * checks that the page has one avatar row, and that clicking its nickName view loads the SQL in
 * nian/test.sql from external storage into the store. The file is written before the activity
 * starts. The hosted ProfileFragment is looked up in R.id.container, and the store is then polled
 * until the imported dream can be read back by name.
 */
package app.settings

import android.content.Intent
import nian.so.setupLoaded
import android.os.Environment
import android.os.Looper
import android.view.View
import nian.so.R
import nian.so.model.freshStore
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    @Test
    fun importRowRunsTheSqlFileIntoTheStore() {
        val store = freshStore()
        // The INSERT gives every listed DREAM column a value: name 'imported' and zeros elsewhere.
        // The test afterwards looks only for the row with that name.
        File(Environment.getExternalStorageDirectory(), "nian/test.sql").writeText(
            "INSERT INTO DREAM (NAME, SORT_INDEX, FINISH, LOCK, PERCENT, HIDE, B_EXT1, B_EXT2, I_EXT1, I_EXT2)\n" +
                "VALUES ('imported', 0, 0, 0, 0, 0, 0, 0, 0, 0);\n"
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "setting_info")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ProfileFragment

        val avatarRow = arrayListOf<View>()
        // findViewsWithText searches only under avatar_wrapper. Exactly one match means the "头像"
        // label appears there once.
        page.requireView().findViewById<View>(R.id.avatar_wrapper).findViewsWithText(avatarRow, "头像", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, avatarRow.size)
        page.requireView().findViewById<View>(R.id.nickName).performClick()
        // The store is polled because the import need not be finished when performClick returns.
        waitFor { store.queryDreamByTitle("imported") != null }
        assertEquals("imported", store.queryDreamByTitle("imported")?.name)
    }
}
