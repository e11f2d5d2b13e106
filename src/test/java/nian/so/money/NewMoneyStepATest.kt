/*
 * Exercises NewMoneyStepA, the money entry editor, under Robolectric. The tests cover building
 * amounts on its keypad, saving a tagged expense as a type-401 step of the dream given in the
 * intent, copying a picked photo into an app folder, and reopening a stored entry by stepId to
 * edit it. Saved steps are checked by parsing their content JSON back into StepMoneyContent with
 * GsonHelper. Every test except the first marks external storage as mounted before building the
 * activity.
 */
package nian.so.money

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.app.Activity
import android.net.Uri
import android.os.Environment
import java.io.File
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.IconItemViewHolder
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepByType
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import nian.so.R
import nian.so.model.freshStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import nian.so.waitFor
import nian.so.waitChangingOnMainOnly
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class NewMoneyStepATest {

    /** The phone's media index, which knows none of the picked files. */
    class Media : android.content.ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query gets an empty MatrixCursor with the requested columns, so any MediaStore
         * lookup made by the activity finds no row.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            android.database.MatrixCursor(projection)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: android.content.ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun keypadBuildsTheAmount() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), NewMoneyStepA::class.java)
            .putExtra("dreamId", 1L)
            .putExtra("type", 0)
        val activity = Robolectric.buildActivity(NewMoneyStepA::class.java, intent).setupLoaded().get()
        activity.findViewById<View>(R.id.digitButtonA).performClick()
        activity.findViewById<View>(R.id.digitButtonB).performClick()
        activity.findViewById<View>(R.id.digitButtonI).performClick()
        assertEquals("230", activity.amountText.text.toString())
    }

    @Test
    fun savingAnExpenseWithATagStoresItInTheBookAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // One tag is seeded so the tag list has exactly one row to tap; the last test shows that
        // saving without a tag is refused.
        store.insertStep(Step().apply { type = 402; content = GsonHelper.instance.toJson(MoneyTag("food", "round_white_baozi_18", 1L, 1L)) })
        val intent = Intent(RuntimeEnvironment.getApplication(), NewMoneyStepA::class.java)
            .putExtra("dreamId", 5L)
            .putExtra("type", 0)
        val activity = Robolectric.buildActivity(NewMoneyStepA::class.java, intent).setupLoaded().get()
        val tags = activity.findViewById<RecyclerView>(R.id.newMoneyTagRecycler)
        // Waits for both the activity's loaded flag and a single tag row, then lays the tag list
        // out at 1080 by 600 so position 0 has a view holder to click.
        waitFor { activity.loaded && tags.adapter!!.itemCount == 1 }
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        tags.layout(0, 0, 1080, 600)

        (tags.findViewHolderForAdapterPosition(0) as IconItemViewHolder).container.performClick()
        activity.findViewById<View>(R.id.digitButtonA).performClick()
        activity.findViewById<View>(R.id.digitButtonB).performClick()
        activity.findViewById<View>(R.id.newMoneyStepPublish).performClick()
        waitFor { activity.isFinishing }

        // single() also checks that exactly one type-401 step was written. It belongs to dream 5
        // from the intent and has type 0 and value 23.0. Its tags string, split on commas with
        // blanks dropped, is just food, so leading or trailing commas do not matter.
        val saved = NianStore.getInstance().queryStepByType(401).single()
        assertEquals(5L, saved.dreamId)
        val content = GsonHelper.instance.fromJson(saved.content, StepMoneyContent::class.java)
        assertEquals(0, content.type)
        assertEquals(23.0, content.value, 0.0)
        assertEquals(listOf("food"), content.tags.split(",").filter { it.isNotBlank() })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPickedPhotoIsCopiedIntoTheAppFolderAndSavedWithTheEntry() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        // The empty media provider is registered under MediaStore's authority, so the activity's
        // MediaStore queries resolve to it.
        Robolectric.setupContentProvider(Media::class.java, android.provider.MediaStore.AUTHORITY)
        // A temporary file holding three known bytes is the picked photo, and the copy is later
        // compared against these bytes.
        val photo = File.createTempFile("receipt", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val intent = Intent(RuntimeEnvironment.getApplication(), NewMoneyStepA::class.java)
            .putExtra("dreamId", 5L)
            .putExtra("type", 0)
        val activity = Robolectric.buildActivity(NewMoneyStepA::class.java, intent).setupLoaded().get()
        shadowOf(activity).clickMenuItem(R.id.menu_card_add_photo)
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The menu item must start a picker for result with the activity's REQUEST_CODE, so the
        // result below comes back under that code.
        assertEquals(NewMoneyStepA.REQUEST_CODE, pick.requestCode)

        // Delivers RESULT_OK with a file Uri pointing to the temporary file, as a picker returns
        // its choice.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitChangingOnMainOnly({ activity.pickedPaths.size }) { activity.pickedPaths.isNotEmpty() }

        val copy = File(activity.pickedPaths.single().removePrefix("file://"))
        assertTrue(copy.exists())
        assertTrue(copy.path != photo.path)
        assertTrue(copy.readBytes().contentEquals(byteArrayOf(1, 2, 3)))
    }

    @Test
    fun editingAnEntryShowsItsAmountAndPhotosAndSavesTheChange() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertStep(Step().apply { type = 402; content = GsonHelper.instance.toJson(MoneyTag("food", "round_white_baozi_18", 1L, 1L)) })
        // insertStep returns the new step's id, and the intent passes it as stepId so the editor
        // opens on this entry instead of a blank one.
        val stepId = store.insertStep(Step().apply {
            dreamId = 5L
            type = 401
            // images holds a JSON list of paths. The file need not exist, since the test only
            // checks that the path is shown and saved unchanged.
            images = GsonHelper.instance.toJson(listOf("/photos/receipt.png"))
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 12.0, tags = ",food", createTime = "2024-05-01"))
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), NewMoneyStepA::class.java)
            .putExtra("dreamId", 5L).putExtra("type", 0).putExtra("stepId", stepId)
        val activity = Robolectric.buildActivity(NewMoneyStepA::class.java, intent).setupLoaded().get()
        // Both the amount and the photo list are filled from the stored step, so the wait covers
        // both; 12.0 is shown as "12".
        waitFor { activity.amountText.text.toString() == "12" && activity.pickedPaths.isNotEmpty() }
        assertEquals("12", activity.amountText.text.toString())
        assertEquals(listOf("/photos/receipt.png"), activity.pickedPaths.toList())

        // Appending 3 to "12" gives 123. Saving must update the same step, which single() checks,
        // and keep its createTime and images.
        activity.findViewById<View>(R.id.digitButtonB).performClick()
        activity.findViewById<View>(R.id.newMoneyStepPublish).performClick()
        waitFor { activity.isFinishing }

        val saved = NianStore.getInstance().queryStepByType(401).single()
        val content = GsonHelper.instance.fromJson(saved.content, StepMoneyContent::class.java)
        assertEquals(123.0, content.value, 0.0)
        assertEquals("2024-05-01", content.createTime)
        assertEquals(GsonHelper.instance.toJson(listOf("/photos/receipt.png")), saved.images)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theKeypadTakesOneDotAndTwoDecimalsAndAnEntryWithoutATagIsNotSaved() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), NewMoneyStepA::class.java)
            .putExtra("dreamId", 5L).putExtra("type", 0)
        val activity = Robolectric.buildActivity(NewMoneyStepA::class.java, intent).setupLoaded().get()
        idleMain()
        fun press(id: Int) = activity.findViewById<View>(id).performClick()

        press(R.id.newMoneyDateButton) // a dot may not begin the amount
        // Traced: 2, then the dot, gives "2."; two 3s give "2.33". The third 3 is dropped because
        // two decimals are already present, and the last dot is dropped because the amount already
        // has one.
        listOf(R.id.digitButtonA, R.id.newMoneyDateButton, R.id.digitButtonB, R.id.digitButtonB, R.id.digitButtonB, R.id.newMoneyDateButton)
            .forEach { press(it) }
        assertEquals("2.33", activity.amountText.text.toString())
        press(R.id.newMoneyInfoView) // back one character
        assertEquals("2.3", activity.amountText.text.toString())

        // No tag was seeded or picked, so publishing shows the toast checked below, stores no
        // type-401 step and leaves the activity open.
        press(R.id.newMoneyStepPublish)
        idleMain()
        assertEquals("标签至少填一项", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(NianStore.getInstance().queryStepByType(401).isEmpty())
        assertTrue(!activity.isFinishing)
    }
}
