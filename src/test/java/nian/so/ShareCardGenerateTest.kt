package nian.so

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import nian.so.helper.GsonHelper
import nian.so.helper.getSaveDir
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import nian.so.model.queryStepsByType
import nian.so.sharecard.ShareCardActivity
import nian.so.sharecard.ShareCardSetting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** 生成 on the share-card page keeps the card's style and writes a new file each time. */
@RunWith(RobolectricTestRunner::class)
class ShareCardGenerateTest {
    @Test
    fun generateKeepsTheStyleAndWritesANewFileEachTime() {
        val stepId = freshStore().insertStep(Step().apply { content = "hello card"; createAt = 1L })
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareCardActivity::class.java).putExtra("stepId", stepId)
        val activity = Robolectric.buildActivity(ShareCardActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.findViewById<RadioButton>(R.id.alignCenter) != null && activity.supportFragmentManager.findFragmentById(R.id.frame)?.view != null }
        activity.findViewById<RadioButton>(R.id.alignCenter).performClick()
        val pngs = { File(getSaveDir()).listFiles { f -> f.name.endsWith(".png") }.orEmpty().size }
        val kept = { queryStepsByType(NianStore.getInstance(), 702) }
        repeat(2) {
            // Names use the wall clock's whole seconds: let one pass, so each save can get its own name.
            Thread.sleep(1100)
            val shown = ShadowDialog.getShownDialogs().size
            activity.findViewById<View>(R.id.buttonNextWithoutText).performClick()
            // The share dialog opens once the save (file and kept style) is done.
            waitFor { ShadowDialog.getShownDialogs().size > shown }
        }
        assertEquals(2, pngs())
        // A page opened next restores the newest kept style.
        val setting = GsonHelper.getInstance().fromJson(kept().first().content, ShareCardSetting::class.java)
        assertEquals(1f, setting.textAlign?.value)
    }
}
