package nian.so.tools

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.calendar.CalendarHostFragment
import app.countdown.ui.CalendarPagerFragment
import app.dream.ui3.BaseNianActivity
import app.link.sort.EventListenerAdapter
import app.dream.DreamProgressHelper
import app.types.ObjectPair
import app.util2.AppLogHelper
import androidx.core.os.bundleOf
import nian.so.helper.AppHelpers
import nian.so.App
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.event.CountDownImageEvent
import nian.so.event.HabitImageEvent
import nian.so.event.NianIntEvent
import nian.so.event.NianReviewsEditEvent
import nian.so.event.NianReviewsTagClickEvent
import nian.so.event.SettingEvent
import logging.LoggerHolder
import nian.so.helper.ThemeStore
import nian.so.helper.getFileFromPath
import nian.so.helper.initAppBar
import nian.so.helper.queryAllImage
import nian.so.helper.setStatusBarColor
import nian.so.helper.toMainA
import nian.so.helper.toToolCenter
import nian.so.model.NianStore
import nian.so.model.queryStepById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

class ToolsCenterActivity : BaseNianActivity() {

    /**
     * Set true in onStop and false in onResume; the NianReviewsEditEvent handler uses it so that
     * only a visible instance opens a new screen.
     */
    var stopped = false
    /**
     * Selects the fragment in onCreate and is also the fragment's tag in the container;
     * onBackPressed and the NianIntEvent handler compare against it later, so it must stay the
     * same after onCreate sets it.
     */
    var tag = ""

    /**
     * Falls back to NONE (0) when the launcher passed no "stepId" extra; the read is wrapped by
     * AppHelpers.newLazy rather than done directly.
     */
    val stepIdLazy = AppHelpers.newLazy { intent.getLongExtra("stepId", NONE.toLong()) }
    /**
     * False unless the caller explicitly passes "canEdit"; only the "stepTags" branch uses it.
     */
    val canEditLazy = AppHelpers.newLazy { intent.getBooleanExtra("canEdit", false) }
    /**
     * Filled only by the "stepTags" branch from the intent's "tags" list and then handed to
     * TagFragment as its "tags" argument.
     */
    val tags = ArrayList<String>()

    /**
     * Some branches use this id for another meaning, such as "yearCard2", which takes it as a
     * year.
     */
    val stepId: Long
        get() = stepIdLazy.value

    private val canEdit: Boolean
        get() {
            return canEditLazy.value
        }

    /**
     * Called before building editing screens so that the window shrinks above the soft keyboard
     * and input fields stay visible.
     */
    fun setAdjustResizeMode() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Reads the intent on every access, with no caching, and falls back to NONE (0). Several
     * branches use it as a page id instead of a dream id.
     */
    val dreamId: Long
        get() {
            return intent.getLongExtra("dreamId", NONE.toLong())
        }

    /**
     * Empty when the extra is absent. Branches reuse this free-form extra as a date, a tag name, a
     * crash value or a page name, depending on the tool.
     */
    val date: String
        get() = intent.getStringExtra("date") ?: ""

    /**
     * The home arrow either sends the user to the main screen, for launches marked "launcher", or
     * runs the same back logic as the system back key. The superclass result is returned in both
     * cases.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        @Suppress("NON_EXHAUSTIVE_WHEN")
        when (item.itemId) {
            android.R.id.home -> {

                val from = intent.getStringExtra("come4") ?: ""
                // A launch from outside the app has no app screen under it, so it goes to the main
                // screen and closes this one instead of just popping back.
                if ("launcher" == from) {
                    toMainA()
                    finish()
                } else onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        stopped = false
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    /**
     * Order matters here: the layout must exist before the app bar is set up and before fragments
     * go into R.id.container, and EventBus registration pairs with the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_frame)
        EventBus.getDefault().register(this)
        setStatusBarColor()
        initAppBar("")
        // Tag from the explicit extra; a matching deep link below replaces it.
        tag = intent.getStringExtra("tag") ?: ""
        val action = intent?.action
        val uri = intent?.data
        var actionT = ""
        if (Intent.ACTION_VIEW == action && uri != null) {
            try {
                val scheme = uri.scheme
                val host = uri.host
                val paths = uri.pathSegments
                // The link must have scheme "nian", host "tools" and at least one path segment;
                // only the first segment is used and the rest are ignored.
                if ("nian" == scheme && "tools" == host && paths.size > 0) {
                    actionT = paths[0]
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A recognised link replaces the extra tag, and an unrecognised segment clears it to "",
        // so no fragment is added. A link without a usable segment leaves the extra tag in force.
        if (!actionT.isBlank()) {
            when (actionT) {
                "membership" -> tag = "membership"
                "date" -> tag = "ToolsOfCountDown"
                "color" -> tag = "chinaColor"
                "mood" -> tag = "moodHome"
                "fenronor" -> tag = "fenronor"
                "progress" -> tag = "progress"
                "carton" -> tag = "carton"
                "chat" -> tag = "chat_text"
                "reviews" -> tag = "reviews"
                else -> tag = ""
            }
        }
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // one again here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            // The store's DAO session is started before any tool fragment is created, since
            // several of them query it.
            NianStore.getInstance().initDaoSession()
            // Stays null for an unknown tag, and the screen then shows only the app bar.
            val actionFragment: Fragment?
            when (tag) {
                "reviewSetting" -> actionFragment = app.reviews.ui.ReviewPagesFragment()
                "progressSearch" -> {
                    // The date list is told to keep its own app bar and to start with no date
                    // filter.
                    actionFragment = progress.ui.DateListFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("hideAppBar", false)
                    bundle.putString("date", "")
                    actionFragment.arguments = bundle
                }
                "createItemOfCarton" -> {
                    // Editing screen: resize for the keyboard, then pass the step to edit and its
                    // dream as "pid".
                    setAdjustResizeMode()
                    val pId = dreamId
                    val stepId = stepId
                    val frg = app.carton.ui.CartonEditFragment2()
                    val bundle = Bundle()
                    bundle.putLong("stepId", stepId)
                    bundle.putLong("pid", pId)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "itemOfCartonSort" -> {
                    // This fragment expects its dream under the key "dreamId", while the carton
                    // edit screen above expects it under "pid".
                    val pId = dreamId
                    val frg = app.carton.ui.TagSortFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "cartonSort" -> {
                    val frg = app.carton.ui.SortFragment()
                    val bundle = Bundle()
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "progressSort" -> {
                    actionFragment = progress.ui.ProgressSortFragment()
                }
                "replyList" -> {
                    actionFragment = app.dream.ui2.ReplyListFragment2()
                }
                "randomStep" -> {
                    actionFragment = app.dream.ui2.RandomStepFragment()
                }
                "DataAnalyze" -> actionFragment = app.dream.ui3.TabbedFragment()
                "dreamLock" -> actionFragment = app.dream.ui3.DreamArchiveFragment()
                "ImageSingle" -> {
                    // For this tool the "date" extra carries a name, passed on as "name".
                    val name = date
                    actionFragment = app.dream.ui3.ChildContainerFragment()
                    actionFragment.arguments = bundleOf("name" to name)
                }
                "androidVersion" -> actionFragment = app.dream.ui2.MilestoneFragment()
                "Summary" -> actionFragment = summary.SummaryTabsFragment()
                "exportChatChannel" -> {
                    // Export screen gets both ids plus the id of the view to anchor on, sent as a
                    // string.
                    val stepId = stepId
                    val pId = dreamId
                    val frg = app.actions.ChatSelectFragment()
                    val bundle = Bundle()
                    bundle.putLong("stepId", stepId)
                    bundle.putLong("dreamId", pId)
                    // The progress view that the export shows while it runs.
                    bundle.putString("anchor", R.id.chat_progress.toString())
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "chat_text" -> {
                    // Chat screen has text input, so resize mode is set before it is created.
                    setAdjustResizeMode()
                    actionFragment = app.actions.ChatFragment()
                }
                "HistoryDay" -> {
                    // LocalDate.parse needs an ISO-8601 date such as yyyy-MM-dd and throws for
                    // anything else, including the empty default, so launchers must always send a
                    // real date here.
                    val date = LocalDate.parse(date)
                    val pId = dreamId
                    val frg = app.adapter.TodayInPastFragment()
                    // The parsed LocalDate object goes into the bundle as a value, not as a
                    // string.
                    frg.arguments = bundleOf("date" to date, "dreamId" to pId)
                    actionFragment = frg
                }
                "templateCreate" -> {
                    setAdjustResizeMode()
                    val stepId = stepId
                    val frg = app.template.TemplateEditFragment()
                    val bundle = Bundle()
                    bundle.putLong("stepId", stepId)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "templateHome" -> {
                    actionFragment = app.template.TemplateListFragment2()
                }
                "reminder" -> {
                    actionFragment = app.reminder.ReminderPageFragment()
                }
                "reminderCreate" -> {
                    // This fragment reads its step under the upper-case key "STEP_ID", unlike the
                    // "stepId" key used elsewhere.
                    val stepId = stepId
                    val frg = app.reminder.ReminderEditFragment()
                    val bundle = Bundle()
                    bundle.putLong("STEP_ID", stepId)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "membershipSort" -> {
                    actionFragment = app.membership.ui.DragSortFragment()
                }
                "membershipHide" -> {
                    actionFragment = app.membership.ui.ArchivedMembershipFragment()
                }
                "progressHide" -> {
                    actionFragment = progress.ui.ProgressListFragment()
                }
                "book" -> {
                    // The dream id goes through the fragment's own factory instead of a bundle
                    // built here.
                    actionFragment = nian.so.book.BookBelmeTraFragment.newInstance(dreamId)
                }
                "file" -> actionFragment = nian.so.md.FileListFragment()
                "progressDetail" -> {
                    val pId = dreamId
                    val frg = progress.ui.ProgressDetailFragment()
                    frg.arguments = bundleOf("dreamId" to pId)
                    actionFragment = frg
                }
                "progressCreate" -> {
                    setAdjustResizeMode()
                    val pId = dreamId
                    val frg = progress.ui.ProgressEditFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "progressCalendar" -> {
                    actionFragment = progress.ui.ProgressCalendarFragment()
                }
                "Permissions" -> {
                    actionFragment = app.dream.ui3.AllFilesPermissionFragment()
                }
                "chinaColor" -> {
                    actionFragment = app.colorpick.ColorTabsFragment()
                }
                "colorPalette" -> actionFragment = ColorPaletteFragment.newInstance(intent.getStringExtra("photoPath") ?: "")
                "useTime" -> actionFragment = UseTimeFragment()
                "usePermission" -> {
                    actionFragment = app.dream.ui2.PermissionFragment()
                }
                "menstruation" -> {
                    actionFragment = app.calendar.CalendarHostFragment()
                }
                "import" -> {
                    actionFragment = app.dream.ui2.ImportFragment2()
                }
                "countdown_edit" -> {
                    // Editing an existing countdown passes the dream id; "countdown_new" below
                    // passes only the date extra, as the tag parameter.
                    actionFragment = DreamProgressHelper.newStepTagFragment(dreamId)
                }
                "fenronor" -> {
                    actionFragment = app.fenronor.ui.FenronorTabsFragment()
                }
                "countdown_new" -> {
                    actionFragment = DreamProgressHelper.newStepTagFragment(tag = date)
                }
                "clockTime" -> {
                    val pId = dreamId
                    val frg = app.clock.edit.ClockStatsFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    // "come4" is forced to empty, so the stats screen does not see the caller's
                    // origin.
                    bundle.putString("come4", "")
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "progress" -> {
                    actionFragment = progress.ui.ProgressListFragment2()
                }
                "moodCalendar" -> {
                    val frg = app.mood.MoodCalendarFragment()
                    val bundle = Bundle()
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "carton" -> {
                    actionFragment = app.carton.ui.DreamListFragment()
                }
                "moodHome" -> {
                    actionFragment = app.mood.ColorPickerFragment()
                }
                "moodList" -> {
                    // The date extra selects which day's mood records the list shows.
                    val date = date
                    val frg = app.mood.ColorRecordData()
                    val bundle = Bundle()
                    bundle.putString("date", date)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "StepContentHistory" -> {
                    actionFragment = app.dream.ui2.EditHistoryFragment()
                }
                "StepBrowsingHistory" -> {
                    actionFragment = app.dream.ui2.HistoryFragment()
                }
                "ToolsOfCountDown" -> {
                    actionFragment = app.countdown.ui.CalendarPagerFragment()
                }
                "photoCalendar" -> {
                    val pId = dreamId
                    val frg = app.dream.ui2.BelmeTraFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "widget_todo" -> {
                    actionFragment = app.widget.WidgetStyleFragment()
                }
                "widget_tools" -> {
                    actionFragment = app.widget.WidgetToolsFragment()
                }
                "nianMedia" -> {
                    actionFragment = app.dream.ui2.TabbedFragment()
                }
                "calendarDreams" -> {
                    // Gets an empty arguments bundle, so reads of arguments find a bundle that
                    // holds no keys.
                    actionFragment = app.adapter.DiaryCalendarFragment()
                    val bundle = Bundle()
                    actionFragment.setArguments(bundle)
                }
                "stepTextSize" -> actionFragment = app.dream.ui3.FontSizeEditFragment()
                "tagsChange" -> {
                    val pId = dreamId
                    val frg = app.dream.ui2.StepTagFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "dreamSort" -> {
                    actionFragment = app.action.SortFragment()
                }
                "dreamColor" -> actionFragment = app.action.ColorPickerFragment()
                "linkSort" -> {
                    val pId = dreamId
                    val frg = app.link.sort.LinkSortFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "todoSort" -> {
                    val pId = dreamId
                    val frg = app.step.edit.TodoSortFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "crash" -> {
                    val value = date
                    val frg = CrashFragment()
                    val bundle = Bundle()
                    bundle.putString("value", value)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "membershipStatistics" -> {
                    actionFragment = app.membership.ui.StatsFragment()
                }
                "openSource" -> actionFragment = app.dream.ui3.AboutFragment()
                "tagColorNormal" -> {
                    // tag is the branch name itself here, so tagValue is always "tagColorNormal";
                    // the "tagColorMoney" branch below passes "tagColorMoney" the same way.
                    val colorFrg = app.colorpick.ColorPickFragment()
                    val b = Bundle()
                    val tagValue = tag
                    b.putString("tagValue", tagValue)
                    colorFrg.arguments = b
                    actionFragment = colorFrg
                }
                "tagColorMoney" -> {
                    val colorFrg = app.colorpick.ColorPickFragment()
                    val b = Bundle()
                    val tagValue = tag
                    b.putString("tagValue", tagValue)
                    colorFrg.arguments = b
                    actionFragment = colorFrg
                }
                "moodSetting" -> {
                    actionFragment = app.mood.ColorSettingsFragment()
                }
                "StorageImage" -> {
                    actionFragment = app.dream.ui3.StorageImageFragment()
                    val b = Bundle()
                    b.putBoolean("allPhone", false)
                    b.putLong("dreamId", dreamId)
                    actionFragment.setArguments(b)
                }
                "habitCount" -> {
                    val pId = dreamId
                    val frg = app.habit.ui.HabitCountShowFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    bundle.putString("come4", "")
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "stepEditColor" -> {
                    setAdjustResizeMode()
                    actionFragment = app.dream.ui3.StepColorFragment()
                }
                "moneyBook" -> {
                    val pId = dreamId
                    // Unlike "habitCount" and "clockTime", the money book receives the caller's
                    // real "come4" origin.
                    val come4 = intent.getStringExtra("come4") ?: ""
                    val frg = app.money.ui.MoneyBookFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    bundle.putString("come4", come4)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "moneyAnalysisTagCalendar" -> {
                    val pId = dreamId
                    // The date extra is reused as the tag name whose stats are shown.
                    val tag = date
                    val frg = app.money.ui.TagStatsFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    bundle.putString("tag", tag)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "reviewsTagSort" -> {
                    // Review pages are addressed by Int ids, so the Long extra is narrowed with
                    // toInt before it goes into the bundle.
                    val rId = dreamId.toInt()
                    val frg = app.reviews.ui.PageTagsFragment()
                    frg.arguments = bundleOf("pageId" to rId)
                    actionFragment = frg
                }
                "reviewDistribution" -> {
                    val pId = dreamId
                    // Filled from the event handler on NianReviewsTagClickEvent, which reopens
                    // this activity with the clicked tag in the date extra.
                    val tag = date
                    val frg = app.reviews.ui.ReviewsFragment()
                    val bundle = Bundle()
                    bundle.putLong("pageId", pId)
                    bundle.putString("tag", tag)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "reviews" -> {
                    setAdjustResizeMode()
                    // The launch origin is forwarded so the pager can adjust its behaviour; the
                    // NianIntEvent handler also closes this instance only while it hosts
                    // "reviews".
                    val get = intent.getStringExtra("come4") ?: ""
                    val frg = app.reviews.ui.ReviewsPagerFragment()
                    val bundle = Bundle()
                    bundle.putString("come4", get)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "reviewCardAdd" -> {
                    setAdjustResizeMode()
                    // Opened from the NianReviewsEditEvent handler with the page id in dreamId and
                    // the step in stepId.
                    val pageId = dreamId
                    val sId = stepId
                    val frg = app.reviews.ui.ReviewEditFragment()
                    frg.arguments = bundleOf("pageId" to pageId, "stepId" to sId)
                    actionFragment = frg
                }
                "reviewSearch" -> {
                    actionFragment = app.reviews.ui.SearchReviewsFragment()
                }
                "reviewCalendar" -> {
                    actionFragment = app.reviews.ui.ReviewCalendarFragment()
                }
                "randomNotify" -> {
                    actionFragment = app.dream.ui2.ImportFragment()
                }
                "habitInfoList" -> {
                    val pId = dreamId
                    val date = date
                    val frg = app.habit.ui.HabitCheckinFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    bundle.putString("date", date)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "stepUpdateHour" -> {
                    // Both the shown day and the selected day are today, as ISO strings, and
                    // dreamId -1 is passed instead of a real dream.
                    val now = LocalDate.now()
                    val day = now.toString()
                    val selected = now.toString()
                    val frg = app.adapter.DreamTimelineFragment()
                    val bundle = Bundle()
                    bundle.putString("day", day)
                    bundle.putString("selected", selected)
                    bundle.putLong("dreamId", -1)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "moodAnalytics" -> actionFragment = app.mood.MoodStatsFragment()
                "toolOther" -> actionFragment = app.dream.ui2.ToolsFragment()
                "stepToolbar" -> actionFragment = app.action.ToolbarEditFragment()
                "recent" -> actionFragment = nian.so.recent.RecentSettingFragment()
                "setting_backup" -> actionFragment = app.dream.ui3.ExportFragment()
                "setting_about" -> actionFragment = app.settings.AboutFragment2()
                "setting_info" -> actionFragment = app.settings.ProfileFragment()
                "setting_lab" -> actionFragment = app.settings.LabSettingsFragment()
                "updateYears" -> actionFragment = app.dream.ui2.UpdateYearsFragment()
                "life_box" -> actionFragment = app.dream.ui2.LifeBoxFragment()
                "yearCard2" -> {
                    val pId = dreamId
                    // For this tool the stepId extra carries the year to display.
                    val year = stepId
                    val frg = app.dream.ui2.YearCardFragment()
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    bundle.putLong("year", year)
                    frg.arguments = bundle
                    actionFragment = frg
                }
                "stepTagUse" -> {
                    actionFragment = app.dream.ui2.TagStatsFragment()
                    val pId = dreamId
                    val bundle = Bundle()
                    bundle.putLong("dreamId", pId)
                    actionFragment.arguments = bundle
                }
                "stepTags" -> {
                    // Cleared first so the field never holds tags from an earlier fill. A missing
                    // or empty "tags" extra leaves it empty, and the same list object is then put
                    // into the bundle.
                    tags.clear()
                    val it = intent.getStringArrayListExtra("tags")
                    val deList: Collection<String> = it ?: ArrayList()
                    if (!deList.isEmpty()) {
                        tags.addAll(deList)
                    }
                    val stepId = stepId
                    val canEdit = canEdit
                    val dreamId = dreamId
                    val tagFrg = app.tag.TagFragment()
                    val b = Bundle()
                    b.putStringArrayList("tags", tags)
                    b.putLong("stepId", stepId)
                    b.putLong("dreamId", dreamId)
                    b.putBoolean("canEdit", canEdit)
                    tagFrg.arguments = b
                    actionFragment = tagFrg
                }
                "clock_step_create" -> {
                    // Reads the extra directly, giving the same result as the dreamId getter. The
                    // timer colour falls back to the theme's accent colour when no "color" is
                    // passed.
                    val dreamId = intent.getLongExtra("dreamId", NONE.toLong())
                    val color = intent.getIntExtra("color", ThemeStore.storeAccentColor)
                    val tagFrg = app.action.NewTimerFragment()
                    val b = Bundle()
                    b.putLong("dreamId", dreamId)
                    b.putInt("color", color)
                    tagFrg.arguments = b
                    actionFragment = tagFrg
                }
                "membership" -> actionFragment = app.membership.ui.MembershipFragment()
                "membershipCreate" -> {
                    setAdjustResizeMode()
                    val stepId = stepId
                    val tagFrg = app.membership.ui.MembershipEditFragment()
                    val b = Bundle()
                    b.putLong("stepId", stepId)
                    tagFrg.arguments = b
                    actionFragment = tagFrg
                }
                "buy100" -> actionFragment = app.dream.ui2.PriceTabsFragment()
                "tts" -> {
                    val stepId = stepId
                    val date = date
                    val tagFrg = app.dream.ui2.TtsFragment()
                    val b = Bundle()
                    b.putLong("stepId", stepId)
                    // The date extra goes in under the key "data", not "date".
                    b.putString("data", date)
                    tagFrg.arguments = b
                    actionFragment = tagFrg
                }
                "dream_tag" -> {
                    actionFragment = app.action.TagGroupFragment()
                }
                "stepStyle" -> {
                    actionFragment = app.dream.ui3.ProgressListFragment()
                }
                "moodEdit" -> {
                    // The date extra holds the time of the mood entry being edited.
                    val time = date
                    val stepId = stepId
                    val frag = app.mood.MoodEditFragment()
                    val b = Bundle()
                    b.putLong("stepId", stepId)
                    b.putString("date", time)
                    frag.arguments = b
                    actionFragment = frag
                }
                "NotifyDreamOpen" -> {
                    actionFragment = app.dream.ui3.QuickEntryFragment()
                }
                else -> {
                    // No case matched, so nothing is added to the container.
                    actionFragment = null
                }
            }
            LoggerHolder.logger.log()
            // The fragment is added, not replaced, under the tag string, and with no back stack
            // entry, so back from it reaches onBackPressed with a count of zero.
            if (actionFragment != null) {
                supportFragmentManager
                        .beginTransaction()
                        .add(R.id.container, actionFragment, tag)
                        .commit()
            }
        }
    }

    // if user use my tag
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianReviewsTagClickEvent) {
        // Opens a new tool screen for the clicked tag. The page id and tag are handed over so that
        // the "reviewDistribution" branch reads them back as dreamId and date.
        toToolCenter("reviewDistribution", event.pageId, date = event.tag)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Closes this screen only when it hosts "reviews" and the event carries 106; other values
        // or tools are ignored, because every open instance is subscribed.
        if (tag == "reviews" && event.value == 106) {
            finish()
        }
    }

    // make a card view on a review page,
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianReviewsEditEvent) {
        // Background instances skip the event, so only the visible screen opens the card editor
        // and one event does not open several.
        if (stopped) {
            return
        }
        val dao = NianStore.getInstance()
        // No card editor opens when the step no longer exists in the store.
        if (dao.queryStepById(event.stepId) == null) {
            return
        }
        toToolCenter("reviewCardAdd", event.pageId, stepId = event.stepId)
    }

    /**
     * Unregisters before super so no event reaches a destroyed activity; this pairs with the
     * register call in onCreate.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        // Only index 1 changes the stored theme accent colour and shows a toast; every event,
        // whatever its index, is then posted again as a SettingEvent with the same index and
        // colour for other listeners.
        val colorPick = event.color
        if (event.eventIndex == 1) { // 1 is edit ThemeColor
            ThemeStore.editTheme(this)
                    .accentColor(colorPick)
                    .commit()
            val app = App.instance
            AppLogHelper.showToast(0, "重启后生效")
        }
        EventBus.getDefault().post(SettingEvent(event.eventIndex, colorPick))
    }

    /**
     * Only RESULT_OK results are handled, and each request code is routed separately. 18 is an
     * image pick turned into a file here; 20 and 22 are forwarded as events for countdown and
     * habit screens to consume. super is always called afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 18 && data != null) {
                // When several images come back, only the first one is used; an empty result does
                // nothing.
                val more = queryAllImage(data)
                if (more.size >= 1) {
                    val uri = more.first()
                    @Suppress("UNCHECKED_CAST")
                    val file = getFileFromPath(uri, EventListenerAdapter(15, this) as io.reactivex.functions.Consumer<java.io.File>)
                    addSubscription(file)
                }
            } else if (requestCode == 20) {
                if (data != null) {
                    val event = CountDownImageEvent(data)
                    EventBus.getDefault().post(event)
                }
            } else if (requestCode == 22) {
                if (data != null) {
                    val event = HabitImageEvent(data)
                    EventBus.getDefault().post(event)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Entries in the fragment back stack are popped first. With none, some tools step back inside
     * their own pages before the activity closes; if the container holds a fragment of another
     * type, back does nothing for those tools.
     */
    override fun onBackPressed() {
        val entryCount = supportFragmentManager.backStackEntryCount
        if (entryCount <= 0) {
            if (tag == "ToolsOfCountDown") {
                // go back to the first page before closing
                val pager = supportFragmentManager.findFragmentById(R.id.container)
                if (pager is CalendarPagerFragment) {
                    // For example, on page 3 the first back press jumps to page 0 and only the
                    // next press closes the screen.
                    if (pager.pager.currentItem == 0) {
                        super.onBackPressed()
                    } else {
                        pager.pager.currentItem = 0
                    }
                }
            } else if (tag == "menstruation") {
                // go back to the first page before closing
                val pager = supportFragmentManager.findFragmentById(R.id.container)
                if (pager is CalendarHostFragment) {
                    if (pager.viewPager.currentItem == 0) {
                        super.onBackPressed()
                    } else {
                        // Jumps without animation, unlike the countdown pager above.
                        pager.viewPager.setCurrentItem(0, false)
                    }
                }
            } else if (tag == "file" && (supportFragmentManager.findFragmentById(R.id.container) as? nian.so.md.FileListFragment)?.canBack() == false) {
                // The file list went up one folder.
            } else {
                // Starts the exit transition, then lets the default back handling finish the
                // activity.
                finishAfterTransition()
                super.onBackPressed()
            }
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    companion object {
        /**
         * Default for id extras that were not passed.
         */
        const val NONE = 0
    }
}
