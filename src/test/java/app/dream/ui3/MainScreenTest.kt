/*
 * Robolectric tests for the main activity and its pager pages: the dream grid, the recent-steps
 * list and the about page. Each test seeds a fresh store and opens the activity through openMain
 * with storage access granted. It then polls with waitFor until the views loaded in the background
 * exist, and only then clicks them. It checks which activity, service, dialog or sheet opens, or
 * what changed in the store. nextStartedActivity consumes started intents in order, so each test
 * reads one right after the action that caused it, while peekNextStartedActivity only waits
 * without consuming. waitForRefill covers the grid's refresh on an IO thread, which must finish
 * before any layout reads the list.
 */
package app.dream.ui3

import android.Manifest
import nian.so.idleMain
import nian.so.setupLoaded
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.time.Duration
import nian.so.R
import nian.so.clock.NewClockActivity
import nian.so.event.NewDreamEvent
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepById
import nian.so.model.updateConfig
import nian.so.model.updateDream
import nian.so.view.DreamStepsA
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.MainA
import nian.so.view.NewStepA
import nian.so.tools.ToolsCenterActivity
import nian.so.view.component.MenuBottomSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /** The main screen with storage granted, as after the "Permissions" page. */
    private fun openMain(intent: Intent? = null): MainA {
        val app = RuntimeEnvironment.getApplication()
        // Both the legacy storage permissions and the per-media read permissions are granted, so
        // the grant does not depend on the SDK level the test runs at.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // The all-files access app-op is also set to allowed for this app's uid and package, next
        // to the runtime permissions.
        shadowOf(appOps).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED
        )
        // Registers an external storage directory named "external" before the activity starts.
        ShadowEnvironment.addExternalDir("external")
        // When the intent is null, buildActivity starts the activity with its default intent and
        // no action.
        return Robolectric.buildActivity(MainA::class.java, intent).setupLoaded().get()
    }

    /** Loads run on Dispatchers.IO and finish on the main looper; layout needs the clock to move. */
    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(20), done)

    /**
     * The grid's refresh refills its list on an IO thread and only then tells the list on the main looper: a layout
     * that ran meanwhile would meet a list changing under it, so the main looper waits until the refill is done.
     */
    private fun waitForRefill(page: DreamListFragment2, size: Int) {
        // Idles the main looper first so the posted refresh can begin.
        idleMain()
        val end = System.nanoTime() + Duration.ofSeconds(20).toNanos()
        // Sleeping blocks the test thread, and with it the main looper, while the IO thread
        // refills items. The loop ends when the size matches or at the 20-second deadline, and
        // running past the deadline does not fail the test by itself.
        while (page.items.size != size && System.nanoTime() < end) Thread.sleep(10)
        // Only once items has the expected size is the looper let run, so the adapter's count can
        // catch up with it.
        waitFor { page.recyclerView!!.adapter!!.itemCount == size }
    }

    @Test
    fun newStepShortcutOpensTheStepEditorOnce() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainA::class.java)
            .setAction("nian.so.view.actions.NEWSTEP")
        val main = openMain(intent)
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(NewStepA::class.java.name, started.component?.className)
        // The editor gets -1 rather than a real dream id; if the extra were absent, getLongExtra
        // would return its default of 0 instead.
        assertEquals(-1L, started.getLongExtra("dreamId", 0L))
        // The action is reset to an empty string after it is handled, which is what keeps the
        // editor from opening a second time on the same intent.
        assertEquals("", main.intent.action)
    }

    @Test
    fun eachLauncherShortcutOpensItsPage() {
        freshStore()
        val app = RuntimeEnvironment.getApplication()
        // Finds the shortcuts XML through the activity's android.app.shortcuts meta-data, so the
        // test follows whichever intents the manifest declares.
        val info = app.packageManager.getActivityInfo(ComponentName(app, MainA::class.java), PackageManager.GET_META_DATA)
        val parser = app.resources.getXml(info.metaData.getInt("android.app.shortcuts"))
        val shortcuts = mutableListOf<Intent>()
        // Walks every XML event and turns each intent element into an Intent with its action and
        // target class. Both attributes are read in the android namespace.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "intent") {
                val ns = "http://schemas.android.com/apk/res/android"
                shortcuts += Intent(parser.getAttributeValue(ns, "action"))
                    .setClassName(app, parser.getAttributeValue(ns, "targetClass"))
            }
        }
        // Each shortcut gets its own activity instance, and the result of each mapping is the
        // first activity that instance started.
        val opened = shortcuts.map {
            val main = openMain(it)
            waitFor { shadowOf(main).peekNextStartedActivity() != null }
            // Each screen's grid finishes loading here, so none of its work runs on into the next test.
            waitFor { main.supportFragmentManager.fragments.filterIsInstance<DreamListFragment2>().all { it.titleView?.text?.isNotEmpty() == true } }
            shadowOf(main).nextStartedActivity
        }
        // Follows the XML order: search, then the step editor, then two tool pages that differ
        // only by the tag extra checked below.
        assertEquals(
            listOf(nian.so.view.SearchA::class.java.name, NewStepA::class.java.name) + List(2) { ToolsCenterActivity::class.java.name },
            opened.map { it.component?.className }
        )
        // drop(2) skips the search and editor shortcuts, leaving the two tool pages.
        assertEquals(listOf("ToolsOfCountDown", "chat_text"), opened.drop(2).map { it.getStringExtra("tag") })
    }

    @Test
    fun dreamTilesOpenEachDreamsHomeByItsType() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        store.insertDream(Dream().apply { name = "plan"; tags = "todo" })
        val main = openMain()
        var page: DreamListFragment2? = null
        // Polls until the grid's second tile has a view holder, which needs both dreams loaded and
        // the list laid out. page is reassigned on each poll because the fragment may not exist
        // yet.
        waitFor {
            page = main.supportFragmentManager.fragments.filterIsInstance<DreamListFragment2>().firstOrNull()
            page?.recyclerView?.findViewHolderForAdapterPosition(1) != null
        }
        val list = page!!.recyclerView!!
        // Each tile's position is found from its first dream's name, so the test does not rely on
        // the grid's order.
        val opened = listOf("read", "plan").map { name ->
            val position = page!!.items.indexOfFirst { it.dreams[0].name == name }
            (list.findViewHolderForAdapterPosition(position) as IconTitleViewHolder).rootView.performClick()
            // A tap waits out the double-tap window before it opens the dream.
            waitFor { shadowOf(main).peekNextStartedActivity() != null }
            // Each screen's grid finishes loading here, so none of its work runs on into the next test.
            waitFor { main.supportFragmentManager.fragments.filterIsInstance<DreamListFragment2>().all { it.titleView?.text?.isNotEmpty() == true } }
            shadowOf(main).nextStartedActivity
        }
        assertEquals(DreamStepsA::class.java.name, opened[0].component?.className)
        assertEquals(store.queryDreamByTitle("read")!!.id, opened[0].getLongExtra("dreamId", 0L))
        assertEquals(DreamStepsOfTodoActivity::class.java.name, opened[1].component?.className)
        assertEquals(store.queryDreamByTitle("plan")!!.id, opened[1].getLongExtra("dreamId", 0L))
    }

    @Test
    fun aDreamIconInASmallGroupTileOpensThatDream() {
        val store = freshStore()
        // Both dreams carry a menu JSON with the "work" tag, and the global config declares that
        // tag. Together these make the grid show one group tile at position 0.
        val menu = nian.so.helper.GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(tags = mutableListOf("work")))
        store.insertDream(Dream().apply { name = "read"; sExt2 = menu })
        store.insertDream(Dream().apply { name = "write"; sExt2 = menu })
        store.updateConfig(nian.so.recent.GlobalConfig(dreamTags = mutableListOf(nian.so.recent.DreamTag("work"))))
        val main = openMain()
        var page: DreamListFragment2? = null
        waitFor {
            page = main.supportFragmentManager.fragments.filterIsInstance<DreamListFragment2>().firstOrNull()
            // The is-check is false on null, so this also waits for the fragment, the list and the
            // view holder to exist.
            page?.recyclerView?.findViewHolderForAdapterPosition(0) is StepGroupHolder
        }
        val group = page!!.recyclerView!!.findViewHolderForAdapterPosition(0) as StepGroupHolder
        // The expected target is the group's second dream, whose icon is extraViews[1].
        val second = page!!.items[0].dreams[1]
        group.extraViews[1].performClick()
        // No wait comes before reading the started activity: a group icon click starts the screen
        // at once, unlike a tile tap.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(DreamStepsA::class.java.name, opened.component?.className)
        assertEquals(second.id, opened.getLongExtra("dreamId", 0L))
    }

    @Test
    fun aNewDreamRefreshesTheGridAndADoubleTapOnTheAvatarShowsARandomStep() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        store.insertStep(Step().apply { dreamId = dream.id; content = "page 1"; createAt = 1_700_000_000L })
        val main = openMain()
        var page: DreamListFragment2? = null
        waitFor {
            page = main.supportFragmentManager.fragments.filterIsInstance<DreamListFragment2>().firstOrNull()
            page?.recyclerView?.findViewHolderForAdapterPosition(0) != null
        }
        // The dream is stored first and the event posted after, so the grid's reload reads both
        // dreams.
        store.insertDream(Dream().apply { name = "run" })
        EventBus.getDefault().post(NewDreamEvent(0))
        waitForRefill(page!!, 2)
        // Sorted because tile order is not what this test checks.
        assertEquals(listOf("read", "run"), page!!.items.map { it.dreams[0].name }.sorted())
        // An archived dream leaves the grid when its screen posts that a dream was hidden.
        store.updateDream(store.queryDreamByTitle("run")!!.apply { lock = true })
        // With lock set to true, "run" is archived, and after the hide event the grid must hold
        // only "read".
        EventBus.getDefault().post(nian.so.event.HideDreamEvent(0))
        waitForRefill(page!!, 1)
        assertEquals(listOf("read"), page!!.items.map { it.dreams[0].name })

        val avatar = page!!.requireView().findViewById<View>(R.id.avatar)
        avatar.performClick()
        // Two clicks in a row count as a double tap. Either of two random-step dialogs may appear,
        // so the check accepts both tags.
        avatar.performClick()
        val tags = listOf("RandomStepDialog", "RandomCreateOldSepDialog")
        waitFor { tags.any { main.supportFragmentManager.findFragmentByTag(it) != null } }
        assertTrue(tags.any { main.supportFragmentManager.findFragmentByTag(it) != null })

        // A single tap opens the user's anniversary card instead.
        avatar.performClick()
        // The single tap's card shows only after the double-tap window passes, so the test polls
        // for it.
        waitFor { main.supportFragmentManager.findFragmentByTag("UserInfoDialog") != null }
        assertTrue(main.supportFragmentManager.findFragmentByTag("UserInfoDialog") is AnniversaryFragment)
    }

    @Test
    fun recentStepRowOpensItsDreamAndItsLabelledMenuDeletesIt() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        // Step times are in epoch seconds, hence the division of the millisecond clock by 1000.
        val now = System.currentTimeMillis() / 1000
        store.insertStep(Step().apply { dreamId = dream.id; content = "page 1"; createAt = now; updateAt = now })
        val main = openMain()
        waitFor { main.supportFragmentManager.fragments.any { it is StepListFragment2 } }
        // Index 2 is the recent-steps page, and false switches pages without a smooth scroll.
        main.pager.setCurrentItem(2, false)
        val page = main.supportFragmentManager.fragments.filterIsInstance<StepListFragment2>().single()
        // position() is a function rather than a value because the index is read again after each
        // reload and becomes -1 once the step is gone.
        fun position() = page.items.indexOfFirst { it.step.content == "page 1" }
        waitFor { position() >= 0 && page.recyclerView?.findViewHolderForAdapterPosition(position()) != null }

        val row = page.recyclerView!!.findViewHolderForAdapterPosition(position())!!.itemView
        // The dream's cover opens the dream.
        row.findViewById<View>(R.id.coverImage).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(DreamStepsA::class.java.name, opened.component?.className)
        assertEquals(dream.id, opened.getLongExtra("dreamId", 0L))

        // The time opens the step's menu sheet.
        row.findViewById<View>(R.id.timeText).performClick()
        var sheet: MenuBottomSheetFragment? = null
        // The sheet counts as ready only once its delete item has a click listener, not merely
        // once the fragment exists.
        waitFor {
            sheet = main.supportFragmentManager.findFragmentByTag("MenuBottomSheetFragment") as MenuBottomSheetFragment?
            sheet?.view?.findViewById<View>(R.id.menu_step_delete)?.hasOnClickListeners() == true
        }
        val labels = listOf(R.id.menu_reply, R.id.menu_step_edit, R.id.menu_step_copy, R.id.menu_step_line,
            R.id.menu_step_save, R.id.menu_step_share, R.id.menu_step_delete)
            .map { sheet!!.requireView().findViewById<TextView>(it).text.toString() }
        // Seven labels in the order of the ids above; any change in wording or order fails here.
        assertEquals(listOf("回应", "编辑", "复制", "划线", "制作卡片", "分享", "删除"), labels)
        sheet!!.requireView().findViewById<View>(R.id.menu_step_delete).performClick()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Waits until the step is gone from both the store and the page's items.
        waitFor { store.queryStepByDreamId(dream.id).isEmpty() && position() < 0 }
        assertTrue(store.queryStepByDreamId(dream.id).isEmpty())
        assertEquals(-1, position())
    }

    @Test
    fun aStepOfThisDayInAPastYearShowsTheReviewSnackbarWhichOpensThatDay() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        val yearAgo = org.threeten.bp.LocalDate.now().minusYears(1)
        // Ten in the morning, local time, on this date one year ago, converted to epoch seconds,
        // so the step falls on today's month and day in a past year.
        val at = yearAgo.atTime(10, 0).atZone(org.threeten.bp.ZoneId.systemDefault()).toEpochSecond()
        store.insertStep(Step().apply { dreamId = dream.id; content = "then"; createAt = at; updateAt = at })
        val main = openMain()
        waitFor { main.snackbar.visibility == View.VISIBLE }
        // The message holds the count of such steps, 1 here, and ends in a space.
        assertEquals("往年今日: 1 进展 ", main.snackbar.message.text.toString())

        main.snackbar.action.performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val opened = shadowOf(main).nextStartedActivity
        assertEquals("HistoryDay", opened.getStringExtra("tag"))
        // The date extra is the ISO yyyy-MM-dd text of that day, as LocalDate.toString writes it.
        assertEquals(yearAgo.toString(), opened.getStringExtra("date"))

        // Once a day: the next start on the same day shows no snackbar.
        val again = openMain()
        // 150 idles of 20 ms move the main looper on by 3 seconds, which would give a snackbar
        // time to appear. A plain waitFor does not fit here, because the expected outcome is that
        // nothing shows.
        repeat(150) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertEquals(false, again.reminderEnabled)
        assertTrue(again.snackbar.visibility != View.VISIBLE)
    }

    @Test
    fun startShowsTheThreePagesOnTheDreamGridAndRestartsTheStoredNotification() {
        freshStore()
        // Notification settings are stored in the nianuserinfo preferences. commit writes them
        // synchronously, so they are in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE).edit()
            .putBoolean("notify", true).putString("notifyTitle", "早起").putString("notifyContent", "跑步").commit()
        val main = openMain()
        waitFor { shadowOf(main).peekNextStartedService() != null }
        // The title and content extras must match what was stored.
        val service = shadowOf(main).nextStartedService
        assertEquals(nian.so.view.NianService::class.java.name, service.component?.className)
        assertEquals("早起", service.getStringExtra("title"))
        assertEquals("跑步", service.getStringExtra("content"))
        // The pager opens on index 1 of its pages.
        assertEquals(1, main.pager.currentItem)
        val pages = main.supportFragmentManager.fragments
        assertTrue(pages.any { it is app.settings.AboutFragment })
        assertTrue(pages.any { it is DreamListFragment2 })
        assertTrue(pages.any { it is StepListFragment2 })
    }

    @Test
    fun theGridTitleOpensTheDreamKindChooserAndALongPressRenamesIt() {
        freshStore()
        val main = openMain()
        var page: DreamListFragment2? = null
        waitFor {
            page = main.supportFragmentManager.fragments.filterIsInstance<DreamListFragment2>().firstOrNull()
            page?.titleView != null
        }
        val title = page!!.titleView!!
        title.performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("NewDreamDialog") != null }
        // The chooser is found by the "NewDreamDialog" tag, but it is an instance of
        // SettingsFragment.
        val chooser = main.supportFragmentManager.findFragmentByTag("NewDreamDialog") as SettingsFragment
        // View ids do not match the labels they hold: for example, buttonSettings holds the fifth
        // label and opens the clock activity.
        val kinds = listOf(R.id.layoutFool, R.id.layoutTopic, R.id.layoutBack, R.id.layoutData, R.id.buttonSettings,
            R.id.layoutIcon, R.id.buttonShare).map { chooser.requireView().findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("标准本", "清单本", "记账本", "打卡本", "计时本", "对话本", "网址本"), kinds)
        chooser.requireView().findViewById<View>(R.id.buttonSettings).performClick()
        assertEquals(NewClockActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        // A long press on the same title opens the title dialog, and the test waits until its
        // input view exists.
        title.performLongClick()
        var dialog: AddDreamTitleFragment? = null
        waitFor {
            dialog = main.supportFragmentManager.findFragmentByTag("DreamTitleSettingDialog") as AddDreamTitleFragment?
            dialog?.titleInput != null
        }
        dialog!!.titleInput!!.setText("my year")
        dialog!!.confirmButton!!.performClick()
        // The new title shows on the grid, and getUserAddDreamTitle reads the same value back.
        waitFor { title.text.toString() == "my year" }
        assertEquals("my year", title.text.toString())
        assertEquals("my year", nian.so.helper.getUserAddDreamTitle(main))
    }

    @Test
    fun recentRowsOpenTheirRepliesTheirDetailTheAudioPlayerAndTheVideo() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        val now = System.currentTimeMillis() / 1000
        // This step sets tooBig to true, and it is the one whose expand mark is checked below.
        store.insertStep(Step().apply { dreamId = dream.id; content = "page 1"; createAt = now; updateAt = now; tooBig = true })
        store.insertStep(Step().apply {
            // The step with type 301 is the one whose duration label must open the audio player.
            dreamId = dream.id; content = "voice"; type = 301; images = "a.m4a||2024||5000||12||x"
            createAt = now - 60; updateAt = now - 60
        })
        // The video path lies under external storage, and the file provider URI checked at the end
        // is built from it.
        val video = java.io.File(android.os.Environment.getExternalStorageDirectory(), "nian/v.mp4").path
        store.insertStep(Step().apply {
            // The step with type 201 is the one whose video badge must open a view intent.
            dreamId = dream.id; content = "clip"; type = 201; images = "$video||00:03||1280||720||0"
            createAt = now - 120; updateAt = now - 120
        })
        val main = openMain()
        waitFor { main.supportFragmentManager.fragments.any { it is StepListFragment2 } }
        main.pager.setCurrentItem(2, false)
        val page = main.supportFragmentManager.fragments.filterIsInstance<StepListFragment2>().single()
        // row scrolls the list to the step first, because an off-screen row has no view holder. It
        // returns null while the step is not yet in items.
        fun row(content: String): View? {
            val position = page.items.indexOfFirst { it.step.content == content }
            if (position < 0) return null
            page.recyclerView!!.scrollToPosition(position)
            idleMain()
            return page.recyclerView!!.findViewHolderForAdapterPosition(position)?.itemView
        }
        waitFor { row("page 1") != null && row("voice") != null }
        val text = store.queryStepByDreamId(dream.id).single { it.content == "page 1" }

        row("page 1")!!.findViewById<View>(R.id.label).performClick()
        val replies = shadowOf(main).nextStartedActivity
        assertEquals(nian.so.view.BigStepContentA::class.java.name, replies.component?.className)
        assertEquals(text.id, replies.getLongExtra("stepId", 0L))
        // The label opens the step's detail with its replies shown.
        assertTrue(replies.getBooleanExtra("openReplies", false))

        row("page 1")!!.performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(text.id, detail.getLongExtra("stepId", 0L))
        // The default of true passed to getBooleanExtra means this assertion passes only if the
        // extra was explicitly set to false.
        assertEquals(false, detail.getBooleanExtra("openReplies", true))
        // A long step shows the expand mark, which opens it whole as well.
        val expand = row("page 1")!!.findViewById<View>(R.id.expand_icon)
        assertEquals(View.VISIBLE, expand.visibility)
        expand.performClick()
        assertEquals(text.id, shadowOf(main).nextStartedActivity.getLongExtra("stepId", 0L))

        // The voice row's duration label starts the audio player with that step's id.
        row("voice")!!.findViewById<View>(R.id.duration_tv).performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val player = shadowOf(main).nextStartedActivity
        assertEquals(nian.so.audio.AudioPlayActivity::class.java.name, player.component?.className)
        assertEquals(store.queryStepByDreamId(dream.id).single { it.type == 301 }.id, player.getLongExtra("id", 0L))

        waitFor { row("clip") != null }
        nian.so.md.forgetFileProviderRoots()
        row("clip")!!.findViewById<View>(R.id.video_badge).performClick()
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("video/*", view.type)
        // The video is handed out through the app's file provider authority, not as a raw file
        // path.
        assertEquals("sa.nian.so.fileprovider", view.data?.authority)
    }

    @Test
    fun anImageOfARecentStepOpensTheImageViewerOnThatImage() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        val now = System.currentTimeMillis() / 1000
        store.insertStep(Step().apply {
            // images holds a JSON array of two paths, so clicking the second image view must open
            // the viewer at index 1 with the whole list.
            dreamId = dream.id; content = "garden"; images = "[\"/pics/a.jpg\",\"/pics/b.jpg\"]"; createAt = now; updateAt = now
        })
        val main = openMain()
        waitFor { main.supportFragmentManager.fragments.any { it is StepListFragment2 } }
        main.pager.setCurrentItem(2, false)
        val page = main.supportFragmentManager.fragments.filterIsInstance<StepListFragment2>().single()
        fun position() = page.items.indexOfFirst { it.step.content == "garden" }
        waitFor { position() >= 0 && page.recyclerView?.findViewHolderForAdapterPosition(position()) != null }

        // The cast to StepWithDreamHolder gives access to the row's per-image views.
        val row = page.recyclerView!!.findViewHolderForAdapterPosition(position()) as StepWithDreamHolder
        row.itemViews[1].performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(nian.so.view.ImageVPA::class.java.name, opened.component?.className)
        assertEquals(listOf("/pics/a.jpg", "/pics/b.jpg"), opened.getStringArrayListExtra("list"))
        assertEquals(1, opened.getIntExtra("position", -1))
    }

    @Test
    fun recentStepMenuSheetPinsEditsAndSharesTheStep() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        val dream = store.queryDreamByTitle("read")!!
        val now = System.currentTimeMillis() / 1000
        store.insertStep(Step().apply { dreamId = dream.id; content = "page 1"; createAt = now; updateAt = now })
        val step = store.queryStepByDreamId(dream.id).single()
        val main = openMain()
        waitFor { main.supportFragmentManager.fragments.any { it is StepListFragment2 } }
        main.pager.setCurrentItem(2, false)
        val page = main.supportFragmentManager.fragments.filterIsInstance<StepListFragment2>().single()
        // row is null until the step is both in items and bound to a view holder.
        fun row() = page.items.indexOfFirst { it.step.content == "page 1" }.takeIf { it >= 0 }
            ?.let { page.recyclerView?.findViewHolderForAdapterPosition(it)?.itemView }
        // Opens the sheet from the row's time label and waits until the wanted item is clickable,
        // then clicks it. It then waits for the sheet to close, so the next call gets a fresh
        // sheet.
        fun menu(item: Int) {
            waitFor { row() != null }
            row()!!.findViewById<View>(R.id.timeText).performClick()
            var sheet: MenuBottomSheetFragment? = null
            waitFor {
                sheet = main.supportFragmentManager.findFragmentByTag("MenuBottomSheetFragment") as MenuBottomSheetFragment?
                sheet?.view?.findViewById<View>(item)?.hasOnClickListeners() == true
            }
            sheet!!.requireView().findViewById<View>(item).performClick()
            waitFor { main.supportFragmentManager.findFragmentByTag("MenuBottomSheetFragment") == null }
        }

        menu(R.id.menu_top)
        // Pinning is checked in the store as atTop equal to 1.
        waitFor { store.queryStepById(step.id)!!.atTop == 1 }
        assertEquals(1, store.queryStepById(step.id)!!.atTop)

        menu(R.id.menu_step_edit)
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(NewStepA::class.java.name, edit.component?.className)
        // The editor reads its step from the lower-case "stepid" key, unlike the "stepId" used by
        // the detail screen.
        assertEquals(step.id, edit.getLongExtra("stepid", 0L))

        menu(R.id.menu_step_share)
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // Sharing sends the step's content as plain EXTRA_TEXT.
        assertEquals("page 1", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
