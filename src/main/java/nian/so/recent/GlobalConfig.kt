package nian.so.recent

import androidx.annotation.Keep as ConfigAnnotation

/**
 * Every property has a default, so on the JVM Kotlin also generates a no-argument constructor that
 * fills in every value below. The defaults hold six recent-dream entries numbered 0 to 5 and nine
 * toolbar entries numbered 0 to 8, all passed true. randomDreams and dreamTags are declared
 * MutableList, so callers can add to them in place.
 */
@ConfigAnnotation
data class GlobalConfig(
    var recentDreamsConfig: List<RecentDreamShow> = listOf(
        RecentDreamShow(0, "记本"),
        RecentDreamShow(1, "清单"),
        RecentDreamShow(2, "账本"),
        RecentDreamShow(3, "打卡"),
        RecentDreamShow(4, "计时"),
        RecentDreamShow(5, "对话")
    ),
    var betas: List<Int> = mutableListOf(),
    var stepToolbarConfig: List<StepToolbarShow> = listOf(
        StepToolbarShow(0, true),
        StepToolbarShow(1, true),
        StepToolbarShow(2, true),
        StepToolbarShow(3, true),
        StepToolbarShow(4, true),
        StepToolbarShow(5, true),
        StepToolbarShow(6, true),
        StepToolbarShow(7, true),
        StepToolbarShow(8, true)
    ),
    var dreamTags: MutableList<DreamTag> = mutableListOf(),
    var tagWithDreams: List<TagWithDream> = mutableListOf(),
    var showReplyInStepList: Boolean = true,
    var calendarShortView: Boolean = false,
    var mainHabitStyle: Boolean = false,
    var calendarDayView: Boolean = false,
    var musicBlackList: List<String> = mutableListOf(),
    var homeRecentShowHabit: Boolean = true,
    var homeRecentShowMoney: Boolean = true,
    var homeRecentShowClock: Boolean = true,
    var homeRecentShowIntrospect: Boolean = true,
    var homeRecentShowLink: Boolean = true,
    var chatTextLeftColor: Int = 0,
    var chatTextRightColor: Int = 0,
    var chatTextLeftDarkColor: Int = 0,
    var chatTextRightDarkColor: Int = 0,
    var widgetToolSetting: WidgetToolsSetting = WidgetToolsSetting(),
    var thatDayNotify: Boolean = true,
    var calendarDayViewSize: Int = 0,
    var replyOrder: Boolean = true,
    var randomDreams: MutableList<Long> = mutableListOf(),
    var stepDreamScope: Boolean = false,
    var timelineClock: Boolean = true,
    var habitDialogHide: Boolean = false,
    var reviewExpand: Boolean = false,
    var tagRecent: Boolean = false,
    var reviewsGradient: Boolean = false,
    var hid: Boolean = false,
    var homeRecentShowTodo: Boolean = true,
)
