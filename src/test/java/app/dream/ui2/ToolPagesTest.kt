/*
 * Tests many tools pages that ToolsCenterActivity shows according to the intent's "tag" extra:
 * bulk tags, prices, import, random notice, replies, life box, read aloud, crash report,
 * permissions, Android versions, year and day grids, tag use, media, photo calendar and random
 * step. Most tests fill a fresh store, open one page, wait for its load, and then check either the
 * page fragment's fields or the store. Rows are reached by measuring and laying out a RecyclerView
 * at 1080x1920 so that view holders get bound.
 */
package app.dream.ui2

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import nian.so.R
import nian.so.event.TagListEvent
import nian.so.tools.ToolsCenterActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.appcompat.app.AlertDialog
import nian.so.helper.saveDir
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryGlobalConfig
import nian.so.model.queryStepByDreamId
import nian.so.model.getStepMenu
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import android.content.ClipboardManager
import android.Manifest
import nian.so.helper.DreamStore
import nian.so.tools.MediaVideoShow
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import java.util.Locale
import java.time.Duration
import nian.so.loaded
import nian.so.waitSteady

@RunWith(RobolectricTestRunner::class)
class ToolPagesTest {

    /**
     * Opens a page with only the tag extra; tests that need more extras build their own intent.
     */
    private fun open(tag: String): ToolsCenterActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", tag)
        return Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
    }

    /** The pages load on Dispatchers.IO and finish on the main looper. */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(50), done)

    @Test
    fun bulkTagsAddTheChosenTagToTheMarkedStep() {
        freshStore()
        val garden = dream("garden")
        val store = NianStore.getInstance()
        // Two steps in one dream, "sow" then "weed", with createAt 1 and 2.
        listOf("sow", "weed").forEachIndexed { i, text -> store.insertStep(Step().apply { dreamId = garden.id; content = text; createAt = 1L + i }) }
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "tagsChange").putExtra("dreamId", garden.id)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as StepTagFragment
        // Both steps must be loaded before one of them is marked.
        waitFor { page.loaded && page.changeItems.size == 2 }
        // Posting the event chooses the tag "读书". The page shows it in the first tag view.
        EventBus.getDefault().post(TagListEvent(arrayListOf("读书")))
        idleMain()
        assertEquals("读书", activity.findViewById<TextView>(R.id.tag1).text.toString())
        // With one chosen tag, the second tag view is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tag2).visibility)

        val list = page.findRecyclerView()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The row is found by its content, not by an assumed position, since the page's order
        // decides where "sow" lies.
        val row = list.findViewHolderForAdapterPosition(page.changeItems.indexOfFirst { it.content == "sow" }) as StatTagHolder
        // Tapping the divider marks this row. The add button then opens a dialog, and its positive
        // button applies the tag to the marked rows only.
        row.divider.performClick()
        activity.findViewById<View>(R.id.addTagBtn).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Maps each step's content to its stored tag list, read again from the store on each call.
        val tags = { store.queryStepByDreamId(garden.id).associate { it.content to it.getStepMenu().tags.toList() } }
        waitFor { tags()["sow"] == listOf("读书") }
        // "weed" was not marked, so its tag list stays empty.
        assertEquals(mapOf("sow" to listOf("读书"), "weed" to emptyList<String>()), tags())
    }

    @Test
    fun bulkTagsShowTheChosenTagInTheViewMadeAgainForTheSamePage() {
        val activity = open("tagsChange")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as StepTagFragment
        // Detaching and reattaching the same fragment builds its view again. The event posted
        // afterwards must reach views on that new view.
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
        EventBus.getDefault().post(TagListEvent(arrayListOf("读书")))
        idleMain()
        // Reads through the fragment's current view, which is the one made the second time.
        assertEquals("读书", page.requireView().findViewById<TextView>(R.id.tag1).text.toString())
    }

    @Test
    fun priceListAddsTheTypedPrice() {
        val activity = open("buy100")
        // Waits until the page's button exists before typing, since the page's views may not be
        // ready right after setup.
        waitFor { activity.findViewById<View>(R.id.price_left_button) != null }
        activity.findViewById<TextInputLayout>(R.id.price_name_layout).editText!!.setText("书")
        activity.findViewById<TextInputLayout>(R.id.price_price_layout).editText!!.setText("12.5")
        // The left button adds the typed name and price as one row.
        activity.findViewById<View>(R.id.price_left_button).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.price_recycler)
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(1, list.adapter?.itemCount)
        // The row is drawn with the price's name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The first child of the laid-out list is that row, and its holder shows the typed name.
        assertEquals("书", (list.getChildViewHolder(list.getChildAt(0)) as PriceViewHolder).name.text.toString())
    }

    /**
     * Inserts a dream and reads it back by name, since the id is assigned by the store.
     */
    private fun dream(name: String): Dream {
        val store = NianStore.getInstance()
        store.insertDream(Dream().apply { this.name = name })
        return store.queryDreamByTitle(name)!!
    }

    /**
     * Taps the row at a position after the row count has held steady, so the tap lands on rows
     * that are no longer changing.
     */
    private fun clickRow(list: RecyclerView, position: Int) {
        waitSteady(Duration.ofMillis(50)) { list.adapter?.itemCount }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Runs the main-looper work that the tap queued.
        idleMain()
    }

    @Test
    fun importReadsTheDatedTextFileIntoTheChosenDream() {
        freshStore()
        val garden = dream("garden")
        val activity = open("import")
        val dreams = activity.findViewById<RecyclerView>(R.id.recyclerStep)
        // Only the one "garden" dream is stored, so row 0 of the dream list is that dream.
        waitFor { dreams.adapter?.itemCount == 1 }
        // The copy button writes the sample file; the import button then reads its four dated entries.
        File(saveDir).mkdirs()
        // Deleting the file first means its presence afterwards shows that the copy button wrote
        // it again.
        File(saveDir, "import.txt").delete()
        activity.findViewById<View>(R.id.buttonCopy).performClick()
        waitFor { File(saveDir, "import.txt").exists() }
        // Waits for the file length to stop changing, so the file is read only once the write has
        // ended.
        waitSteady(Duration.ofMillis(50)) { File(saveDir, "import.txt").length() }
        // The first tap reads the file into the preview list, which shows four rows.
        activity.findViewById<View>(R.id.buttonImport2).performClick()
        waitFor { activity.findViewById<RecyclerView>(R.id.recyclerImport).adapter?.itemCount == 4 }
        // Choosing the dream comes before the second tap, which asks for confirmation and then
        // writes the entries into that dream.
        clickRow(dreams, 0)
        activity.findViewById<View>(R.id.buttonImport2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { NianStore.getInstance().queryStepByDreamId(garden.id).size == 4 }
        // Sorted so that the order of the written steps does not matter.
        assertEquals(listOf("内容1", "内容2", "内容3", "内容4"),
            NianStore.getInstance().queryStepByDreamId(garden.id).map { it.content }.sorted())
    }

    @Test
    fun randomNoticeDreamsStoreTheDreamsLeftOut() {
        freshStore()
        val garden = dream("garden")
        dream("books")
        val activity = open("randomNotify")
        val list = activity.findViewById<RecyclerView>(R.id.dreamList)
        // Both dreams are listed before one is tapped.
        waitFor { list.adapter?.itemCount == 2 }
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ImportFragment
        // Finds "garden" by id among the page's items, which are DreamSelected entries, because
        // the list order is not fixed.
        clickRow(list, page.items.indexOfFirst { (it as nian.so.view.DreamSelected).dream.id == garden.id })
        activity.findViewById<View>(R.id.importBtn).performClick()
        waitFor { activity.isFinishing }
        // The stored config holds exactly the dream that was tapped.
        assertEquals(listOf(garden.id), NianStore.getInstance().queryGlobalConfig().randomDreams.toList())
    }

    @Test
    fun replyListShowsEveryReplyAndFiltersByTheTypedWords() {
        freshStore()
        val garden = dream("garden")
        val store = NianStore.getInstance()
        // The parent step, whose id the replies point to.
        store.insertStep(Step().apply { dreamId = garden.id; content = "sow"; createAt = 100L; updateAt = 100L })
        val step = store.queryStepByDreamId(garden.id).single()
        for ((i, text) in listOf("nice seeds", "good luck").withIndex()) {
            // Steps of type 601 are the replies. commentCount carries the id of the step they
            // answer, which links them to "sow".
            store.insertStep(Step().apply { type = 601; commentCount = step.id; content = text; createAt = 200L + i; updateAt = 200L + i })
        }
        val activity = open("replyList")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ReplyListFragment2
        waitFor { page.getSelectedCount() == 2 }
        assertEquals(2, page.getSelectedCount())
        // The filter applies at once: the count is read right after the text is set, with no wait.
        page.searchInput.setText("seeds")
        assertEquals(1, page.getSelectedCount())
    }

    @Test
    fun lifeBoxDrawsOneBoxForEachMonthOfTheStoredSpan() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)
        // The span runs from 1990-01 to 2070-01, which is 80 years × 12 = 960 months, so 960
        // boxes.
        prefs.edit().putString("ulb", "1990-01").putString("ulbe", "2070-01").commit()
        val activity = open("life_box")
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { grid.adapter?.itemCount == 960 }
        assertEquals(960, grid.adapter?.itemCount)
    }

    @Test
    fun readAloudSpeaksTheStepText() {
        freshStore()
        val garden = dream("garden")
        NianStore.getInstance().insertStep(Step().apply { dreamId = garden.id; content = "water the roses"; createAt = 1L })
        val step = NianStore.getInstance().queryStepByDreamId(garden.id).single()
        // Makes the default locale count as available to the shadowed speech engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault())
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "tts").putExtra("stepId", step.id)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TtsFragment
        val engine = shadowOf(page.tts!!)
        idleMain()
        // If the engine has not reported ready, the test fires its init listener with SUCCESS by
        // hand.
        if (!page.ttsReady) engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        // The step's text loads by step id; the read-aloud button is tapped only once the text is
        // there.
        waitFor { page.text.isNotEmpty() }
        activity.findViewById<View>(R.id.tvload).performClick()
        assertEquals("water the roses", engine.lastSpokenText)
    }

    @Test
    fun crashPageShowsTheReportAndCopiesIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "crash").putExtra("date", "Class: java.lang.IllegalStateException")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        assertEquals("Class: java.lang.IllegalStateException", activity.findViewById<TextView>(R.id.content).text.toString())
        // The submit button puts the shown text on the clipboard as its first item.
        activity.findViewById<View>(R.id.submit).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Class: java.lang.IllegalStateException", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun permissionPageTellsGrantedFromDenied() {
        // Adds an external directory before the page opens.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        // CAMERA is granted and NFC is denied, so each permission's hasPermission flag can be
        // checked both ways.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.NFC)
        val page = open("usePermission").supportFragmentManager.findFragmentById(R.id.container) as PermissionFragment
        assertTrue(page.items.single { it.path == Manifest.permission.CAMERA }.hasPermission)
        assertTrue(!page.items.single { it.path == Manifest.permission.NFC }.hasPermission)
    }

    @Test
    fun androidVersionsMarkTheDevicesRelease() {
        val activity = open("androidVersion")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as MilestoneFragment
        // Exactly one header item, the one with api "35", is marked as the running release.
        assertEquals(listOf("35"), page.headerItems.value.filter { it.current }.map { it.api })
        // The list shows one row for each header item.
        assertEquals(page.headerItems.value.size, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /**
     * Epoch seconds at 10:00 local time. These tests store createAt in seconds, and 10:00 keeps
     * the instant inside its day.
     */
    private fun seconds(day: LocalDate) = day.atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond()

    @Test
    fun yearCardColoursTheDaysWithSteps() {
        freshStore()
        val garden = dream("garden")
        NianStore.getInstance().insertStep(Step().apply { dreamId = garden.id; content = "sow"; createAt = seconds(LocalDate.of(2024, 3, 5)) })
        // Loads the dream colours that the year card reads through DreamStore.dreamColors.
        DreamStore.iniData(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "yearCard2").putExtra("dreamId", garden.id).putExtra("stepId", 2024L)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as YearFragment
        waitFor { page.cache.isNotEmpty() }
        assertEquals("2024", activity.findViewById<TextView>(R.id.year_text_view).text.toString())
        // The cache is keyed by the day offset from the page's first day. The day with the step
        // holds a list with the dream's colour.
        val offset = ChronoUnit.DAYS.between(page.firstDay, LocalDate.of(2024, 3, 5))
        assertEquals(listOf(DreamStore.dreamColors[garden.id]), page.cache[offset])
    }

    @Test
    fun allYearsGridCountsTheStepsOfEachDay() {
        freshStore()
        val garden = dream("garden")
        // Two steps on 2024-03-05, so that day's step count is 2 and every other day has 0.
        repeat(2) { NianStore.getInstance().insertStep(Step().apply { dreamId = garden.id; content = "sow"; createAt = seconds(LocalDate.of(2024, 3, 5)) }) }
        val activity = open("updateYears")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as CalendarFragment
        // The grid is filled off the main thread; the view gets its copy once the load is done.
        val grid = activity.findViewById<nian.so.view.component.UpdateYearsView>(R.id.updateYearsView)
        waitFor { grid.data.isNotEmpty() }
        // Grid entries store their date as an offset in days from the page's start date.
        val day = ChronoUnit.DAYS.between(page.startDate, LocalDate.of(2024, 3, 5))
        assertEquals(listOf(day to 2), grid.data.filter { it.stepSize > 0 }.map { it.date to it.stepSize })
    }

    @Test
    fun tagUseCountsTheTagsOfThisYearsSteps() {
        freshStore()
        val garden = dream("garden")
        val now = LocalDate.now()
        // One step tagged "read" and one tagged "read" and "run", so "read" is used 2 times and
        // "run" 1 time.
        for (tags in listOf("[\"read\"]", "[\"read\",\"run\"]")) {
            // Dated today, so the steps fall in this year's count.
            NianStore.getInstance().insertStep(Step().apply { dreamId = garden.id; content = "x"; sExt1 = "{\"tags\":$tags}"; createAt = seconds(now) })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "stepTagUse").putExtra("dreamId", garden.id)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagStatsFragment
        waitFor { page.items.size == 2 }
        // Each item's use list is summed to get that tag's total for the year.
        val uses = page.items.map { it as nian.so.tools.DreamStepTagUseShow }.associate { it.name to it.use.sum() }
        assertEquals(mapOf("read" to 2, "run" to 1), uses)
    }

    @Test
    fun mediaPageListsTheVideoStepsAndMarksAMissingFile() {
        freshStore()
        val garden = dream("garden")
        // A video step (type 201) whose JSON points at a path holding no file.
        NianStore.getInstance().insertStep(Step().apply { dreamId = garden.id; type = 201; content = "clip"; createAt = 1L
            images = "{\"image\":\"\",\"path\":\"/nowhere/clip.mp4\",\"width\":1,\"height\":1,\"vRotation\":\"0\"}" })
        val activity = open("nianMedia")
        val video = { activity.supportFragmentManager.findFragmentById(R.id.container)!!
            .childFragmentManager.fragments.filterIsInstance<VideoProgressFragment>().firstOrNull() }
        waitFor { video()?.videos?.isNotEmpty() == true }
        // The missing file shows as "已失效" in place of a time.
        assertEquals(listOf("clip" to "已失效"), video()!!.videos.map { (it as MediaVideoShow).stepContent to it.time })
        // With a video listed, the empty placeholder is hidden.
        assertEquals(View.GONE, video()!!.requireView().findViewById<View>(R.id.video_placeholder).visibility)
    }

    @Test
    fun mediaPageTellsThatAMissingVideoCannotOpen() {
        freshStore()
        val garden = dream("garden")
        NianStore.getInstance().insertStep(Step().apply { dreamId = garden.id; type = 201; content = "clip"; createAt = 1L
            images = "{\"image\":\"\",\"path\":\"/nowhere/clip.mp4\",\"width\":1,\"height\":1,\"vRotation\":\"0\"}" })
        // Same setup as the test above: one video step whose file is missing.
        val activity = open("nianMedia")
        val video = { activity.supportFragmentManager.findFragmentById(R.id.container)!!
            .childFragmentManager.fragments.filterIsInstance<VideoProgressFragment>().firstOrNull() }
        waitFor { video()?.videos?.isNotEmpty() == true }
        val list = video()!!.requireView().findViewById<RecyclerView>(R.id.video_list)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        (list.findViewHolderForAdapterPosition(0) as StepViewHolder).imageView.performClick()
        idleMain()

        // Tapping the missing video shows a toast, and the test also checks that no activity is
        // started.
        assertEquals("视频文件链接已失效，无法打开。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun photoCalendarPutsTheStepPhotoOnItsDay() {
        freshStore()
        val garden = dream("garden")
        // images holds a JSON array with one photo path, dated 2024-03-05 at 10:00.
        NianStore.getInstance().insertStep(Step().apply { dreamId = garden.id; content = "rose"; images = "[\"/pics/rose.jpg\"]"; createAt = seconds(LocalDate.of(2024, 3, 5)) })
        val step = NianStore.getInstance().queryStepByDreamId(garden.id).single()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "photoCalendar").putExtra("dreamId", garden.id)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as BelmeTraFragment
        waitFor { (page.recyclerView.adapter?.itemCount ?: 0) > 0 }
        // tagCache is indexed by the day offset from the page's start date, and that day holds
        // this step's photo.
        val day = ChronoUnit.DAYS.between(page.startDate, LocalDate.of(2024, 3, 5)).toInt()
        assertEquals(nian.so.tools.StepPhoto(step.id, "/pics/rose.jpg"), page.tagCache[day])
        // The adapter shows one row for each page item.
        assertEquals(page.items.size, page.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun randomStepPageShowsAStoredStep() {
        freshStore()
        val garden = dream("garden")
        NianStore.getInstance().insertStep(Step().apply { dreamId = garden.id; content = "water the roses"; createAt = 1L })
        val page = open("randomStep").supportFragmentManager.findFragmentById(R.id.container) as RandomStepFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // With one step stored, the page can only show that step.
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals("water the roses", (page.items.single() as nian.so.helper.StepWithDream).step.content)
    }
}
