/*
 * Extension helpers that let an Activity, and in two cases a Fragment, open the app's screens,
 * system pickers, viewers and share sheets, and set up its own app bar, keyboard and system bars.
 * Most launchers build an explicit Intent, add a few extras such as dreamId, come4 and bg, and
 * call startActivity at once, so each key written here must match the key the target screen reads.
 * Many tool pages go through toToolCenter, which writes its full set of extras on every call and
 * differs per caller mainly in tag. toBelmeTra and doubleClickDream pick a screen from a dream's
 * tags string, while toStepDetail picks one from a step's numeric type and, for some types, posts
 * a sticky EventBus event right after the launch. No mutable state is shared; the only file-level
 * value is the FileProvider authority.
 */
package nian.so.helper

import app.dream.ui3.BaseNianActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.R
import nian.so.calendar.CalendarActivity
import nian.so.clock.DreamStepsOfClockA
import nian.so.clock.NewClockActivity
import nian.so.event.IntrospectDreamPickDateEvent
import nian.so.event.NianLongEvent
import nian.so.habit.DreamStepsOfHabitA
import nian.so.habit.MainHabit
import nian.so.habit.NewHabitActivity
import nian.so.introspect.IntrospectDreamHomeActivity
import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.link.LinkDreamActivity
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.MoneyTagManagerA
import nian.so.money.NewMoneyStepA
import nian.so.nfc.DiscoveredNfcA
import nian.so.sharecard.ShareCardActivity
import nian.so.tools.ToolsCenterActivity
import nian.so.book.NewBookActivity
import nian.so.game.GameCenterActivity
import nian.so.markdown.MarkdownDreamActivity
import nian.so.audio.AudioPlayActivity
import nian.so.music.MusicActivity
import nian.so.view.BigStepContentA
import nian.so.view.DreamLockA
import nian.so.view.ReviewDayActivity
import nian.so.view.StorageActivity
import nian.so.view.StorageImageActivity
import nian.so.view.VideoPlayerA
import nian.so.view.CardMonthActivity
import nian.so.view.CardYearActivity
import nian.so.view.DreamMergeActivity
import nian.so.view.DreamMergePartActivity
import nian.so.view.DreamStepsA
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.ImageVPA
import nian.so.view.ImageViewPageActivity
import nian.so.view.MainA
import nian.so.view.NewDreamA
import nian.so.view.NewMoneyDreamA
import nian.so.view.NewStepA
import nian.so.view.SearchA
import nian.so.view.StepShareCardA

import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

import timber.log.Timber

/**
 * Must equal the authorities value of the FileProvider declared in the manifest; toSystemAudio and
 * toSystemVideo pass it to getUriForFile, which fails for an authority it cannot find.
 */
const val authority: String = "sa.nian.so.fileprovider"

/**
 * Builds the File on the IO scheduler and hands it to consumer on the main thread; disposing the
 * returned Disposable stops a delivery that has not happened yet. The empty second subscribe
 * argument swallows any error, including one thrown inside consumer.
 */
fun Activity.getFileFromPath(path: String, consumer: Consumer<File>): Disposable {
    return Observable.just(path)
        .observeOn(Schedulers.io())
        .map { file ->
            try {
                File(file)
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.i("error=${e.message}")
                // On failure the consumer still receives a File, built from an empty path, rather
                // than an error.
                File("")
            }
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(consumer, { })
}

/**
 * Uses the decor view's window token, so the keyboard is closed for this window whichever view
 * inside it has focus; flags 0 adds no extra hide conditions.
 */
fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

/**
 * Needs a Toolbar with id appbar in the layout. The action bar's own title is blanked and the text
 * goes into the separate TextView with id title; with menu true the bar gets the common_window
 * color, and a non-null listener makes that title clickable.
 */
fun AppCompatActivity.initAppBar(
    titleValue: String = "", menu: Boolean = false,
    listener: View.OnClickListener? = null,
    needBack: Boolean = true
) {
    val bar = findViewById<Toolbar>(R.id.appbar)
    setSupportActionBar(bar)
    supportActionBar?.let {
        it.setDisplayHomeAsUpEnabled(needBack)
        it.title = ""
        if (menu) {
            it.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(bar.context, R.color.common_window)
                )
            )
        }
    }
    findViewById<TextView>(R.id.title)?.text = titleValue
    if (listener != null) {
        findViewById<TextView>(R.id.title)?.setOnClickListener(listener)
    }
}

/**
 * Same bar setup without the up arrow or background. The title TextView is read without a safe
 * call, so the layout must contain R.id.title.
 */
fun AppCompatActivity.initAppBarWithoutHome(titleValue: String) {
    setSupportActionBar(findViewById<Toolbar>(R.id.appbar))
    supportActionBar?.let {
        it.title = ""
    }
    findViewById<TextView>(R.id.title).text = titleValue
}

/**
 * Takes a nullable receiver so it can be called on a possibly null activity reference; true when
 * there is no activity or it is finishing or destroyed.
 */
fun Activity?.notLive(): Boolean {
    return this == null || isFinishing || isDestroyed
}

@SuppressLint("QueryPermissionsNeeded")
fun Activity?.openUrl(url: String) {
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    this?.let {
        // On Android 11 and later resolveActivity can return null when package visibility hides
        // the handlers, which is what the lint suppression refers to. The launch is therefore
        // attempted either way, and only a thrown exception shows the toast. A null receiver does
        // nothing.
        if (intent.resolveActivity(it.packageManager) != null) {
            it.startActivity(intent)
        } else {
            try {
                it.startActivity(intent)
            } catch (e: Exception) {
                it.runOnUiThread {
                    App.instance.showToast(message = "系统无应用可跳转")
                }
            }
        }
    }
}

/**
 * Delegates to Activity.systemPickImages; 18 is only the default request code that
 * onActivityResult must match.
 */
fun Activity.pickPic(picCount: Int, requestCode: Int = 18) {
    systemPickImages(picCount, requestCode)
}

fun Fragment.pickPic(picCount: Int, requestCode: Int = 18) {
    systemPickImages(picCount, requestCode)
}

/**
 * The chooser is started from the host activity via requireActivity, which throws when the
 * fragment is not attached, so the result arrives in the activity's onActivityResult, not in this
 * fragment's.
 */
fun Fragment.systemPickImages(picCount: Int, requestCode: Int = 18) {
    val intent = Intent()
    intent.type = "image/*"
    // picCount only decides whether multiple selection is allowed; the count itself is not sent.
    // With picCount 3, multiple picks are enabled but not capped at 3, and with picCount 1 only a
    // single image can be chosen.
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picCount > 1)
    intent.action = Intent.ACTION_GET_CONTENT
    requireActivity()
        .startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode)
}

fun Activity.systemPickImages(picCount: Int, requestCode: Int = 18) {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = "image/*"
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picCount > 1)
    startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode)
}

/**
 * Opens the uri in an external image viewer with a temporary read grant. A null uri returns early,
 * and a failed launch, such as no viewer being installed, is only printed.
 */
fun Activity.toSystemPic(uri: Uri?) {
    uri ?: return
    try {
        val intent = Intent("android.intent.action.VIEW")
        intent.addFlags(FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Activity.toStepShareCard(step: Step) {
    val intent = Intent(this, StepShareCardA::class.java)
    // Only the step's id is passed, under key id.
    intent.putExtra("id", step.id)
    startActivity(intent)
}

/**
 * 已有的key
 * habit -> 习惯
 * introspect -> 反省日记
 * todo -> 待办
 * money -> 记账
 * book -> 读书
 * link -> 链接
 * clock -> 打卡
 */
fun Activity.toBelmeTra(dream: Dream) {
    dream.toBelmeTra(this)
}

/**
 * Both overloads defer to Dream.toBelmeTra, so the choice of screen is made in one place.
 */
fun Activity.toBelmeTra(all: StepWithDream) {
    all.dream.toBelmeTra(this)
}

/**
 * Compares tags with exact string equality, so any other value, including null, goes to the else
 * branch and opens the plain step list. A null background becomes an empty string, and launchers
 * that test TextUtils.isEmpty then leave bg out. Example: tags money with background null opens
 * DreamStepsOfMoneyA without a bg extra.
 */
fun Dream.toBelmeTra(activity: Activity) {
    when (tags) {
        "money" -> {
            activity.toBelmeTraOfMoney(id, background ?: "")
        }
        "book" -> {
            activity.toBelmeTraOfBook(id)
        }
        "todo" -> {
            activity.toBelmeTraOfTodo(id, background ?: "")
        }
        "clock" -> {
            activity.toBelmeTraOfClock(id, background ?: "")
        }
        "introspect" -> {
            activity.toBelmeTraOfIntrospect(id, background ?: "")
        }
        "habit" -> {
            activity.toBelmeTraOfHabit(id)
        }
        "link" -> {
            activity.toBelmeTraOfLink(id, background ?: "")
        }
        else -> {
            id?.let {
                activity.toBelmeTraOfNormal(it)
            }
        }
    }
}

fun Dream.doubleClickDream(activity: Activity) {
    // Unlike toBelmeTra, habit dreams check in directly, and only when the activity is a
    // BaseNianActivity; other hosts do nothing. Untagged dreams open the new-step editor.
    when (tags) {
        "money" -> {
            activity.toBelmeTraOfMoney(id, background ?: "")
        }
        "book" -> {
            activity.toBelmeTraOfBook(id)
        }
        "todo" -> {
            activity.toBelmeTraOfTodo(id, background ?: "")
        }
        "clock" -> {
            activity.toBelmeTraOfClock(id, background ?: "")
        }
        "introspect" -> {
            // Unlike toBelmeTra, introspect and link dreams open here without the dream
            // background.
            activity.toBelmeTraOfIntrospect(id)
        }
        "habit" -> {
            activity.let {
                if (it is BaseNianActivity) {
                    it.checkInDream(id, false, name, false)
                }
            }
        }
        "link" -> {
            activity.toBelmeTraOfLink(id)
        }
        else -> {
            activity.toNewStep(id)
        }
    }
}

/**
 * Book dreams open ToolsCenterActivity with tag book instead of a dedicated screen.
 */
fun Activity.toBelmeTraOfBook(dreamId: Long) {
    toToolCenter(
        tag = "book",
        dreamId = dreamId
    )
}

/**
 * bg is added only for a non-empty background, so both null and the empty default leave it out;
 * come4 is always sent as an empty string.
 */
fun Activity.toBelmeTraOfLink(dreamId: Long, background: String? = "") {
    val intent = Intent(this, LinkDreamActivity::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("come4", "")
    if (!TextUtils.isEmpty(background)) {
        intent.putExtra("bg", background)
    }
    startActivity(intent)
}

/**
 * Target of the else branch in Dream.toBelmeTra, reached for any tags value not listed there.
 */
fun Activity.toBelmeTraOfNormal(dreamId: Long) {
    val intent = Intent(this, DreamStepsA::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("come4", "")
    if (!TextUtils.isEmpty(null)) {
        intent.putExtra("bg", null as String?)
    }
    startActivity(intent)
}

fun Activity.toBelmeTraOfTodo(dreamId: Long, bg: String, selectStepId: Long = -1) {
    val intent = Intent(this, DreamStepsOfTodoActivity::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("come4", "")
    intent.putExtra("searchId", selectStepId)
    intent.putExtra("bg", bg)
    startActivity(intent)
}

fun Activity.toBelmeTraOfIntrospect(
    dreamId: Long,
    background: String? = "",
) {
    val intent = Intent(this, IntrospectDreamHomeActivity::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("come4", "")
    if (!TextUtils.isEmpty(background)) {
        intent.putExtra("bg", background)
    }
    startActivity(intent)
}

/**
 * Only dreamId is sent, with no come4 or bg extra.
 */
fun Activity.toBelmeTraOfHabit(dreamId: Long) {
    val intent = Intent(this, DreamStepsOfHabitA::class.java)
    intent.putExtra("dreamId", dreamId)
    startActivity(intent)
}

/**
 * background has no default; toStepDetail passes null, so no bg extra is sent in that case.
 */
fun Activity.toBelmeTraOfClock(dreamId: Long, background: String?) {
    val intent = Intent(this, DreamStepsOfClockA::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("come4", "")
    if (!TextUtils.isEmpty(background)) {
        intent.putExtra("bg", background)
    }
    startActivity(intent)
}

fun Activity.toBelmeTraOfMoney(dreamId: Long, background: String?) {
    val intent = Intent(this, DreamStepsOfMoneyA::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("come4", "")
    if (!TextUtils.isEmpty(background)) {
        intent.putExtra("bg", background)
    }
    startActivity(intent)
}

/**
 * dreamId is added only when given, so for a new dream the screen receives no dreamId extra at
 * all, unlike toNewDream, which always sends -1.
 */
fun Activity.toNewMoneyDream(dreamId: Long? = null) {
    val intent = Intent(this, NewMoneyDreamA::class.java)
    dreamId?.let {
        intent.putExtra("dreamId", it)
    }
    startActivity(intent)
}

/**
 * dreamType has no default, so a caller relying on the default dreamId must pass dreamType by
 * name.
 */
fun Activity.toNewDream(dreamId: Long = -1, dreamType: Int) {
    val intent = Intent(this, NewDreamA::class.java)
    intent.putExtra("dream_type", dreamType)
    intent.putExtra("dreamId", dreamId)
    startActivity(intent)
}

fun Activity.toNewClockDream(dreamId: Long = -1) {
    val intent = Intent(this, NewClockActivity::class.java)
    intent.putExtra("dreamId", dreamId)
    startActivity(intent)
}

fun Activity.toNewHabitDream(dreamId: Long = -1L) {
    val intent = Intent(this, NewHabitActivity::class.java)
    intent.putExtra("dreamId", dreamId)
    startActivity(intent)
}

/**
 * A nullable Long selects Intent's Serializable overload of putExtra, so the dreamId extra may
 * hold null.
 */
fun Activity.toNewMoneyStep(dreamId: Long? = null, type: Int, editStepId: Long = -1) {
    val intent = Intent(this, NewMoneyStepA::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("type", type)
    intent.putExtra("stepId", editStepId)
    startActivity(intent)
}

fun Activity.toNewStep(dreamId: Long) {
    val intent = Intent(this, NewStepA::class.java)
    intent.putExtra("dreamId", dreamId)
    startActivity(intent)
}

/**
 * Same editor as the one-argument overload, with wantTime added under key wantTime.
 */
fun Activity.toNewStep(dreamId: Long, wantTime: String) {
    val intent = Intent(this, NewStepA::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("wantTime", wantTime)
    startActivity(intent)
}

/**
 * The key here is the lower-case stepid, not the stepId used by the other launchers in this file.
 */
fun Activity.toEditStep(stepId: Long) {
    val intent = Intent(this, NewStepA::class.java)
    intent.putExtra("stepid", stepId)
    startActivity(intent)
}

fun Activity.toImageViewPage2(name: String) {
    val intent = Intent(this, ImageViewPageActivity::class.java)
    intent.putExtra("name", name)
    startActivity(intent)
}

/**
 * Opens the pager at position within list; candelete is spelled that way as the key.
 */
fun Activity.toImageViewPageA(
    list: ArrayList<String>,
    position: Int,
    candDelete: Boolean = false
) {
    val intent = Intent(this, ImageVPA::class.java)
    intent.putExtra("list", list)
    intent.putExtra("position", position)
    intent.putExtra("candelete", candDelete)
    startActivity(intent)
}

/**
 * openInStep sits between parameters without defaults, so a call that keeps its default must pass
 * stepId by name.
 */
fun Activity.toImageViewPageA(
    list: ArrayList<String>,
    position: Int,
    candDelete: Boolean,
    openInStep: Boolean = false,
    stepId: Long,
) {
    val intent = Intent(this, ImageVPA::class.java)
    intent.putExtra("list", list)
    intent.putExtra("position", position)
    intent.putExtra("candelete", candDelete)
    intent.putExtra("openStep", openInStep)
    intent.putExtra("stepId", stepId)
    startActivity(intent)
}

fun Activity.toMainA() {
    val intent = Intent(this, MainA::class.java)
    // CLEAR_TOP finishes any activities above an existing MainA in the task instead of stacking a
    // new copy on top of them.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    startActivity(intent)
}

fun Activity.toCalendar(shortView: Boolean = false) {
    val intent = Intent(this, CalendarActivity::class.java)
    intent.putExtra("shortView", shortView)
    startActivity(intent)
}

/**
 * A null path does nothing; the path travels in toToolCenter's date slot.
 */
fun Activity.toImageSingle(path: String?) {
    path ?: return
    toToolCenter(tag = "ImageSingle", date = path)
}

fun Activity.toHabitInfoList(dreamId: Long, date: String = "") {
    toToolCenter(
        tag = "habitInfoList",
        dreamId = dreamId,
        date = date
    )
}

/**
 * Without a dream, dreamId is -1; the date is sent as LocalDate.toString, the ISO yyyy-MM-dd form.
 */
fun Activity.toHistoryDay(date: LocalDate, dream: Dream? = null) {
    toToolCenter(
        tag = "HistoryDay",
        dreamId = dream?.id ?: -1L,
        date = date.toString()
    )
}

fun Activity.toStepEditColor() {
    toToolCenter(
        tag = "stepEditColor"
    )
}

/**
 * Uses the upper-case keys DREAM_TITLE and DREAM_ID, not the dreamId key used elsewhere.
 */
fun Activity.toDreamMerge(title: String, dreamId: Long) {
    val intent = Intent(this, DreamMergeActivity::class.java)
    intent.putExtra("DREAM_TITLE", title)
    intent.putExtra("DREAM_ID", dreamId)
    startActivity(intent)
}

fun Activity.toDreamMergePart(title: String, dreamId: Long, type: String = "") {
    val intent = Intent(this, DreamMergePartActivity::class.java)
    intent.putExtra("DREAM_TITLE", title)
    intent.putExtra("DREAM_ID", dreamId)
    intent.putExtra("type", type)
    startActivity(intent)
}

/**
 * Every tool dream created through this path opens NewIntrospectDreamActivity, with tag forwarded
 * under key tag.
 */
fun Activity.toNewToolDream(dreamId: Long = -1, tag: String) {
    val intent = Intent(this, NewIntrospectDreamActivity::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("tag", tag)
    startActivity(intent)
}

fun Activity.toNotify() {
    toToolCenter(tag = "NotifyDreamOpen")
}

fun Activity.toHabitMain(jump: Boolean = true) {
    val intent = Intent(this, MainHabit::class.java)
    intent.putExtra("launch", jump)
    startActivity(intent)
}

/**
 * With no filter, -1 and empty strings are sent; singleTag travels under key tag.
 */
fun Activity.toSearch(
    dreamId: Long = -1,
    singleTag: String = "",
    dreamTag: String = ""
) {
    val intent = Intent(this, SearchA::class.java)
    intent.putExtra("dreamId", dreamId)
    intent.putExtra("tag", singleTag)
    intent.putExtra("dreamTag", dreamTag)
    startActivity(intent)
}

// 在后台查询记录，有音频时用 AudioPlayActivity 播放
fun Activity.toAudioPlay(id: Long) {
    // The scope is created per call and never cancelled, so the lookup finishes even if the
    // activity is gone, and the player is started from the IO dispatcher rather than the main
    // thread.
    MainScope().launch {
        withContext(Dispatchers.IO) {
            // A missing step, or one whose images field yields no audio filePath, ends the call
            // without any message.
            val step = NianStore.getInstance().queryStepById(id)
            if (step != null) {
                val filePath = step.images.getAudioFrom().filePath
                if (filePath != null) {
                    startActivity(AudioPlayActivity.newIntent(this@toAudioPlay, id))
                }
            }
        }
    }
}

/**
 * getUriForFile throws for a file outside the provider's configured paths; that failure and a
 * missing audio app both land in the catch, which shows a toast.
 */
fun Activity.toSystemAudio(path: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        val file = File(path)
        val contentUri: Uri =
            FileProvider.getUriForFile(this.baseContext, authority, file)
        intent.setDataAndType(contentUri, "audio/*")
        intent.addFlags(FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        App.instance.showToast(message = "跳转异常")
    }
}

/**
 * Same flow as toSystemAudio but with the video MIME type.
 */
fun Activity.toSystemVideo(path: String) {
    try {
        //启动系统视频预览
        val intent = Intent("android.intent.action.VIEW")
        val file = File(path)
        val contentUri: Uri =
            FileProvider.getUriForFile(this.baseContext, authority, file)
        intent.setDataAndType(contentUri, "video/*")
        intent.addFlags(FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        App.instance.showToast(message = "跳转异常")
    }
}

fun Activity.toStepStyle() {
    toToolCenter(
        tag = "stepStyle"
    )
}

fun Activity.toStepTextSize() {
    toToolCenter(
        tag = "stepTextSize"
    )
}

fun Activity.toWidgetTodo() {
    toToolCenter(
        tag = "widget_todo"
    )
}

/**
 * manageMode and isStep are not forwarded themselves; they only force canEdit to true. Example:
 * toTag(stepId = 5) sends canEdit false, while toTag(isStep = true) sends true.
 */
fun Activity.toTag(
    stepId: Long = -1,
    tags: ArrayList<String> = ArrayList(),
    canEdit: Boolean = false,
    dreamId: Long = -1,
    manageMode: Boolean = false,
    isStep: Boolean = false
) {
    // The settings pages open the step tags to manage them (manageMode / isStep), which is the
    // editable list.
    toToolCenter(
        tag = "stepTags",
        dreamId = dreamId,
        tags = tags,
        stepId = stepId,
        canEdit = canEdit || manageMode || isStep
    )
}

/**
 * Every extra is written on each call, with -1, empty strings and an empty list as the unset
 * values. The default color is ThemeStore.storeAccentColor, read at the moment of the call.
 */
fun Activity.toToolCenter(
    tag: String = "",
    dreamId: Long = -1,
    tags: ArrayList<String> = ArrayList(),
    stepId: Long = -1,
    canEdit: Boolean = false,
    date: String = "",
    color: Int = ThemeStore.storeAccentColor,
    photoPath: String = ""
) {
    val intent = Intent(this, ToolsCenterActivity::class.java)
    intent.putExtra("tag", tag)
    intent.putExtra("dreamId", dreamId)
    intent.putStringArrayListExtra("tags", tags)
    intent.putExtra("stepId", stepId)
    intent.putExtra("canEdit", canEdit)
    intent.putExtra("date", date)
    intent.putExtra("color", color)
    intent.putExtra("photoPath", photoPath)
    startActivity(intent)
}

fun Activity.toShareStep(step: Step) {
    // Steps with images, except type 301, share files; all others fall back to sharing their text,
    // if they have any.
    if (step.images.isNullOrEmpty().not() && step.type != 301) {
        val uriList = ArrayList<Uri>()
        // Type 201 shares one uri from getVideoFrom; every other type shares each image
        // GsonHelper.images returns, skipping paths convertToUri cannot map.
        if (step.type == 201) {
            val uri: Uri? = convertToUri(step.images.getVideoFrom().image)
            if (uri != null) {
                uriList.add(uri)
            }
        } else {
            GsonHelper.images(step.images).map { i ->
                val uri: Uri? = convertToUri(i)
                if (uri != null) {
                    uriList.add(uri)
                }
            }
        }
        // If no uri was produced, nothing is shared at all, even when the step has text.
        if (uriList.size > 0) {
            val intent = Intent() //创建分享意图
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.type = "image/*"
            if (!step.content.isBlank()) {
                intent.putExtra(Intent.EXTRA_TEXT, step.content)
            }
            // The grants give the receiving app access to the content uris placed in EXTRA_STREAM.
            intent.addFlags(FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
            startActivity(intent)
        }
    } else if (!step.content.isNullOrEmpty()) {
        val intent = Intent() //创建分享意图
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, step.content)
        intent.type = "text/plain"
        startActivity(intent)
    }
}

/**
 * A null receiver or a null window does nothing.
 */
fun Activity?.translucentStatus() {
    this?.let {
        val win = window
        if (win != null) {
            // 沉浸模式
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // LAYOUT_FULLSCREEN lets content draw under the now transparent status bar, and
            // LIGHT_STATUS_BAR asks for dark icons; this assignment replaces any visibility flags
            // set earlier.
            win.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            win.statusBarColor = Color.TRANSPARENT
        }
    }
}

/**
 * With no color, both status and navigation bars take common_window; otherwise both take the given
 * color. Any failure is logged and the bars keep their state.
 */
fun Activity.setStatusBarColor(color: Int? = null) {
    try {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (color == null) {
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.common_window)
            window.navigationBarColor =
                ContextCompat.getColor(this, R.color.common_window)
        } else {
            window.statusBarColor = color
            window.navigationBarColor = color
        }
        // When queryDark() returns false the light flags are ORed in; they are never cleared here,
        // so a later call in dark mode leaves them set.
        if (!queryDark()) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Timber.i("error=${e.message}")
    }
}

/**
 * canEdit false is already toToolCenter's default; this matches toStorageImage apart from allowing
 * a dreamId.
 */
fun Activity.toAppStorageImage(dreamId: Long = -1) {
    toToolCenter(
        tag = "StorageImage",
        dreamId = dreamId,
        canEdit = false
    )
}

fun Activity.toMoneyTagManager() {
    startActivity(Intent(this, MoneyTagManagerA::class.java))
}

fun Activity.toMonthCard(yearMonth: YearMonth, dreamId: Long) {
    val intent = Intent(this, CardMonthActivity::class.java)
    // YearMonth from threetenbp is Serializable, so it goes through putExtra's Serializable
    // overload.
    intent.putExtra("yearMonth", yearMonth)
    intent.putExtra("dreamId", dreamId)
    startActivity(intent)
}

fun Activity.toYearCard(yearMonth: YearMonth, dreamId: Long) {
    val intent = Intent(this, CardYearActivity::class.java)
    intent.putExtra("yearMonth", yearMonth)
    intent.putExtra("dreamId", dreamId)
    startActivity(intent)
}

fun Activity.toShareCard(stepId: Long) {
    val intent = Intent(this, ShareCardActivity::class.java)
    intent.putExtra("stepId", stepId)
    startActivity(intent)
}

fun Activity.toNFC(dreamId: Long = -1) {
    val intent = Intent(this, DiscoveredNfcA::class.java)
    intent.putExtra("dreamId", dreamId)
    startActivity(intent)
}

/** The step page (BigStepContentA) of stepId, on its replies when openReplies, with replyId marked. */
private fun Activity.bigStepIntent(stepId: Long, keyword: String, openReplies: Boolean, replyId: Long) =
    Intent(this, BigStepContentA::class.java)
        .putExtra("stepId", stepId)
        .putExtra("keyword", keyword)
        .putExtra("openReplies", openReplies)
        .putExtra("replyId", replyId)

/**
 * blur is sent as openReplies and createAt as replyId, so with the defaults the page opens without
 * replies and with replyId 0.
 */
fun Activity.toReply(step: Step, keyword: String = "", blur: Boolean = false, createAt: Long = 0) {
    startActivity(bigStepIntent(step.id, keyword, blur, createAt))
}

fun Activity.toStepDetail(step: Step, keyword: List<String>) {
    when (step.type) {
        101, 102 -> {
            toBelmeTraOfTodo(
                step.dreamId,
                bg = "",
                selectStepId = step.id
            )
        }
        405, 406, 411 -> {
            toBelmeTraOfIntrospect(step.dreamId)
            // The launch above only names the dream; this event carries the step's date and id so
            // a subscriber can point the introspect screen at this step. It is sticky, as that
            // screen registers only after this returns.
            val time = timeToLocalDate1000(step.createAt)
            EventBus.getDefault().postSticky(IntrospectDreamPickDateEvent(time, step.id))
        }
        // These types open nothing.
        401, 501 -> {

        }
        701 -> {
            toBelmeTraOfClock(step.dreamId, null)
            // Sticky like the introspect event above, so the clock screen can read it after it
            // registers.
            EventBus.getDefault().postSticky(NianLongEvent(145, step.id))
        }
        408 -> {
            // The step content is parsed by getLinkItem and its url is passed to openUrl, which
            // shows a toast if no app can handle it.
            val linkItem = getLinkItem(step.content)
            val url = linkItem.url
            openUrl(url)
        }
        601 -> {
            // 评论类记录：commentCount 作为打开的记录 id，自身 id 作为最后一个参数
            startActivity(
                bigStepIntent(step.commentCount, keyword.joinToString(), true, step.id)
            )
        }
        else -> {
            // Keywords are joined with the default separator, so the list a and b becomes "a, b",
            // and the replies stay closed.
            toReply(step, keyword.joinToString(), false)
        }
    }
}

fun Activity.toDataAnalyze() = toToolCenter(tag = "DataAnalyze")

fun Activity.toSummary() = toToolCenter(tag = "Summary")

fun Activity.toOpenSource() = toToolCenter(tag = "openSource")

/**
 * Same tag as toAppStorageImage with its default dreamId of -1.
 */
fun Activity.toStorageImage() = toToolCenter(tag = "StorageImage")

/**
 * Passes allPhone = true to StorageImageActivity's newIntent factory.
 */
fun Activity.toPhoneStorageImage() = startActivity(StorageImageActivity.newIntent(this, allPhone = true))

fun Activity.toDreamLockA() = startActivity(Intent(this, DreamLockA::class.java))

fun Activity.toGameCenter() = startActivity(Intent(this, GameCenterActivity::class.java))

fun Activity.toMusic() = startActivity(Intent(this, MusicActivity::class.java))

fun Activity.toStorage() = startActivity(Intent(this, StorageActivity::class.java))

fun Activity.toReviewDay() = startActivity(Intent(this, ReviewDayActivity::class.java))

fun Activity.toVideoPlayer(path: String) = startActivity(Intent(this, VideoPlayerA::class.java).putExtra("path", path))

/**
 * Plain functions rather than extensions; these two take the activity as a parameter.
 */
fun toNewBookDream(activity: Activity) = activity.startActivity(Intent(activity, NewBookActivity::class.java))

fun toNewMarkdownDream(activity: Activity) = activity.startActivity(Intent(activity, MarkdownDreamActivity::class.java))
