package nian.so.recent

fun RecentDreamShow.getShowName(): String {
    // Type is used as an index into defaultNames and must lie within that list.
    val default = RecentDreamDefaultStore.defaultNames[type]
    // A blank name or one equal to the default falls back to the default, e.g. "" with type 1
    // gives "清单".
    return if (name.isBlank() || name == default) default else name
}

fun StepToolbarShow.getShowName(): String = StepToolbarDefaultStore.defaults[type] ?: ""

/**
 * These values are the keys into StepToolbarDefaultStore maps.
 */
const val StepToolbarTypeOfPaste = 0
const val StepToolbarTypeOfImage = 1
const val StepToolbarTypeOfPhoto = 2
const val StepToolbarTypeOfTag = 3
const val StepToolbarTypeOfAudio = 4
const val StepToolbarTypeOfVideo = 5
const val StepToolbarTypeOfTime = 6
const val StepToolbarTypeOfDate = 7

const val RecentDreamTypeOfNormal = 0
const val RecentDreamTypeOfTodos = 1
const val RecentDreamTypeOfMoney = 2
const val RecentDreamTypeOfHabit = 3
const val RecentDreamTypeOfClock = 4
const val RecentDreamTypeOfIntrospect = 5
