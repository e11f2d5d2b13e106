package nian.so.model

import android.database.Cursor
import android.text.TextUtils
import nian.so.money.getClockContent
import nian.so.money.getMoneyContent
import nian.so.money.getStepTagShow
import com.google.gson.reflect.TypeToken
import app.habit.ui.HabitReminderUtils
import nian.so.App
import nian.so.date.CountDownItemShow
import nian.so.helper.GsonHelper
import nian.so.helper.ReviewSum
import nian.so.helper.StepWithDream
import nian.so.helper.deleteSingleImageFile
import nian.so.helper.getAudioFrom
import nian.so.helper.getLinkItem
import nian.so.helper.getReviewsCardItem
import nian.so.helper.getTodoGroupOfExpand
import nian.so.helper.getVideoFrom
import nian.so.helper.sameMonthAndDay
import nian.so.helper.timeToLocalDate1000
import nian.so.helper.toSecondOfAtStartOfDay
import nian.so.helper.toSecondOfEndOfDay
import nian.so.helper.updateMedia
import nian.so.model.dao.DreamDao
import nian.so.model.dao.LocalUserDao
import nian.so.model.dao.StepDao
import nian.so.money.MoneyTag
import nian.so.money.StepMoneyContent
import nian.so.event.NianIntEvent
import nian.so.tools.ToolsOfCountDownFragment
import logging.LoggerHolder
import org.greenrobot.eventbus.EventBus
import nian.so.recent.GlobalConfig
import nian.so.reviews.ReviewsConfig
import org.threeten.bp.LocalDate

/**
 * Raw SQL tail that greenDAO appends after its own SELECT. It drops the listed types and any row
 * whose content is NULL or empty, then lets SQLite pick one row with ORDER BY RANDOM() LIMIT 1.
 * queryRandomNotify uses it when no dream is hidden, and queryRandomStep uses it when no dreamId
 * is given.
 */
const val queryRandom1Raw = " WHERE type NOT IN ( 101, 102, 401, 402, 403, 405, 406, 411, 407, 408, 501, 601, 701, 702, 703, 704, 706, 707, 708, 709, 712, 722, 723, 724, 725, 720, 885, 887, 888, 889, 890, 891, 892, 893, 894, 895, 896, 711 ) AND content NOT NULL AND content != \"\" ORDER BY RANDOM() LIMIT 1"

/**
 * Picks one random type 101 step with non-empty content from the given dream, or returns null if
 * there is none. dreamId is written into the SQL text as a number. Because of LIMIT 1, unique()
 * sees at most one row.
 */
fun NianStore.queryRandomTodo(dreamId: Long): Step? {
    checkDao()
    return stepDao.queryRawCreate(
        " WHERE DREAM_ID=$dreamId AND type=101 AND content NOT NULL AND content != \"\" ORDER BY RANDOM() LIMIT 1"
    ).unique()
}


fun NianStore.queryRandomNotify(hideDream: List<Long>): Step? {
    checkDao()
    // An empty hideDream list takes the shared clause, which has no dream filter. Any other list
    // adds a NOT IN over the dream ids.
    return if (hideDream.isEmpty()) {
        stepDao.queryRawCreate(queryRandom1Raw).unique()
    } else {
        // Same type and content filters as queryRandom1Raw, with the hidden dream ids joined by ",
        // " into a NOT IN list. For hideDream [3, 8] the clause begins "WHERE DREAM_ID NOT IN ( 3,
        // 8 ) AND".
        val sql = " WHERE " +
                "DREAM_ID NOT IN ( " + hideDream.joinToString(", ") + " ) AND" +
                " type NOT IN ( 101, 102, 401, 402, 403, 405, 406, 411, 407, 408, 501, 601, 701, 702, 703, 704, 706, 707, 708, 709, 712, 722, 723, 724, 725, 720, 885, 887, 888, 889, 890, 891, 892, 893, 894, 895, 896, 711 ) AND content NOT NULL AND content != \"\" ORDER BY RANDOM() LIMIT 1"
        stepDao.queryRawCreate(sql).unique()
    }
}


/**
 * Takes the 100 newest visible steps by CreateAt whose type is not in the excluded list, then
 * wraps each one with its dream. wrapWithDream skips any step for which no dream is found, so the
 * result can hold fewer than 100 items.
 */
fun NianStore.queryRecentStepAll(): ArrayList<StepWithDream> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .orderDesc(StepDao.Properties.CreateAt)
        .where(StepDao.Properties.Type.notEq(402))
        .where(StepDao.Properties.Type.notEq(407))
        .where(StepDao.Properties.Type.notEq(601))
        .where(StepDao.Properties.Type.notEq(889))
        .where(StepDao.Properties.Type.notEq(702))
        .where(StepDao.Properties.Type.notEq(703))
        .where(StepDao.Properties.Type.notEq(403))
        .where(StepDao.Properties.Type.notEq(704))
        .where(StepDao.Properties.Type.notEq(706))
        .where(StepDao.Properties.Type.notEq(707))
        .where(StepDao.Properties.Type.notEq(708))
        .where(StepDao.Properties.Type.notEq(885))
        .where(StepDao.Properties.Type.notEq(888))
        .where(StepDao.Properties.Type.notEq(887))
        .where(StepDao.Properties.Type.notEq(710))
        .where(StepDao.Properties.Type.notEq(712))
        .where(StepDao.Properties.Type.notEq(711))
        .where(StepDao.Properties.Type.notEq(891))
        .where(StepDao.Properties.Hide.eq(false))
        .limit(100)
        .build().list()
    val dreamSteps = ArrayList<StepWithDream>()
    steps.wrapWithDream(dreamSteps)
    return dreamSteps
}

/**
 * Returns a raw Cursor over visible steps, newest first. It uses the same type exclusions as
 * queryRecentStepAll but a limit of 200. The caller owns the Cursor and must close it.
 */
fun NianStore.queryRecentCursor(): Cursor {
    checkDao()
    val builder = stepDao.queryBuilder()
    builder
        .orderDesc(StepDao.Properties.CreateAt)
        .where(StepDao.Properties.Type.notEq(402))
        .where(StepDao.Properties.Type.notEq(407))
        .where(StepDao.Properties.Type.notEq(601))
        .where(StepDao.Properties.Type.notEq(889))
        .where(StepDao.Properties.Type.notEq(702))
        .where(StepDao.Properties.Type.notEq(703))
        .where(StepDao.Properties.Type.notEq(403))
        .where(StepDao.Properties.Type.notEq(704))
        .where(StepDao.Properties.Type.notEq(706))
        .where(StepDao.Properties.Type.notEq(707))
        .where(StepDao.Properties.Type.notEq(708))
        .where(StepDao.Properties.Type.notEq(885))
        .where(StepDao.Properties.Type.notEq(888))
        .where(StepDao.Properties.Type.notEq(887))
        .where(StepDao.Properties.Type.notEq(710))
        .where(StepDao.Properties.Type.notEq(712))
        .where(StepDao.Properties.Type.notEq(711))
        .where(StepDao.Properties.Type.notEq(891))
        .where(StepDao.Properties.Hide.eq(false))
        .limit(200)
        .build().list()
    return builder.buildCursor().query()
}

/**
 * Counts the visible type 706 steps without loading them.
 */
fun NianStore.queryCountDownSize(): Long {
    checkDao()
    return stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(706))
        .count()
}


/**
 * Updates every given step by primary key in one transaction. Unlike updateSteps, which uses
 * insert-or-replace, this does not insert rows that are missing.
 */
fun NianStore.updateAllStep(steps: ArrayList<Step>) {
    stepDao.updateInTx(steps)
}

/**
 * First year covered by getReviewDates. The look-back reaches every earlier year down to this one.
 */
private const val START_YEAR = 2018

/**
 * Lists today's month and day in each earlier year down to START_YEAR, most recent first. If the
 * current year is START_YEAR + 3, interval is 3 and the list holds today minus 1, 2 and 3 years.
 * In START_YEAR itself the list is empty. minusYears moves 29 February to 28 February in a
 * non-leap year.
 */
fun getReviewDates(): ArrayList<LocalDate> {
    val now = LocalDate.now()
    val interval = now.year - START_YEAR
    val dateList = ArrayList<LocalDate>()
    var index = 1
    while (index <= interval) {
        dateList.add(now.minusYears(index.toLong()))
        index++
    }
    return dateList
}

/**
 * Collects the visible steps of each review date, with their dreams, using offset 0 and a
 * single-day range per date. Newer years come first, following the order of getReviewDates.
 */
fun NianStore.queryReviewStep(): List<StepWithDream> {
    val dateList = getReviewDates()
    val stepList = ArrayList<StepWithDream>()
    for (date in dateList) {
        val list = this.queryAllShowStepWithDreams(date, date, 0)
        stepList.addAll(list)
    }
    return stepList
}

/**
 * Builds the "same day" summary. The step, image, video and audio counts come from steps created
 * on today's month and day in earlier years only. The reply, review and progress counts include
 * items from any year, this one included, whose date has today's month and day.
 */
fun NianStore.queryReview(): ReviewSum {
    // The summary starts with zero values and an empty list and is filled in at the end. With no
    // history it comes back with zeros and the date list.
    val review = ReviewSum(0, 0, 0, 0, 0, 0, 0, arrayListOf())
    val stepList = ArrayList<Step>()
    val dateList = getReviewDates()
    var steps = 0
    for (date in dateList) {
        val list = this.queryAllShowStep(date, date, 0)
        stepList.addAll(list)
        steps += list.size
    }
    var images = 0
    var videos = 0
    var audios = 0
    // A step counts toward media only if its images field is non-empty. A type 201 step adds one
    // to videos and a type 301 step adds one to audios, whatever their images field holds. Any
    // other type adds the length of its JSON array, so images ["a","b"] adds 2 to images.
    for (step in stepList) {
        if (TextUtils.isEmpty(step.images)) {
            continue
        }
        when (step.type) {
            201 -> {
                videos += 1
            }
            301 -> {
                audios += 1
            }
            else -> {
                val list: List<String> = gson.fromJson(
                    step.images,
                    object : TypeToken<ArrayList<String?>?>() {}.type
                )
                images += list.size
            }
        }
    }
    val today = LocalDate.now()
    var replyCount = 0

    //count reply today
    val replyList = this.queryAllReply()
    for (step in replyList) {
        val date = timeToLocalDate1000(step.createAt)
        if (sameMonthAndDay(date, today)) {
            replyCount += 1
        }
    }

    //count card today
    var reviewCount = 0
    // Type 711 cards are matched on the date stored inside their parsed content, not on createAt,
    // so a card can count on a day other than the one it was created.
    val reviewCardList = queryStepByType(711)
    for (step in reviewCardList) {
        val card = step.content.getReviewsCardItem()
        val date = card.date
        if (sameMonthAndDay(date, today)) {
            reviewCount += 1
        }
    }

    //count progress today
    var progressCount = 0
    // Type 712 steps are matched on createAt, in the same way as replies.
    val progressList = queryStepByType(712)
    for (step in progressList) {
        val date = timeToLocalDate1000(step.createAt)
        if (sameMonthAndDay(date, today)) {
            progressCount += 1
        }
    }
    review.steps = steps
    review.images = images
    review.video = videos
    review.audio = audios
    review.dates = dateList
    review.reply = replyCount
    review.review = reviewCount
    review.progress = progressCount
    return review
}

/**
 * All visible type 601 steps, newest first. queryReview counts them by date.
 */
fun NianStore.queryAllReply(): List<Step> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(601))
        .orderDesc(StepDao.Properties.CreateAt)
        .list()
    return steps
}

/**
 * Repairs every step whose sExt1 is set but is not a valid StepMenu. Gson throws on malformed
 * JSON, and the catch then overwrites sExt1 with a default StepMenu serialized to JSON and saves
 * the step. Steps that parse are not written back.
 */
fun NianStore.deleteStepErrorExt1() {
    checkDao()
    val steps = queryAllExtErrorStep()
    if (!steps.isEmpty()) {
        for (step in steps) {
            try {
                GsonHelper.getInstance().fromJson(step.sExt1, StepMenu::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                step.sExt1 = GsonHelper.getInstance().toJson(StepMenu())
                updateStep(step)
            }
        }
    }
}

/**
 * Seeds the default money tags as type 402 steps. The array holds seven name and icon-resource
 * pairs, so the loop runs seven times and reads entries 2*index and 2*index+1. Each tag gets
 * createAt set to now minus index seconds: the first pair is the newest and the seventh is six
 * seconds older, so each tag has a distinct time. Nothing checks for existing tags, so calling
 * this again inserts another full set.
 */
fun initMoneyTags() {
    val defaultArray = arrayOf(
        "支付宝", "round_white_ali_pay",
        "微信", "round_white_wechat_pay_18",
        "衣", "round_white_yifu_18",
        "食", "round_fastfood_white_18",
        "住", "round_hotel_white_18",
        "行", "round_directions_bus_white_18",
        "其它", "round_golf_course_white_18"
    )
    // Timestamps in this table are whole seconds, so the milliseconds are divided by 1000.
    val createAt = System.currentTimeMillis() / 1000L
    for (index in 0 until (defaultArray.size / 2)) {
        val step = Step()
        step.createAt = createAt - index
        step.updateAt = step.createAt
        val tag = MoneyTag(
            defaultArray[2 * index],
            defaultArray[2 * index + 1],
            step.createAt, step.createAt
        )
        val content = GsonHelper.getInstance().toJson(tag)
        step.content = content
        step.type = 402
        // This is a plain function, not an extension, so it reaches the store through getInstance.
        NianStore.getInstance().insertStep(step)
    }
}

/**
 * Deletes every type 402 step, hidden ones included, in one transaction. queryMoneyTags parses
 * each step's content while it sorts, so a malformed tag makes it throw before anything is
 * deleted.
 */
fun NianStore.deleteMoneyTags() {
    checkDao()
    val moneyTags = queryMoneyTags()
    stepDao.deleteInTx(moneyTags)
}

/**
 * Deletes only the dream's visible steps, because queryStepByDreamId filters on Hide false. Each
 * step goes through deleteStep, so its image files are removed and one NianIntEvent(120) is posted
 * per step.
 */
fun NianStore.deleteStepsByDreamId(dreamId: Long) {
    checkDao()
    val dreamSteps = queryStepByDreamId(dreamId)
    if (!dreamSteps.isEmpty()) {
        for (step in dreamSteps) {
            deleteStep(step.id)
        }
    }
}


fun NianStore.deleteMoneyStep(id: Long) {
    checkDao()
    val step = stepDao.loadByRowId(id) ?: return
    if (!TextUtils.isEmpty(step.images)) {
        val images = gson.fromJson<ArrayList<String>>(
            step.images,
            object : TypeToken<ArrayList<String>?>() {}.type
        )
        if (images.isNotEmpty()) {
            for (image in images) {
                val path = image.replace("file://", "")
                deleteSingleImageFile(path)
                updateMedia(App.instance.getApp(), path)
            }
        }
    }
    stepDao.delete(step)
}

/**
 * Same steps as deleteMoneyStep: any image files are removed first, then the row, with no type
 * check and no event.
 */
fun NianStore.deleteTodoStep(id: Long) {
    checkDao()
    val step = stepDao.loadByRowId(id) ?: return
    if (!TextUtils.isEmpty(step.images)) {
        val images = gson.fromJson<ArrayList<String>>(
            step.images,
            object : TypeToken<ArrayList<String>?>() {}.type
        )
        if (images.isNotEmpty()) {
            for (image in images) {
                val path = image.replace("file://", "")
                deleteSingleImageFile(path)
                updateMedia(App.instance.getApp(), path)
            }
        }
    }
    stepDao.delete(step)
}

/**
 * Removes only the row; no files are touched and no event is posted. deleteBoxAutoDelete uses it
 * for step types that carry no media.
 */
fun NianStore.deleteStepById(id: Long) {
    checkDao()
    val step = stepDao.loadByRowId(id) ?: return
    stepDao.delete(step)
}


/**
 * just delete step and its image files, keep all dream
 */
fun NianStore.deleteStep(id: Long) {
    // Images are parsed as a JSON path list only when the type is neither 201 nor 301 and the text
    // contains no "mp3"; those other steps keep their files here. NianIntEvent(120) is posted for
    // every step found, before its row is deleted. A missing row returns early with no event.
    checkDao()
    val step = stepDao.loadByRowId(id) ?: return
    if (!TextUtils.isEmpty(step.images) &&
        (step.type != 201 && step.type != 301)
    ) {
//image
        if (!step.images.contains("mp3")) {
            val images = gson.fromJson<ArrayList<String>>(
                step.images,
                object : TypeToken<ArrayList<String>?>() {}.type
            )
            if (images.isNotEmpty()) {
                for (image in images) {
                    val path = image.replace("file://", "")
                    deleteSingleImageFile(path)
                    updateMedia(App.instance.getApp(), path)
                }
            }
        }
    }
    EventBus.getDefault().post(NianIntEvent(120))
    stepDao.delete(step)
}

/**
 * Does the same file clean-up as deleteStep but neither touches the database nor posts an event,
 * so the caller decides whether and when the row is removed.
 */
fun NianStore.deleteStepImage(step: Step) {
    if (!TextUtils.isEmpty(step.images) &&
        (step.type != 201 && step.type != 301)
    ) {
//image
        if (!step.images.contains("mp3")) {
            val images = gson.fromJson<ArrayList<String>>(
                step.images,
                object : TypeToken<ArrayList<String>?>() {}.type
            )
            if (images.isNotEmpty()) {
                for (image in images) {
                    val path = image.replace("file://", "")
                    deleteSingleImageFile(path)
                    updateMedia(App.instance.getApp(), path)
                }
            }
        }
    }
}

/**
 * Runs a purge that first gathers every list and then deletes. Steps of types 885, 888 and 887 are
 * removed by id with no file work. Steps with no dream, images or content, and every hidden step,
 * go through deleteStep so their images are removed. Last, each hidden dream that is untagged or
 * not tagged "progress" is deleted together with its cover and background files and its visible
 * steps.
 */
fun NianStore.deleteBoxAutoDelete() {
    checkDao()
    val defaultStep = queryAllNullStep()
    val deleted = queryAllDeleteStep()
    val cowBoyInfoList = queryStepByType(885)
    val clockInSign = queryStepByType(888)
    val clockRecord = queryStepByType(887)
    val dreamCover = queryStepByType(707)
    val clockSteps = queryStepByType(703)
    // All lists are read before any delete, so one step can appear in two lists, for example a
    // hidden step with no dream and no content. The second deleteStep then finds no row and
    // returns early.
    val allDeleteSteps = queryAllDreamOfHide()
    if (!cowBoyInfoList.isEmpty()) {
        for (step in cowBoyInfoList) {
            deleteStepById(step.id)
        }
    }
    if (!clockInSign.isEmpty()) {
        for (step in clockInSign) {
            deleteStepById(step.id)
        }
    }
    if (!clockRecord.isEmpty()) {
        for (step in clockRecord) {
            deleteStepById(step.id)
        }
    }
    if (!dreamCover.isEmpty()) {
        for (step in clockRecord) {
            deleteStepById(step.id)
        }
    }
    if (!clockSteps.isEmpty()) {
        for (step in clockRecord) {
            deleteStepById(step.id)
        }
    }
    if (!defaultStep.isEmpty()) {
        for (step in defaultStep) {
            deleteStep(step.id)
        }
    }
    if (!deleted.isEmpty()) {
        for (step in deleted) {
            deleteStep(step.id)
        }
    }
    if (!allDeleteSteps.isEmpty()) {
        // An exception from one dream stops the loop for the dreams after it. The exception is
        // logged and the method returns normally.
        try {
            for (dream in allDeleteSteps) {
                deleteDream(dream.id)
                deleteDreamImage(dream.image, dream.background)
                deleteStepsByDreamId(dream.id)
            }
        } catch (e: Exception) {
            LoggerHolder.logger.logInfo(e)
        }
    }
}

fun deleteDreamImage(image: String?, background: String?) {
    image?.let {
        val realImage = image.replace("file://", "")
        deleteSingleImageFile(realImage)
        updateMedia(App.instance.getApp(), realImage)
    }
    background?.let {
        val realImage = background.replace("file://", "")
        deleteSingleImageFile(realImage)
        updateMedia(App.instance.getApp(), realImage)
    }
}

/**
 * The local user is the row with id 1. A missing row gives null, and so does any exception while
 * loading, after it is printed and its message logged.
 */
fun NianStore.queryUser(): LocalUser? {
    checkDao()
    return try {
        userDao.loadByRowId(1)
    } catch (e: Exception) {
        e.printStackTrace()
        LoggerHolder.logger.logInfo(e.message)
        null
    }
}

/**
 * Reads row 1, sets its image (null is allowed) and writes the row back with insertOrReplace.
 */
fun NianStore.updateUserImage(image: String?) {
    checkDao()
    val user = userDao.loadByRowId(1)
    user.image = image
    userDao.insertOrReplace(user)
}

/**
 * Substring match through LIKE. Any % or _ in image acts as a wildcard, not as a literal
 * character.
 */
fun NianStore.queryUserByImage(image: String): List<LocalUser> {
    checkDao()
    val builder = userDao.queryBuilder()
    return builder.where(LocalUserDao.Properties.Image.like("%${image}%"))
        .list()
}

/**
 * Deletes only the dream row. Its steps and files are left for the caller, as deleteBoxAutoDelete
 * does with its separate calls.
 */
fun NianStore.deleteDream(id: Long) {
    checkDao()
    return dreamDao.deleteByKey(id)
}

/**
 * insertOrReplace overwrites a dream that has the same key, so it also serves to save changes.
 */
fun NianStore.insertDream(dream: Dream?) {
    checkDao()
    dreamDao.insertOrReplace(dream)
}

/**
 * Inserts all dreams in one transaction. A key that already exists makes the insert fail, unlike
 * the single-dream overload.
 */
fun NianStore.insertDream(dreams: ArrayList<Dream>) {
    checkDao()
    dreamDao.insertInTx(dreams)
}



fun NianStore.updateDream(dream: Dream?) {
    checkDao()
    dreamDao.update(dream)
}

/**
 * A null id gives a new, empty Dream instead of null, while a missing row gives null.
 * queryDreamByStepId therefore returns an empty Dream for a step that has no dreamId.
 */
fun NianStore.queryDreamById(id: Long?): Dream? {
    checkDao()
    return if (id != null) dreamDao.loadByRowId(id) else Dream()
}

/**
 * Returns null if the step is missing. Otherwise the result follows queryDreamById for the step's
 * dreamId.
 */
fun NianStore.queryDreamByStepId(id: Long): Dream? {
    checkDao()
    val step: Step = stepDao.loadByRowId(id) ?: return null
    return queryDreamById(step.dreamId)
}

/**
 * Lists visible dreams that have no tags. With deleteTags true, locked dreams are left out.
 * Otherwise they are kept but sorted after unlocked ones, because Lock ascending puts false before
 * true, and then by SortIndex.
 */
fun NianStore.queryAllNormalDream(deleteTags: Boolean = false): List<Dream> {
    checkDao()
    if (deleteTags) {
        val builder = dreamDao.queryBuilder()
        val dreams = builder.where(DreamDao.Properties.Hide.eq(false))
            .where(DreamDao.Properties.Tags.isNull())
            .where(DreamDao.Properties.Lock.eq(false))
            .orderAsc(DreamDao.Properties.SortIndex)
            .build()
            .list()
        return dreams
    } else {
        val builder = dreamDao.queryBuilder()
        val dreams = builder.where(DreamDao.Properties.Hide.eq(false))
            .where(DreamDao.Properties.Tags.isNull())
            .orderAsc(DreamDao.Properties.Lock)
            .orderAsc(DreamDao.Properties.SortIndex)
            .build()
            .list()
        return dreams
    }
}

/**
 * In SQL a NULL tag fails Tags != 'progress', so the whereOr adds Tags IS NULL to keep untagged
 * dreams in the wider count. With onlyNormal, only untagged dreams are counted.
 */
fun NianStore.queryAllDreamCount(onlyNormal: Boolean = false): Long {
    checkDao()
    val count = if (onlyNormal) {
        dreamDao.queryBuilder()
            .where(DreamDao.Properties.Hide.eq(false))
            .where(DreamDao.Properties.Tags.isNull)
            .buildCount()
            .count()
    } else {
        dreamDao.queryBuilder()
            .where(DreamDao.Properties.Hide.eq(false))
            .whereOr(
                DreamDao.Properties.Tags.isNull,
                DreamDao.Properties.Tags.notEq("progress")
            )
            .buildCount()
            .count()
    }
    return count
}

/**
 * Visible dreams tagged "habit", in SortIndex order, locked ones included.
 */
fun NianStore.queryAllDreamOfHabit(): List<Dream> {
    checkDao()
    return dreamDao.queryBuilder()
        .where(DreamDao.Properties.Hide.eq(false))
        .where(DreamDao.Properties.Tags.eq("habit"))
        .orderAsc(DreamDao.Properties.SortIndex).build().list()
}

/**
 * Every visible step whose type is not in the excluded list, newest by CreateAt first, with no
 * limit. Unlike the recent queries, types 101 and 102 are excluded as well.
 */
fun NianStore.queryAllShowStep(): List<Step> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .orderDesc(StepDao.Properties.CreateAt)
        .where(StepDao.Properties.Type.notEq(101))
        .where(StepDao.Properties.Type.notEq(102))
        .where(StepDao.Properties.Type.notEq(402))
        .where(StepDao.Properties.Type.notEq(407))
        .where(StepDao.Properties.Type.notEq(601))
        .where(StepDao.Properties.Type.notEq(889))
        .where(StepDao.Properties.Type.notEq(702))
        .where(StepDao.Properties.Type.notEq(703))
        .where(StepDao.Properties.Type.notEq(403))
        .where(StepDao.Properties.Type.notEq(704))
        .where(StepDao.Properties.Type.notEq(706))
        .where(StepDao.Properties.Type.notEq(707))
        .where(StepDao.Properties.Type.notEq(708))
        .where(StepDao.Properties.Type.notEq(885))
        .where(StepDao.Properties.Type.notEq(888))
        .where(StepDao.Properties.Type.notEq(887))
        .where(StepDao.Properties.Type.notEq(710))
        .where(StepDao.Properties.Type.notEq(712))
        .where(StepDao.Properties.Type.notEq(891))
        .where(StepDao.Properties.Hide.eq(false))
        .build()
        .list()
    return steps
}

/**
 * A dreamId of zero or below adds no dream filter, so steps of all dreams are returned. Unlike
 * queryAllShowStep, types 101, 102 and 706 are kept.
 */
fun NianStore.queryAllImagesStep(dreamId: Long): List<Step> {
    checkDao()
    val builder = stepDao.queryBuilder()
        .orderDesc(StepDao.Properties.CreateAt)
        .where(StepDao.Properties.Type.notEq(402))
        .where(StepDao.Properties.Type.notEq(407))
        .where(StepDao.Properties.Type.notEq(601))
        .where(StepDao.Properties.Type.notEq(889))
        .where(StepDao.Properties.Type.notEq(702))
        .where(StepDao.Properties.Type.notEq(703))
        .where(StepDao.Properties.Type.notEq(403))
        .where(StepDao.Properties.Type.notEq(704))
        .where(StepDao.Properties.Type.notEq(707))
        .where(StepDao.Properties.Type.notEq(708))
        .where(StepDao.Properties.Type.notEq(885))
        .where(StepDao.Properties.Type.notEq(888))
        .where(StepDao.Properties.Type.notEq(887))
        .where(StepDao.Properties.Type.notEq(710))
        .where(StepDao.Properties.Type.notEq(712))
        .where(StepDao.Properties.Type.notEq(891))
        .where(StepDao.Properties.Hide.eq(false))
    if (dreamId > 0) {
        builder.where(StepDao.Properties.DreamId.eq(dreamId))
    }
    return builder.build().list()
}

/**
 * Returns visible steps that have a dreamId and whose createAt, in seconds, falls in the inclusive
 * range from the start of first to the end of last. Both bounds come from toSecondOfAtStartOfDay
 * and toSecondOfEndOfDay with offset. Pinned steps (AtTop descending) come first, then the highest
 * id. A filterDream above zero limits the result to that dream; -1 or 0 means all dreams. No type
 * is excluded.
 */
fun NianStore.queryAllShowStep(
    first: LocalDate,
    last: LocalDate,
    offset: Long,
    filterDream: Long = -1
): List<Step> {
    checkDao()
    val s0 = first.toSecondOfAtStartOfDay(offset)
    val s1 = last.toSecondOfEndOfDay(offset)
    val result = if (filterDream > 0) {
        val neededList = stepDao
            .queryBuilder()
            .where(StepDao.Properties.Hide.eq(false))
            .where(StepDao.Properties.CreateAt.ge(s0), StepDao.Properties.CreateAt.le(s1))
            .where(StepDao.Properties.DreamId.isNotNull)
            .where(StepDao.Properties.DreamId.eq(filterDream))
            .orderDesc(StepDao.Properties.AtTop)
            .orderDesc(StepDao.Properties.Id)
            .list()
        neededList
    } else {
        val neededList = stepDao
            .queryBuilder()
            .where(StepDao.Properties.Hide.eq(false))
            .where(StepDao.Properties.CreateAt.ge(s0), StepDao.Properties.CreateAt.le(s1))
            .where(StepDao.Properties.DreamId.isNotNull)
            .orderDesc(StepDao.Properties.AtTop)
            .orderDesc(StepDao.Properties.Id)
            .list()
        neededList
    }
    return result
}

/**
 * Uses the same date window as queryAllShowStep, but excludes types 402, 407 and 712, orders by id
 * only and returns wrapped items. Each dream is loaded once and kept in dreamMap. localDateSet
 * flags the first item of each local date in result order.
 */
fun NianStore.queryAllShowStepOfDream(
    first: LocalDate,
    last: LocalDate,
    offset: Long,
    filterDream: Long
): List<StepWithDream> {
    checkDao()
    val s0 = first.toSecondOfAtStartOfDay(offset)
    val s1 = last.toSecondOfEndOfDay(offset)
    val stepBuilder = stepDao.queryBuilder()
    stepBuilder.where(StepDao.Properties.Hide.eq(false))
    stepBuilder.where(StepDao.Properties.Type.notEq(402))
    stepBuilder.where(StepDao.Properties.Type.notEq(407))
    stepBuilder.where(StepDao.Properties.Type.notEq(712))
    stepBuilder.where(
        StepDao.Properties.CreateAt.ge(s0), StepDao.Properties.CreateAt.le(s1)
    )
    if (filterDream > 0) {
        stepBuilder.where(StepDao.Properties.DreamId.eq(filterDream))
    }
    stepBuilder.where(StepDao.Properties.DreamId.isNotNull)
    stepBuilder.orderDesc(StepDao.Properties.Id)
    val stepList = stepBuilder.list()

    val stepWithDreams = ArrayList<StepWithDream>()
    val localDateSet = HashSet<LocalDate>()
    if (stepList.isEmpty()) {
        return stepWithDreams
    }
    val dreamMap = HashMap<Long, Dream>()
    for (step in stepList) {
        // The cache is read with step.dreamId and filled under the loaded dream's id. These are
        // the same key here, because the isNotNull filter guarantees every step has a dreamId.
        val dream: Dream? = dreamMap[step.dreamId]
            ?: queryDreamByStepId(step.id)?.also {
                dreamMap[it.id] = it
            }
        dream?.let {
            stepWithDreams.add(wrapStepWithDream(step, dream, localDateSet))
        }
    }
    return stepWithDreams
}

fun wrapStepWithDream(
    step: Step, dream: Dream, localDateSet: HashSet<LocalDate>
): StepWithDream {
    val localDate = timeToLocalDate1000(step.createAt)
    val first = !localDateSet.contains(localDate)
    val menu = step.getStepMenu()
    val images = step.getStepImages()
    localDateSet.add(localDate)
    return StepWithDream(step, dream, menu, images, dream.getTodoGroupOfExpand(), localDate, first)
}

fun wrapStepWithDream(
    step: Step, dream: Dream, localDateSet: HashSet<LocalDate>,
    expandTodoGroup: Boolean
): StepWithDream {
    val localDate = timeToLocalDate1000(step.createAt)
    val first = !localDateSet.contains(localDate)
    val menu = step.getStepMenu()
    val images = step.getStepImages()
    localDateSet.add(localDate)
    return StepWithDream(step, dream, menu, images, expandTodoGroup, localDate, first)
}

/**
 * Recomputes isFirst for an item that is already wrapped, against a set the caller shares across a
 * list. This lets a list be flagged again after items are merged or reordered. The set must start
 * empty for the first item to be flagged.
 */
fun updateFirst(step: StepWithDream, localDateSet: HashSet<LocalDate>) {
    val localDate = timeToLocalDate1000(step.step.createAt)
    val first = !localDateSet.contains(localDate)
    localDateSet.add(localDate)
    step.isFirst = first
}

/**
 * Appends to result instead of returning a new list. Dreams are found through queryDreamByStepId,
 * which loads the step again and then its dream, and are cached by id. An empty Dream built for a
 * null dreamId has a null id and is not cached. Steps whose lookup returns null are skipped. The
 * first-of-date set is local, so each call starts fresh.
 */
fun List<Step>.wrapWithDream(result: MutableList<StepWithDream>) {
    if (isEmpty()) {
        return
    }
    val dreamMap = HashMap<Long, Dream>()
    val set = HashSet<LocalDate>()
    for (step in this) {
        val dream: Dream? = dreamMap[step.dreamId]
            ?: NianStore.getInstance().queryDreamByStepId(step.id)?.also {
                if (it.id != null) {
                    dreamMap[it.id] = it
                }
            }
        dream?.let {
            result.add(
                wrapStepWithDream(step, dream, set)
            )
        }
    }
}

/**
 * Flags first by comparing only with the date of the previous item added, not with a set, so one
 * date can be first more than once. For pinned steps sorted ahead of the rest, dates A, B, A give
 * true, true, true, where wrapWithDream would give true, true, false.
 */
fun List<Step>.wrapWithDreamHasTop(result: MutableList<StepWithDream>) {
    if (isEmpty()) {
        return
    }
    val dreamMap = HashMap<Long, Dream>()
    var lastLocalDate: LocalDate? = null
    for (step in this) {
        val dream: Dream? = dreamMap[step.dreamId]
            ?: NianStore.getInstance().queryDreamByStepId(step.id)?.also {
                if (it.id != null) {
                    dreamMap[it.id] = it
                }
            }
        dream?.let {
            val localDate = timeToLocalDate1000(step.createAt)
            var first = true
            if (lastLocalDate != null) {
                first = lastLocalDate != localDate
            }
            val menu = step.getStepMenu()
            val images = step.getStepImages()
            val expandTodo = dream.getTodoGroupOfExpand()
            result.add(StepWithDream(step, dream, menu, images, expandTodo, localDate, first))
            lastLocalDate = localDate
        }
    }
}

/**
 * Parses the type data of every item in place. Items are changed, not copied.
 */
fun List<StepWithDream>.useData() {
    if (isEmpty()) {
        return
    }
    for (item in this) {
        useItemData(item)
    }
}

/**
 * parses the step content or files into the item's data, by step type
 */
fun useItemData(dream: StepWithDream?) {
    if (dream == null) {
        return
    }
    // Types other than 501, 401, 701, 201, 301 and 408 leave data unchanged. For 201 and 301 the
    // data is read from the images field, not from content.
    when (dream.step.type) {
        501 -> {
            dream.data = HabitReminderUtils.parseStepContent(dream.step.content)
        }
        401 -> {
            val content: StepMoneyContent = dream.step.content.getMoneyContent()
            // The stored tag string is split on commas and blank pieces are dropped. For example,
            // "a,,b, " becomes [a, b].
            val tags = content.tags.split(",").filter { !it.isBlank() }
            // The menu tags are replaced, not merged, so the tags stored in the money content
            // override anything the menu held.
            dream.stepMenu.tags.clear()
            dream.stepMenu.tags.addAll(tags)
            dream.data = content
        }
        701 -> {
            dream.data = dream.step.content.getClockContent()
        }
        201 -> {
            dream.data = getVideoFrom(dream.step.images)
        }
        301 -> {
            dream.data = getAudioFrom(dream.step.images)
        }
        408 -> {
            dream.data = getLinkItem(dream.step.content)
        }
    }
}

/**
 * Visible steps of one type, highest id first, each with its dream. Steps whose dream lookup
 * returns null are left out.
 */
fun NianStore.queryStepWithDreamByType(type: Int): List<StepWithDream> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(type))
        .orderDesc(StepDao.Properties.Id)
        .list()
    val dreamSteps = ArrayList<StepWithDream>()
    steps.wrapWithDream(dreamSteps)
    return dreamSteps
}

/**
 * Visible steps of one type, highest id first, without dreams. The review counts and the purge
 * routine use it.
 */
fun NianStore.queryStepByType(type: Int): List<Step> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(type))
        .orderDesc(StepDao.Properties.Id)
        .list()
    return steps
}


/**
 * Splits the search on single spaces and adds one Content LIKE '%key%' condition per piece, all
 * joined with AND. For example, "cat hat" returns steps containing both words in any order. Two
 * spaces in a row yield an empty piece whose pattern %% matches any non-null content. SQLite's
 * LIKE ignores case only for ASCII letters.
 */
fun NianStore.queryStepByContent(str: String): ArrayList<StepWithDream> {
    checkDao()
    val queryList = str.split(" ")
    val stepBuilder = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.notEq(402))
        .where(StepDao.Properties.Type.notEq(706))
        .where(StepDao.Properties.Type.notEq(707))
        .where(StepDao.Properties.Type.notEq(708))
        .where(StepDao.Properties.Type.notEq(709))
        .where(StepDao.Properties.Type.notEq(711))
        .where(StepDao.Properties.Type.notEq(712))
        .where(StepDao.Properties.Type.notEq(889))
        .where(StepDao.Properties.Type.notEq(890))
        .where(StepDao.Properties.Type.notEq(712))
        .where(StepDao.Properties.Type.notEq(407))
        .where(StepDao.Properties.Type.notEq(891))
    // Newest CreateAt first. The results are then wrapped with their dreams and their type data is
    // parsed, ready for display.
    stepBuilder.orderDesc(StepDao.Properties.CreateAt)
    for (key in queryList) {
        stepBuilder.where(StepDao.Properties.Content.like("%$key%"))
    }

    val steps = stepBuilder
        .list()
    val dreamSteps = ArrayList<StepWithDream>()
    steps.wrapWithDream(dreamSteps)
    dreamSteps.useData()
    return dreamSteps
}

/**
 * Visible steps whose images text contains str, highest id first. str is a LIKE pattern, so % and
 * _ act as wildcards.
 */
fun NianStore.queryStepByImageContent(str: String): List<Step> {
    checkDao()
    val stepBuilder = stepDao.queryBuilder()
        .where(StepDao.Properties.Images.like("%$str%"))
        .where(StepDao.Properties.Hide.eq(false))
        .orderDesc(StepDao.Properties.Id)
    val steps = stepBuilder.list()
    return steps
}

/**
 * The same substring search applied to the content of visible type 710 steps.
 */
fun NianStore.queryStepByMDImageContent(str: String): List<Step> {
    checkDao()
    val stepBuilder = stepDao.queryBuilder()
        .where(StepDao.Properties.Content.like("%$str%"))
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(710))
        .orderDesc(StepDao.Properties.Id)
    val steps = stepBuilder.list()
    return steps
}

/**
 * Loads any step by row id, hidden ones included, or returns null.
 */
fun NianStore.queryStepById(id: Long): Step? {
    checkDao()
    return stepDao.loadByRowId(id)
}

/**
 * With topFirst, pinned steps (AtTop descending) come first and CreateAt orders the steps within
 * each group; otherwise only CreateAt orders them. greenDAO applies orderings in the order they
 * are added, so AtTop must be added before CreateAt.
 */
fun NianStore.queryStepByDreamId(
    dreamId: Long,
    asc: Boolean = false,
    topFirst: Boolean = true
): List<Step> {
    checkDao()
    val builder = if (topFirst) {
        stepDao.queryBuilder().orderDesc(StepDao.Properties.AtTop)
    } else {
        stepDao.queryBuilder()
    }
    if (asc) {
        builder.orderAsc(StepDao.Properties.CreateAt)
    } else {
        builder.orderDesc(StepDao.Properties.CreateAt)
    }
    return builder.where(StepDao.Properties.DreamId.isNotNull)
        .where(StepDao.Properties.DreamId.eq(dreamId))
        .where(StepDao.Properties.Hide.eq(false))
        .list()
}

/**
 * Visible steps of the dream, oldest first, with no pinning order.
 */
fun NianStore.queryStepByDreamIdRe(dreamId: Long): List<Step> {
    checkDao()
    return stepDao.queryBuilder()
        .where(StepDao.Properties.DreamId.isNotNull)
        .where(StepDao.Properties.DreamId.eq(dreamId))
        .where(StepDao.Properties.Hide.eq(false))
        .orderAsc(StepDao.Properties.CreateAt)
        .list()
}

/**
 * Visible steps of the dream, newest first, wrapped with the dream. Type data is not parsed here.
 */
fun NianStore.queryStepWithDream(dreamId: Long): List<StepWithDream> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.DreamId.isNotNull)
        .where(StepDao.Properties.DreamId.eq(dreamId))
        .where(StepDao.Properties.Hide.eq(false))
        .orderDesc(StepDao.Properties.CreateAt)
        .list()
    val dreamSteps = ArrayList<StepWithDream>()
    steps.wrapWithDream(dreamSteps)
    return dreamSteps
}

/**
 * A null or non-positive dreamId means every dream. Pinned steps always lead, and asc decides the
 * CreateAt direction after them. Type 407 is always excluded. hasTop picks wrapWithDreamHasTop,
 * which flags first-of-date by comparing neighbours only; otherwise wrapWithDream is used. Type
 * data is parsed before return.
 */
fun NianStore.queryStepWithDreamBy(
    dreamId: Long?,
    asc: Boolean,
    hasTop: Boolean = false
): ArrayList<StepWithDream> {
    checkDao()
    val builder = stepDao.queryBuilder()
    if (asc) {
        builder.orderDesc(StepDao.Properties.AtTop).orderAsc(StepDao.Properties.CreateAt)
    } else {
        builder.orderDesc(StepDao.Properties.AtTop).orderDesc(StepDao.Properties.CreateAt)
    }
    builder.where(StepDao.Properties.Type.notEq(407))
    if (dreamId != null && dreamId > 0) {
        builder.where(StepDao.Properties.DreamId.eq(dreamId))
    }
    val steps = builder.where(StepDao.Properties.Hide.eq(false)).build().list()
    val dreamSteps = ArrayList<StepWithDream>()
    if (steps.isEmpty()) {
        dreamSteps.useData()
    } else {
        if (hasTop) {
            steps.wrapWithDreamHasTop(dreamSteps)
        } else {
            steps.wrapWithDream(dreamSteps)
        }
        dreamSteps.useData()
    }
    return dreamSteps
}

/**
 * Returns null if either the step or its dream is missing. A fresh date set makes the single
 * item's isFirst true.
 */
fun NianStore.queryBigStepById(id: Long): StepWithDream? {
    checkDao()
    val step = stepDao.loadByRowId(id) ?: return null
    val dream: Dream = dreamDao.loadByRowId(step.dreamId) ?: return null
    return wrapStepWithDream(step, dream, localDateSet = HashSet())
}

/**
 * Wraps every visible type 706 step without loading dreams. All items share one placeholder Dream
 * with id -1, one empty StepMenu and one empty image list, so changing the menu of one item
 * changes it for all. Each item's display value comes from ToolsOfCountDownFragment.map with
 * today's date. Its date is today and its first flag is false.
 */
fun NianStore.queryAllShowTimeStep2(): List<StepWithDream> {
    val steps = NianStore.getInstance().queryStepByType(706)
    if (steps.isEmpty()) {
        return arrayListOf()
    }
    val dreamSteps = ArrayList<StepWithDream>()
    val dream = Dream()
    dream.id = -1
    val menu = StepMenu()
    val images = arrayListOf<String>()
    val now = LocalDate.now()
    val lastShowDate = LocalDate.now()
    return steps.map { step ->
        val show = ToolsOfCountDownFragment.map(lastShowDate, step)
        StepWithDream(
            step,
            dream,
            menu,
            images,
            false,
            now,
            false,
            0L,
            show
        )
    }
}

/**
 * Same date window as queryAllShowStep with offset, but without a dream filter and excluding types
 * 402, 407 and 712. Steps are wrapped with their dreams, pinned first and then by id.
 */
fun NianStore.queryAllShowStepWithDreams(
    first: LocalDate,
    last: LocalDate,
    offset: Long
): List<StepWithDream> {
    checkDao()
    val s0 = first.toSecondOfAtStartOfDay(offset)
    val s1 = last.toSecondOfEndOfDay(offset)
    val stepBuilder = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.CreateAt.ge(s0), StepDao.Properties.CreateAt.le(s1))
        .where(StepDao.Properties.DreamId.isNotNull)
        .where(StepDao.Properties.Type.notEq(402))
        .where(StepDao.Properties.Type.notEq(407))
        .where(StepDao.Properties.Type.notEq(712))
    stepBuilder.orderDesc(StepDao.Properties.AtTop).orderDesc(StepDao.Properties.Id)
    val steps = stepBuilder.list()
    val dreamSteps = ArrayList<StepWithDream>()
    steps.wrapWithDream(dreamSteps)
    return dreamSteps
}

/**
 * Keeps GlobalConfig as JSON in the newest visible type 889 step. If there is none, a new step is
 * inserted with createAt now. Otherwise the one with the highest id gets the new content and
 * updateAt. queryGlobalConfig reads that same row, so any older type 889 rows are ignored.
 */
fun NianStore.updateConfig(config: GlobalConfig) {
    checkDao()
    val config1 = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(889))
        .orderDesc(StepDao.Properties.Id)
        .list()
    val content = GsonHelper.getInstance().toJson(config)
    val now = System.currentTimeMillis() / 1000
    if (config1.isEmpty()) {
        val step = Step()
        step.createAt = now
        step.content = content
        step.type = 889
        NianStore.getInstance().insertStep(step)
    } else {
        NianStore.getInstance().updateStep(
            config1[0].also {
                it.updateAt = now
                it.content = content
            }
        )
    }
}

/**
 * Returns a default GlobalConfig when no visible type 889 step exists. Otherwise it parses the
 * content of the one with the highest id.
 */
fun NianStore.queryGlobalConfig(): GlobalConfig {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(889))
        .orderDesc(StepDao.Properties.Id)
        .list()
    if (steps.isEmpty()) {
        return GlobalConfig()
    }
    val content = steps[0].content
    val config = GsonHelper.getInstance().fromJson(content, GlobalConfig::class.java)
    return config
}

/**
 * All visible type 890 steps, highest id first. queryReviewsConfig reads only the first of them.
 */
fun NianStore.queryReviewConfigStep(): List<Step> {
    checkDao()
    val res = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(890))
        .orderDesc(StepDao.Properties.Id)
        .list()
    return res
}

/**
 * insertOrReplaceInTx replaces rows whose key already exists and inserts the rest, all in one
 * transaction.
 */
fun NianStore.updateMutableListSteps(steps: List<Step>) {
    stepDao.insertOrReplaceInTx(steps)
}

/**
 * Same insert-or-replace transaction as updateMutableListSteps, for an ArrayList argument.
 */
fun NianStore.updateSteps(steps: ArrayList<Step>) {
    stepDao.insertOrReplaceInTx(steps)
}

/**
 * Parses the type 890 step with the highest id into ReviewsConfig, or returns a default one when
 * there is none.
 */
fun NianStore.queryReviewsConfig(): ReviewsConfig {
    checkDao()
    val config1 = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(890))
        .orderDesc(StepDao.Properties.Id)
        .list()
    if (config1.isEmpty()) {
        return ReviewsConfig()
    }
    val config =
        GsonHelper.getInstance().fromJson(config1[0].content, ReviewsConfig::class.java)
    return config
}

/**
 * insertOrReplace, so a step with no matching row is inserted, not rejected.
 */
fun NianStore.updateStep(step: Step?) {
    stepDao.insertOrReplace(step)
}

/**
 * Returns the row id greenDAO assigns to the new step.
 */
fun NianStore.insertStep(step: Step?): Long {
    return stepDao.insert(step)
}

/**
 * Inserts all steps in one transaction.
 */
fun NianStore.insertStep(steps: ArrayList<Step>) {
    stepDao.insertInTx(steps)
}

/**
 * Visible dreams that are untagged or not tagged "progress", unlocked before locked, then by
 * SortIndex.
 */
fun NianStore.queryAllDream(): List<Dream> {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
    return dreamBuilder.where(DreamDao.Properties.Hide.eq(false))
        .whereOr(
            DreamDao.Properties.Tags.isNull,
            DreamDao.Properties.Tags.notEq("progress")
        )
        .orderAsc(DreamDao.Properties.Lock)
        .orderAsc(DreamDao.Properties.SortIndex)
        .build()
        .list()
}

/**
 * Visible steps of the given dream, newest first. The eq filter on dreamId matches only rows with
 * that exact id.
 */
fun NianStore.queryAllStepByDreamId(dreamId: Long?, justShow: Boolean = true): List<Step> {
    checkDao()
    val stepBuilder = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.DreamId.isNotNull)
    val steps = stepBuilder.where(StepDao.Properties.DreamId.eq(dreamId))
        .orderDesc(StepDao.Properties.CreateAt)
        .list()
    return steps
}

/**
 * For each visible step of the dream, deleteStepImage removes the image files and then deleteStep
 * deletes the row and posts its event.
 */
fun NianStore.queryAllStepByDreamIdAndDelete(dreamId: Long?) {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.DreamId.eq(dreamId))
        .where(StepDao.Properties.Hide.eq(false))
        .list()
    if (!steps.isEmpty()) {
        for (step in steps) {
            step.hide = true
            deleteStepImage(step)
            deleteStep(step.id)
        }
    }
}

/**
 * Counts visible steps that belong to a dream, across all types.
 */
fun NianStore.queryAllStepCount(): Long {
    checkDao()
    val builder = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.DreamId.isNotNull)
    return builder.buildCount().count()
}

/**
 * Cursor over visible, unlocked dreams that are not tagged "progress", in SortIndex order. The
 * caller must close it.
 */
fun NianStore.queryDreamDao(): Cursor {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
    dreamBuilder
        .where(DreamDao.Properties.Hide.eq(false))
        .where(DreamDao.Properties.Lock.eq(false))
        .whereOr(
            DreamDao.Properties.Tags.isNull,
            DreamDao.Properties.Tags.notEq("progress")
        )
        .orderAsc(DreamDao.Properties.SortIndex)
    return dreamBuilder.buildCursor().query()
}

/**
 * Dreams with exactly this tag, hidden ones included, in SortIndex order.
 */
fun NianStore.queryAllDreamByType(type: String): List<Dream> {
    checkDao()
    val list = dreamDao.queryBuilder()
        .where(DreamDao.Properties.Tags.eq(type))
        .orderAsc(DreamDao.Properties.SortIndex)
        .build()
        .list()
    return list
}

/**
 * Hidden dreams that are untagged or not tagged "progress". deleteBoxAutoDelete removes them.
 */
fun NianStore.queryAllDreamOfHide(): List<Dream> {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
    val dreams = dreamBuilder.where(DreamDao.Properties.Hide.eq(true))
        .whereOr(
            DreamDao.Properties.Tags.isNull,
            DreamDao.Properties.Tags.notEq("progress")
        )
        .build()
        .list()
    return dreams
}

/**
 * With justShow, any habit dream whose menu parsed from sExt2 has hideHome equal to 1 is dropped.
 * Dreams with other tags pass unchanged.
 */
fun NianStore.queryAllDreamOfHome(justShow: Boolean = false): List<Dream> {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
        .where(DreamDao.Properties.Hide.eq(false))
        .where(DreamDao.Properties.Lock.eq(false))
        .whereOr(
            DreamDao.Properties.Tags.isNull,
            DreamDao.Properties.Tags.notEq("progress")
        )
        .orderAsc(DreamDao.Properties.SortIndex)
    val dreams = dreamBuilder.build().list()
    if (!justShow) {
        return dreams
    }
    val show = ArrayList<Dream>()
    for (dream in dreams) {
        if (dream.tags == "habit") {
            val menu = HabitReminderUtils.parseMenu(dream.sExt2)
            if (menu.hideHome == 1) {
                continue
            }
        }
        show.add(dream)
    }
    return show
}

/**
 * Returns the first visible dream, in Lock then SortIndex order, whose tag is not one of the
 * listed kinds and not "progress". Returns null if every dream is filtered out.
 */
fun NianStore.queryDreamOfHomeFirst(): Dream? {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
        .where(DreamDao.Properties.Hide.eq(false))
        .whereOr(
            DreamDao.Properties.Tags.isNull,
            DreamDao.Properties.Tags.notEq("progress")
        )
        .orderAsc(DreamDao.Properties.Lock)
        .orderAsc(DreamDao.Properties.SortIndex)
    val dreams = dreamBuilder.build().list()
    val show = ArrayList<Dream>()
    for (dream in dreams) {
        if (dream.tags == "todo" || dream.tags == "money" || dream.tags == "habit"
            || dream.tags == "clock" || dream.tags == "introspect" || dream.tags == "link"
        ) {
            continue
        }
        show.add(dream)
    }
    return if (show.isNotEmpty()) {
        show[0]
    } else {
        null
    }
}

/**
 * Has no ORDER BY, so which of the visible, non-"progress" dreams comes first is left to SQLite.
 */
fun NianStore.queryDreamOfFirst(): Dream? {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
        .where(DreamDao.Properties.Hide.eq(false))
        .whereOr(
            DreamDao.Properties.Tags.isNull,
            DreamDao.Properties.Tags.notEq("progress")
        )
    val dreams = dreamBuilder.build().list()
    return if (dreams.isNotEmpty()) {
        dreams[0]
    } else {
        null
    }
}

fun NianStore.queryAllDreamOfShowHabit(): List<Dream> {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
    val dreams = dreamBuilder.where(DreamDao.Properties.Hide.eq(false))
        .where(DreamDao.Properties.Tags.eq("habit"))
        .where(DreamDao.Properties.Lock.eq(false))
        .orderAsc(DreamDao.Properties.SortIndex)
        .build()
        .list()
    return dreams
}

/**
 * Visible locked dreams that are not tagged "progress", in SortIndex order. The UpdateTime range
 * applies only when both begin and end are given; if either is null, no range is applied.
 */
fun NianStore.queryAllLockDream(begin: LocalDate? = null, end: LocalDate? = null): List<Dream> {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
    val builder = dreamBuilder.where(DreamDao.Properties.Hide.eq(false))
        .where(DreamDao.Properties.Lock.eq(true))
        .whereOr(
            DreamDao.Properties.Tags.isNull,
            DreamDao.Properties.Tags.notEq("progress")
        )
        .orderAsc(DreamDao.Properties.SortIndex)
    if (begin != null && end != null) {
        val s0 = begin.toSecondOfAtStartOfDay()
        val s1 = end.toSecondOfEndOfDay()
        builder.where(DreamDao.Properties.UpdateTime.ge(s0), DreamDao.Properties.UpdateTime.le(s1))
    }
    return builder.build().list()
}

/**
 * With both bounds, the filter is the CreateTime range plus the tag rule, with no Hide filter and
 * no ordering. Otherwise it returns all visible non-"progress" dreams in SortIndex order.
 */
fun NianStore.queryAllNewDream(begin: LocalDate? = null, end: LocalDate? = null): List<Dream> {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
    if (begin != null && end != null) {
        val s0 = begin.toSecondOfAtStartOfDay()
        val s1 = end.toSecondOfEndOfDay()
        dreamBuilder
            .whereOr(
                DreamDao.Properties.Tags.isNull,
                DreamDao.Properties.Tags.notEq("progress")
            )
            .where(DreamDao.Properties.CreateTime.ge(s0), DreamDao.Properties.CreateTime.le(s1))
    } else {
        dreamBuilder.where(DreamDao.Properties.Hide.eq(false))
            .whereOr(
                DreamDao.Properties.Tags.isNull,
                DreamDao.Properties.Tags.notEq("progress")
            )
            .orderAsc(DreamDao.Properties.SortIndex)
    }
    return dreamBuilder.build().list()
}


/**
 * Exact name match among dreams that are untagged or have one of the listed tags, hidden ones
 * included. unique() returns null when nothing matches and throws a DaoException when more than
 * one row matches.
 */
fun NianStore.queryDreamByTitle(name: String?): Dream? {
    checkDao()
    val dreamBuilder1 = dreamDao.queryBuilder()
        .where(DreamDao.Properties.Name.eq(name))
        .whereOr(
            DreamDao.Properties.Tags.isNull, DreamDao.Properties.Tags.eq("money"),
            DreamDao.Properties.Tags.eq("clock"), DreamDao.Properties.Tags.eq(
                "link"
            ),
            DreamDao.Properties.Tags.eq(
                "todo"
            ),
            DreamDao.Properties.Tags.eq("habit"), DreamDao.Properties.Tags.eq(
                "introspect"
            ),
            DreamDao.Properties.Tags.eq("progress")
        )
    return dreamBuilder1.build().unique()
}

/**
 * Visible non-"progress" dreams whose image path contains the given text, highest id first.
 */
fun NianStore.queryDreamByImage(image: String): List<Dream> {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
    val builder1 = dreamBuilder.where(DreamDao.Properties.Image.like("%$image%"))
    return builder1.where(DreamDao.Properties.Hide.eq(false))
        .whereOr(
            DreamDao.Properties.Tags.isNull,
            DreamDao.Properties.Tags.notEq("progress")
        )
        .orderDesc(DreamDao.Properties.Id).list()
}

/**
 * Same as queryDreamByImage, matched against the background path.
 */
fun NianStore.queryDreamByBackground(image: String): List<Dream> {
    checkDao()
    val dreamBuilder = dreamDao.queryBuilder()
    val builder2 = dreamBuilder.where(DreamDao.Properties.Background.like("%$image%"))
    return builder2.where(DreamDao.Properties.Hide.eq(false))
        .whereOr(
            DreamDao.Properties.Tags.isNull,
            DreamDao.Properties.Tags.notEq("progress")
        )
        .orderDesc(DreamDao.Properties.Id).list()
}

/**
 * Steps with no dream, no images and no content, hidden or not. deleteBoxAutoDelete removes them.
 */
fun NianStore.queryAllNullStep(): List<Step> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.DreamId.isNull)
        .where(StepDao.Properties.Images.isNull)
        .where(StepDao.Properties.Content.isNull)
        .build()
        .list()
    return steps
}

/**
 * Every hidden step, of any type.
 */
fun NianStore.queryAllDeleteStep(): List<Step> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(true))
        .build()
        .list()
    return steps
}

/**
 * Every step with a non-null sExt1, hidden ones included. deleteStepErrorExt1 checks each one.
 */
fun NianStore.queryAllExtErrorStep(): List<Step> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.SExt1.isNotNull)
        .build()
        .list()
    return steps
}

/**
 * Visible type 201 steps, highest id first, each wrapped with expandTodoGroup false. The dream is
 * looked up once per step without a cache, and steps whose lookup returns null are skipped.
 */
fun NianStore.queryAllVideoStep(): List<StepWithDream> {
    val stepWithVideo = ArrayList<StepWithDream>()
    val local = HashSet<LocalDate>()
    val videos = stepDao.queryBuilder()
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(201))
        .orderDesc(StepDao.Properties.Id)
        .list()
    if (videos.isNullOrEmpty()) {
        return stepWithVideo
    }
    for (video in videos) {
        val dream: Dream? = queryDreamByStepId(video.id)
        dream?.let {
            val stepDream = wrapStepWithDream(video, dream, local, expandTodoGroup = false)
            stepWithVideo.add(stepDream)
        }
    }
    return stepWithVideo
}

/**
 * All type 403 steps, hidden ones included, sorted by the index in their parsed content, highest
 * first.
 */
fun NianStore.queryStepTags(): List<Step> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.Type.eq(403))
        .list()
    val tagsSortedList: List<Step> = steps.sortedByDescending { it.content.getStepTagShow().index }
    return tagsSortedList
}

/**
 * All type 402 steps, sorted by the useTime of each parsed MoneyTag, highest first.
 */
fun NianStore.queryMoneyTags(): List<Step> {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.Type.eq(402))
        .list()
    val tagsSortedList: List<Step> = steps.sortedByDescending { GsonHelper.getInstance().fromJson(it.content, MoneyTag::class.java).useTime }
    return tagsSortedList
}

/**
 * Type 401 steps, newest first, hidden ones included. A dreamId of zero or below means all dreams.
 */
fun NianStore.queryMoneySteps(dreamId: Long = -1): ArrayList<StepWithDream> {
    checkDao()
    val steps: List<Step> = if (dreamId > 0) {
        stepDao.queryBuilder()
            .orderDesc(StepDao.Properties.CreateAt)
            .where(StepDao.Properties.DreamId.eq(dreamId))
            .where(StepDao.Properties.Type.eq(401))
            .build()
            .list()
    } else {
        stepDao.queryBuilder()
            .orderDesc(StepDao.Properties.CreateAt)
            .where(StepDao.Properties.Type.eq(401))
            .build().list()
    }
    val list = ArrayList<StepWithDream>()
    steps.wrapWithDream(list)
    return list
}

/**
 * Replies are visible type 601 steps whose CommentCount column holds the id of the step they
 * answer. The GlobalConfig is read on every call, and replyOrder true gives the newest first.
 */
fun NianStore.queryReplyByStepId(targetStepId: Long): List<Step> {
    checkDao()
    val config = queryGlobalConfig()
    val replyOrder = config.replyOrder
    val builder = stepDao.queryBuilder()
        .where(StepDao.Properties.CommentCount.eq(targetStepId))
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(601))
    if (replyOrder) {
        builder.orderDesc(StepDao.Properties.CreateAt)
    } else {
        builder.orderAsc(StepDao.Properties.CreateAt)
    }
    val replyList = builder.list()
    return replyList
}

/**
 * Counts the replies that queryReplyByStepId would return, without reading the config.
 */
fun NianStore.queryReplyCountByStepId(targetStepId: Long): Long {
    checkDao()
    val builder = stepDao.queryBuilder()
        .where(StepDao.Properties.CommentCount.eq(targetStepId))
        .where(StepDao.Properties.Hide.eq(false))
        .where(StepDao.Properties.Type.eq(601))
        .orderDesc(StepDao.Properties.CreateAt)
    return builder.count()
}

/**
 * Every step of the dream, of any type and hidden ones included, in IExt1 ascending order.
 */
fun NianStore.queryStepOfAllTodo(dreamId: Long?): List<Step> {
    checkDao()
    val builder = stepDao.queryBuilder()
        .orderAsc(StepDao.Properties.IExt1)
        .where(StepDao.Properties.DreamId.eq(dreamId))
    val steps = builder.list()
    val size = steps.size
    return steps
}

/**
 * just load todo
 */
fun NianStore.queryStepOfAllPureTodo(dreamId: Long?): List<Step> {
    // Type 101 only, hidden ones included, in IExt1 ascending order.
    checkDao()
    val builder = stepDao.queryBuilder()
        .orderAsc(StepDao.Properties.IExt1)
        .where(StepDao.Properties.DreamId.eq(dreamId))
        .where(StepDao.Properties.Type.eq(101))
    val steps = builder.list()
    val size = steps.size
    return steps
}

/**
 * With a positive dreamId, picks one random step of that dream outside the listed types.
 * needContent false also allows empty or NULL content. Without a dreamId it uses the shared
 * clause, which always requires content.
 */
fun NianStore.queryRandomStep(dreamId: Long = -1, needContent: Boolean = true): Step? {
    checkDao()
    return if (dreamId > 0) {
        if (needContent) {
            stepDao.queryRawCreate(
                " WHERE DREAM_ID=$dreamId" +
                        " AND type NOT IN ( 101, 102, 401, 402, 403, 405, 406, 411, 407, 408, 501, 601, 701, 702, 703, 704, 706 ) " +
                        "AND content NOT NULL AND content != \"\" ORDER BY RANDOM() LIMIT 1"
            ).unique()
        } else {
            stepDao.queryRawCreate(
                " WHERE DREAM_ID=$dreamId" +
                        " AND type NOT IN ( 101, 102, 401, 402, 403, 405, 406, 411, 407, 408, 501, 601, 701, 702, 703, 704, 706 ) " +
                        "ORDER BY RANDOM() LIMIT 1"
            ).unique()
        }
    } else {
        stepDao.queryRawCreate(queryRandom1Raw).unique()
    }
}

/**
 * The visible step of the dream with the latest UpdateAt, or null.
 */
fun NianStore.queryDreamLastStep(dreamId: Long?): Step? {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.DreamId.eq(dreamId))
        .where(StepDao.Properties.Hide.eq(false))
        .orderDesc(StepDao.Properties.UpdateAt)
        .limit(1)
        .list()
    return if (steps.isNotEmpty()) {
        steps[0]
    } else {
        null
    }
}

/**
 * The visible step of the dream with the latest CreateAt, or null.
 */
fun NianStore.queryDreamLastCreateStep(dreamId: Long?): Step? {
    checkDao()
    val steps = stepDao.queryBuilder()
        .where(StepDao.Properties.DreamId.eq(dreamId))
        .where(StepDao.Properties.Hide.eq(false))
        .orderDesc(StepDao.Properties.CreateAt)
        .limit(1)
        .list()
    return if (steps.isNotEmpty()) {
        steps[0]
    } else {
        null
    }
}

// The queries above under the other names and forms that their callers use.
fun NianStore.findDreamById(id: Long?): Dream? = queryDreamById(id)

fun NianStore.getStepById(id: Long): Step? = queryStepById(id)

fun NianStore.queryAllShowTimeStep(): List<StepWithDream> = queryAllShowTimeStep2()

fun NianStore.queryCurrentUser(): LocalUser? = queryUser()

/**
 * Loads each id's step in input order and drops ids that have no row, so the result can be shorter
 * than ids.
 */
fun NianStore.queryDreamsByStepIds(ids: LongArray): List<Step> = ids.toList().mapNotNull { queryStepById(it) }

fun NianStore.queryStepsByType(type: Int): List<Step> = queryStepByType(type)

@JvmName("queryStepsByTypeOf")
fun queryStepsByType(store: NianStore, type: Int): List<Step> = store.queryStepByType(type)

fun queryStepsByContent(store: NianStore, str: String): ArrayList<StepWithDream> = store.queryStepByContent(str)

@JvmName("updateStepOf")
fun updateStep(store: NianStore, step: Step?) = store.updateStep(step)

@JvmName("queryStepByIdOf")
fun queryStepById(store: NianStore, id: Long): Step? = store.queryStepById(id)

@JvmName("queryGlobalConfigOf")
fun queryGlobalConfig(store: NianStore): GlobalConfig = store.queryGlobalConfig()

@JvmName("insertStepOf")
fun insertStep(store: NianStore, step: Step?): Long = store.insertStep(step)

@JvmName("queryDreamByIdOf")
fun queryDreamById(store: NianStore, id: Long?): Dream? = store.queryDreamById(id)

@JvmName("queryStepByTypeOf")
fun queryStepByType(store: NianStore, type: Int): List<Step> = store.queryStepByType(type)

@JvmName("deleteStepOf")
fun deleteStep(store: NianStore, id: Long) = store.deleteStep(id)

@JvmName("updateDreamOf")
fun updateDream(store: NianStore, dream: Dream?) = store.updateDream(dream)

@JvmName("updateConfigOf")
fun updateConfig(store: NianStore, config: GlobalConfig) = store.updateConfig(config)

@JvmName("queryAllReplyOf")
fun queryAllReply(store: NianStore): List<Step> = store.queryAllReply()

@JvmName("queryAllDreamOf")
fun queryAllDream(store: NianStore): List<Dream> = store.queryAllDream()

@JvmName("queryUserOf")
fun queryUser(store: NianStore): LocalUser? = store.queryUser()

@JvmName("queryStepTagsOf")
fun queryStepTags(store: NianStore): List<Step> = store.queryStepTags()

@JvmName("queryReviewsConfigOf")
fun queryReviewsConfig(store: NianStore): ReviewsConfig = store.queryReviewsConfig()

@JvmName("queryDreamByStepIdOf")
fun queryDreamByStepId(store: NianStore, id: Long): Dream? = store.queryDreamByStepId(id)
