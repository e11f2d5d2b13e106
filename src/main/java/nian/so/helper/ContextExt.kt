/*
 * Gathers Context helpers for app version lookup, day/night switching, clipboard copying and media
 * scanning, plus many getter/setter pairs over one private SharedPreferences file named
 * "nianuserinfo". Each pair shares a key string and a default. Most getters return that default
 * when the context is null or the key is absent, and setters do nothing for a null context. Writes
 * go through Editor.apply, so later reads in the same process see the value at once while the disk
 * write happens in the background. The theme helpers combine two stored flags, follow-system and
 * the manual night choice, with the current configuration. The @JvmName-tagged extension wrappers
 * and aliases near the end forward to the plain functions, so callers can use either form.
 */
package nian.so.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaScannerConnection
import android.net.Uri
import nian.so.money.getClockContent
import nian.so.money.getMoneyContent
import nian.so.model.Step
import app.habit.ui.HabitReminderUtils
import theme.NightModeHelper
import app.util2.AppLogHelper
import java.io.File

/**
 * Default host that getChatGPTURL returns when no custom value is stored or the context is null.
 */
const val OPEN_AI_HOST = "api.openai.com"

/**
 * 获取版本号
 */
fun Context.getVersionCode(): Int {
    // Stays -1 when the package lookup throws, so a failed lookup never looks like a real version
    // code.
    var versionCode = -1
    try {
        // Looks up this app's own package with flags 0 and reads the int versionCode field
        // straight from the PackageInfo.
        val pi = packageManager.getPackageInfo(packageName, 0)
        versionCode = pi.versionCode
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return versionCode
}

/**
 * 获取版本名称
 */
fun Context.getVersionName(): String {
    // Stays empty when the lookup fails, so callers get "" rather than an exception.
    var versionName = ""
    try {
        val pi = packageManager.getPackageInfo(packageName, 0)
        // If versionName is null, the !! throws NullPointerException; the catch below absorbs it
        // too, so the result remains "".
        versionName = pi.versionName!!
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return versionName
}

/**
 * 是否是深色主题
 */
fun Context.isDarkTheme():Boolean{
    // Keeps only the night bits of uiMode and compares them with UI_MODE_NIGHT_YES, so
    // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both give false. It reflects this context's
    // current configuration, not the stored user setting.
    return (resources.configuration.uiMode
            and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
/**
 * 切换夜间模式，syncSystem 时改为跟随系统（-1）
 */
fun Context.fixDayNightMode(darkMode:Boolean,syncSystem:Boolean,testFlag:Boolean=false,exe:() -> Unit){
    // Read before any mode change, so the branches below compare the requested mode with the theme
    // currently in effect.
    val darkTheme = isDarkTheme()
    // syncSystem takes priority: when it is true, darkMode is ignored and exe is never called on
    // this path.
    if (syncSystem) {
        // Calls setMode(-1) only when the helper is not already at -1; when it already is, the
        // only effect is a toast, and only while testFlag is true.
        if (NightModeHelper.mode != -1) {
            NightModeHelper.setMode(-1)
        }else{
            if (testFlag){
                AppLogHelper.showToast(0, "已跟随系统，非手动模式")
            }
        }
    } else {
        // Manual branch: the mode is changed and exe runs only when the requested theme differs
        // from the current one. For example, darkMode=true while isDarkTheme() is already true
        // does nothing at all.
        if (darkMode) {
            //夜间模式
            if (!darkTheme) {
                // The dark request passes 2 and the light request passes 1; the -1 case is left to
                // the syncSystem branch.
                NightModeHelper.setMode(2)
               // exe runs only after setMode, and only when a switch was actually requested.
               exe()
            }
        } else {
            // The mirror case: the light theme is requested while the configuration is dark.
            if (darkTheme) {
                NightModeHelper.setMode(1)
               exe()
            }
        }
    }
}

/**
 * 复制文本到剪切板。 autoToast
 */
fun Context.copyTextToClipboard(label: String = "nian", msg: String,autoToast:Boolean=true,showToast:String="复制好了") {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, msg))
    // showToast is used only when autoToast is true. Passing autoToast=false copies silently, and
    // label defaults to "nian" when the caller omits it.
    if (autoToast){
        AppLogHelper.showToast(0, showToast)
    }
}

/**
 * 快速复制 step
 */
fun Context.copyTextToClipboard(step: Step){
    // Picks the text to copy from step.type. Every branch reads step.content with !!, so a step
    // with null content throws NullPointerException before anything reaches the clipboard.
    val c = when(step.type){
        501->{
            // For type 501 the content goes through HabitReminderUtils.parseStepContent, and only
            // the info field of the result is copied.
            val notifyTiTle = HabitReminderUtils.parseStepContent(step.content!!)
            notifyTiTle.info
        }
        701->{
            // If getClockContent returns null or has no info, an empty string is copied rather than failing.
            step.content!!.getClockContent()?.info?:""
        }
        // Type 401 parses the money content only for its effect and copies an empty string; it never copies the
        // content itself.
        401->{
            step.content!!.getMoneyContent()
            ""
        }
        // For type 408 only the url of the getLinkItem result is copied, not the raw content
        // string.
        408->{
            getLinkItem(step.content!!).url
        }
        else->{
            // Every other type copies the stored content unchanged.
            step.content!!
        }
    }
    // c!! requires a non-null value, so for 501 and 408 the info or url field must be set. The
    // default label and autoToast=true apply, so this overload always shows the default toast.
    copyTextToClipboard(msg = c!!)
}

/**
 * 获取用户 id
 */
fun getUserId(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("user_id", "-nian-") ?: "-nian-"
/**
 * Writes the "user_id" key that getUserId reads. getUserId yields "-nian-" both before any id is
 * stored and for a null context.
 */
fun setUserId(context: Context?, id: String) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("user_id", id)?.apply()
}

//用户是否勾选了 夜间模式（用户设置）
fun getUserNightMode(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("night", false)?:false
/**
 * "night" holds the manual dark choice; queryDark consults it only while "sys_daynight" is false.
 */
fun setUserNightMode(context: Context?, night: Boolean) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("night", night)?.apply()
}

//用户是否打开了跟随系统 是浅色还是夜间模式
fun getDayNight(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("sys_daynight", false)?:false
/**
 * "sys_daynight" is the follow-system flag and takes priority over "night" in queryDark.
 */
fun setDayNight(context: Context?, sysDayNight: Boolean) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("sys_daynight", sysDayNight)?.apply()
}

/**
 * 查询是否可以使用夜间模式
 */
fun Context.queryDark():Boolean{
    // Example: with sys_daynight=true and the system in dark mode, the result is true whatever
    // "night" holds. With sys_daynight=false, the stored "night" value is returned as is.
    val dark = if (getDayNight(this)){
        isDarkTheme()
    }else{
        getUserNightMode(this)
    }
    return dark
}

/**
 * 查询按钮上的颜色
 */
fun getMoodColor(content: Context?, moodIs: Int): String {
    // The key is "mcp" followed by the mood index, for example moodIs=3 reads "mcp3", with "" as
    // the default when nothing is stored.
    var color = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("mcp$moodIs", "") ?: ""
    //默认颜色
    if (color.isBlank()) {
        color = when (moodIs) {
            0 -> "#FF856B"
            1 -> "#FFBC7E"
            2 -> "#7EB9FF"
            3 -> "#DA70FF"
            4 -> "#AD6CFF"
            else -> "#9E9E9E"
        }
    }
    return color
}

/**
 * Storing "" or a blank string makes getMoodColor return the built-in default for that mood again.
 */
fun setMoodColor(content: Context?, moodIs: Int, color: String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("mcp$moodIs", color)?.apply()
}

/**
 * Key "randow_step", stored as a String with "" as the default.
 */
fun getRandomStepDate(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("randow_step", "") ?: ""
/**
 * Overwrites the single "randow_step" value; only one value is kept.
 */
fun setRandomStepDate(content: Context?, value: String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("randow_step", value)?.apply()
}

/**
 * 应用图标
 */
fun getUserAppIcon(content: Context?) = "nian.so.view.MainA"

/**
 * 用户列表的显示样式
 */
fun getUserStepStyle(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("list_style", 1) ?: 1
/**
 * "list_style" is an Int; getUserStepStyle returns 1 when unset.
 */
fun setUserStepStyle(content: Context?, style: Int) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putInt("list_style", style)?.apply()
}

/**
 * 编辑器颜色
 */
fun getUserStepEditColorDay(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("stepEditCD", "#FFFFFF") ?: "#FFFFFF"
/**
 * Day and night editor colors live under separate keys, "stepEditCD" and "stepEditCN", each with
 * its own default.
 */
fun setUserStepEditColorDay(content: Context?,value:String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("stepEditCD", value)?.apply()
}

/**
 * Falls back to "#333333", while the day getter falls back to "#FFFFFF".
 */
fun getUserStepEditColorNight(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("stepEditCN", "#333333") ?: "#333333"
fun setUserStepEditColorNight(content: Context?,value:String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("stepEditCN", value)?.apply()
}

/**
 * 默认是否是问答模式
 */
fun getUserStepCreateType(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("stepCreateType", false) ?: false
/**
 * Boolean "stepCreateType", false when unset or when the context is null.
 */
fun setUserStepCreateType(content: Context?,b:Boolean) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("stepCreateType", b)?.apply()
}

/**
 * 用户选择取消创建笔记
 */
fun getUserCreateStepNotNow(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("createStepNotNow", "") ?: ""
/**
 * Stores the raw string under "createStepNotNow"; the getter returns "" until something is
 * written.
 */
fun setUserCreateStepNotNow(context: Context?,content:String) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("createStepNotNow", content)?.apply()
}

/**
 * 文字大小设定
 */
fun getUserStepTextSize(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("step_textsize", "默认") ?: "默认"
/**
 * Text size is kept as a String, not a number, with "默认" as the default returned by the getter.
 */
fun setUserStepTextSize(content: Context?,value:String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("step_textsize", value)?.apply()
}

/**
 * 间距设定
 */
fun getUserStepTextSpace(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("step_textspace", "默认") ?: "默认"
/**
 * Spacing uses the same String form and the same "默认" default as text size, under
 * "step_textspace".
 */
fun setUserStepTextSpace(content: Context?,value:String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("step_textspace", value)?.apply()
}

/**
 * 分享卡片显示线条
 */
fun getUserShareCard(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("shareCard", false) ?: false
/**
 * Boolean "shareCard", false by default.
 */
fun setUserShareCard(content: Context?, please: Boolean) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("shareCard", please)?.apply()
}

/**
 * 每日的开始时间
 */
fun setUserDayStart(content: Context?, size: String) {
    // getDayStartDiff compares this stored string exactly with "6:00am"; the getter's default is
    // "0:00am".
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("dayStart", size)?.apply()
}
/**
 * Reads "dayStart", returning "0:00am" when unset or when the context is null.
 */
fun getUserDayStart(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("dayStart", "0:00am") ?: "0:00am"

/**
 * 每日最长字数显示
 */
fun getUserStepContentLength(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("stepContentSize", true) ?: true
/**
 * Boolean "stepContentSize"; unlike most flags here, it defaults to true.
 */
fun setUserStepContentLength(content: Context?, length: Boolean) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("stepContentSize", length)?.apply()
}

/**
 * 上一次回顾的日期
 */
fun getUserReviewDay(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("reviewDay", "") ?: ""
/**
 * Stores the review day as a String under "reviewDay"; "" means nothing has been recorded.
 */
fun setUserReviewDay(content: Context?,day:String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("reviewDay", day)?.apply()
}

/**
 * 数据备份的最后日期
 */
fun getUserBackUpsFileTime(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("but", 0L) ?: 0L
/**
 * Long "but"; the getter returns 0L until a time is written.
 */
fun setUserBackUpsFileTime(content: Context?,time:Long) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("but", time)?.apply()
}

/**
 * Int "ucst", 0 by default.
 */
fun getUserCartonSortType(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("ucst", 0) ?: 0
fun setUserCartonSortType(content: Context?, type: Int) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putInt("ucst", type)?.apply()
}

/**
 * 是否显示新功能的提示
 */
fun getViewTips(content: Context?, funName: String) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("newFunction$funName", false) ?: false
/**
 * One flag per feature: the key is "newFunction" plus funName, so setViewTips(ctx, "x", true)
 * writes "newFunctionx". The getter returns false for any name never written.
 */
fun setViewTips(content: Context?, funName: String, show: Boolean) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("newFunction$funName", show)?.apply()
}

/**
 * 获取用户的通知
 */
fun setUserNotify(content: Context?, b: Boolean) {
    // Boolean "notify", false by default.
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("notify", b)?.apply()
}

fun getUserNotify(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("notify", false) ?: false

/**
 * Stores under "notifyTitle"; the getter returns "" when unset.
 */
fun setUserNotifyTitle(content: Context?, size: String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("notifyTitle", size)?.apply()
}

fun getUserNotifyTitle(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("notifyTitle", "") ?: ""

/**
 * Stores under "notifyContent"; the getter returns "" when unset.
 */
fun setUserNotifyContent(content: Context?, size: String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("notifyContent", size)?.apply()
}

fun getUserNotifyContent(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("notifyContent", "") ?: ""

//上一次显示的通知卡片id
fun setUserNotifyDreamId(content: Context?, id: Long) {
    // Each of these dream-id setters writes its own Long key. Every matching getter returns -1L
    // when nothing is stored or the context is null.
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("notifyDreamId", id)?.apply()
}

/**
 * Reads "notifyDreamId", -1L by default.
 */
fun getUserNotifyDreamId(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("notifyDreamId", -1L) ?:-1L

//上一次显示的复制卡片id
fun setUserNotifyCopyDreamId(content: Context?, id: Long) {
    // Separate key "notifyCopyDreamId", so it never overwrites notifyDreamId.
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("notifyCopyDreamId", id)?.apply()
}

fun getUserNotifyCopyDreamId(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("notifyCopyDreamId", -1L) ?:-1L

fun setUserNotifyRemoteDreamId(content: Context?, id: Long) {
    // Stored under "unrdi"; the getter shares the same -1L default.
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("unrdi", id)?.apply()
}

fun getUserNotifyRemoteDreamId(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("unrdi", -1L) ?:-1L

//上一次新增网页的id
fun setUserNotifyWebDreamId(content: Context?, id: Long) {
    // Key "notifyWebDreamId".
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("notifyWebDreamId", id)?.apply()
}

fun getUserNotifyWebDreamId(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("notifyWebDreamId", -1L) ?:-1L

//上一次到瓷砖的id
fun setUserNotifyTileDreamId(content: Context?, id: Long) {
    // Key "notifyTileDreamId".
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("notifyTileDreamId", id)?.apply()
}

fun getUserNotifyTileDreamId(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("notifyTileDreamId", -1L) ?:-1L

//猫咪提醒的卡片
fun setUserNotifyPetDreamId(content: Context?, id: Long) {
    // Key "notifyPetDreamId".
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("notifyPetDreamId", id)?.apply()
}

fun getUserNotifyPetDreamId(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("notifyPetDreamId", -1L) ?:-1L

/**
 * String "add_dream_title", "" by default.
 */
fun getUserAddDreamTitle(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("add_dream_title", "") ?: ""
fun setUserAddDreamTitle(context: Context?, content: String) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("add_dream_title", content)?.apply()
}

/**
 * 生活盒子的参数
 */
fun getLifeBoxStart(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("ulb", "") ?: ""
/**
 * Start and end are independent String keys, "ulb" and "ulbe", and both default to "".
 */
fun setLifeBoxStart(context: Context?, content: String) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("ulb", content)?.apply()
}

fun getLifeBoxEnd(content: Context?) = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("ulbe", "") ?: ""
fun setLifeBoxEnd(context: Context?, content: String) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("ulbe", content)?.apply()
}

/**
 * 小部件显示的记本
 */
fun getDreamWidget(context: Context?, widgetId: Int) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getStringSet("widget_id_$widgetId", emptySet()) ?: emptySet()
/**
 * Ids are written as decimal strings because SharedPreferences string sets hold only Strings. For
 * example {5L, 12L} is stored as {"5", "12"}, and getDreamWidget hands back those Strings, so
 * callers must parse them into Long again. Each call replaces the whole set for that widget id.
 */
fun setDreamWidget(context: Context?, widgetId: Int, dreamIds: Set<Long>) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putStringSet("widget_id_$widgetId", dreamIds.map { it.toString() }.toSet())?.apply()
}

/**
 * 待办事项模式
 */
fun getWidgetStyleTodo(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("ws_todo", 1) ?: 1
/**
 * Int "ws_todo", 1 by default.
 */
fun setWidgetStyleTodo(context: Context?, style: Int) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putInt("ws_todo", style)?.apply()
}

/**
 * Stored under "chatkey"; getChatGPTKEY returns "" when unset.
 */
fun setChatGPTKEY(content: Context?, value: String) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("chatkey", value)?.apply()
}

fun getChatGPTKEY(content: Context?): String {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("chatkey", "") ?: ""
}

/**
 * Boolean "chatUse", false by default.
 */
fun getChatGPTUse(content: Context?): Boolean {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("chatUse", false) ?: false
}

fun setChatGPTUse(content: Context?, use: Boolean) {
    // The trailing ?: Unit only keeps the expression typed as Unit when the context is null;
    // either way the function returns Unit.
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("chatUse", use)?.apply() ?: Unit
}

/**
 * The temperature is stored as an Int; getChatGPTTemperature returns 50 when unset.
 */
fun setChatGPTTemperature(content: Context?, temperature: Int) {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putInt("chatT", temperature)?.apply() ?: Unit
}

fun getChatGPTTemperature(content: Context?): Int {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("chatT", 50) ?: 50
}

fun setChatGPTURL(content: Context?, value: String) {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("chatURL", value)?.apply() ?: Unit
}

/**
 * Returns whatever string was stored under "chatURL". The default is a bare host with no scheme or
 * path.
 */
fun getChatGPTURL(content: Context?): String {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("chatURL", OPEN_AI_HOST) ?: OPEN_AI_HOST
}

/**
 * Long "usot"; getClockStart returns 0 when unset or when the context is null.
 */
fun setClockStart(content: Context?, l: Long) {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("usot", l)?.apply() ?: Unit
}

fun getClockStart(content: Context?): Long {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("usot", 0) ?: 0
}

/**
 * Boolean "stepCardImage", true by default.
 */
fun setStepImageSource(content: Context?, source: Boolean) {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("stepCardImage", source)?.apply() ?: Unit
}

fun getStepImageSource(content: Context?): Boolean {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("stepCardImage", true) ?: true
}

/**
 * Boolean "stepCardTime", false by default.
 */
fun setStepCardTime(content: Context?, time: Boolean) {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("stepCardTime", time)?.apply() ?: Unit
}

fun getStepCardTime(content: Context?): Boolean {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("stepCardTime", false) ?: false
}

/**
 * Day and night backgrounds use separate String keys, "ccdb" and "ccnb", both "" by default.
 */
fun setCustomContentDayBg(context: Context?, content: String) {
    return context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("ccdb", content)?.apply() ?: Unit
}

fun getCustomContentDayBg(content: Context?): String {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("ccdb", "") ?: ""
}

/**
 * Writes "ccnb", read back by getCustomContentNightBg.
 */
fun setCustomContentNightBg(context: Context?, content: String) {
    return context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("ccnb", content)?.apply() ?: Unit
}

fun getCustomContentNightBg(content: Context?): String {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("ccnb", "") ?: ""
}

/**
 * Builds saveDir + separator + "head_" + current milliseconds + ".png", so each call names a new
 * file unless two calls fall in the same millisecond.
 */
fun Context.getPathOfHead() = saveDir + File.separator + "head_" + System.currentTimeMillis() + ".png"

fun Context.getShowPath(absPath: String) = "file://$absPath"

fun Context.updateMedia(filename: String) {
    // scanFile works asynchronously, and the lambda runs once the scan finishes. It then sends a
    // MEDIA_SCANNER_SCAN_FILE broadcast carrying the uri the scanner reported. The path argument
    // is not used.
    MediaScannerConnection.scanFile(this, arrayOf(filename), null) { path, uri ->
        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        intent.data = uri
        sendBroadcast(intent)
    }
}

@JvmName("updateMediaOf") fun updateMedia(context: Context, filename: String) = context.updateMedia(filename)

/**
 * Boolean "s_f_s", false by default.
 */
fun setForceShort(content: Context?, boolean: Boolean) {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("s_f_s", boolean)?.apply() ?: Unit
}

fun getForceShort(content: Context?): Boolean {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("s_f_s", false) ?: false
}

fun setWidgetBgColor(content: Context?, widgetType: Int, color: Int) {
    // Any widgetType other than 2 shares the "wcbwc" key. getWidgetBgColor uses the same mapping,
    // so the setter and getter stay paired.
    val describ = if (2 == widgetType) {
        "wcbbc"
    } else {
        "wcbwc"
    }
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putInt(describ, color)?.apply() ?: Unit
}

/**
 * Each key has its own default, so type 2 and all other types differ even before anything is
 * stored.
 */
fun getWidgetBgColor(content: Context?, widgetType: Int) = if (2 == widgetType) {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("wcbbc", 0x0D000000) ?: 0x0D000000
} else {
    content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("wcbwc", 0x0DFFFFFF) ?: 0x0DFFFFFF
}

fun setImageOfWidget(content: Context?, widgetId: Int, image: Uri?) {
    // A null Uri is stored as "". getImageOfWidget turns a blank value back into null, so null
    // round-trips.
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("widget_image_id_$widgetId", image?.toString() ?: "")?.apply() ?: Unit
}

/**
 * Long "uctd"; getSelectedChat returns -1L when nothing is selected or the context is null.
 */
fun setSelectedChat(content: Context?, id: Long) {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("uctd", id)?.apply() ?: Unit
}

fun getSelectedChat(content: Context?): Long {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("uctd", -1L) ?: -1L
}

fun getImageOfWidget(content: Context?, widgetId: Int): Uri? {
    // The key includes the widget id, so each widget keeps its own image, for example widgetId=4
    // reads "widget_image_id_4".
    val uriStr = content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("widget_image_id_$widgetId", "") ?: ""
    // Covers both a never-written key and one cleared by setImageOfWidget(…, null).
    if (uriStr.isBlank()) {
        return null
    }
    // Any other stored string is handed to Uri.parse as is.
    return Uri.parse(uriStr)
}

/**
 * Int per widget under "widget_image_type_<id>"; the getter returns 1 when unset.
 */
fun setImageOfWidgetType(content: Context?, widgetId: Int, type: Int) {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putInt("widget_image_type_$widgetId", type)?.apply() ?: Unit
}

fun getImageOfWidgetType(content: Context?, widgetId: Int): Int {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("widget_image_type_$widgetId", 1) ?: 1
}

/**
 * Boolean "s_i_s", false by default.
 */
fun setImageStyle(content: Context?, style: Boolean) {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("s_i_s", style)?.apply() ?: Unit
}

fun getImageStyle(content: Context?): Boolean {
    return content?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("s_i_s", false) ?: false
}

/**
 * Long per widget under "widget_step_time_id_<id>", 0L by default.
 */
fun getStepTimeOfWidget(context: Context?, widgetId: Int): Long {
    return context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("widget_step_time_id_$widgetId", 0L) ?:0L
}

fun setStepTimeOfWidget(context: Context?,widgetId: Int, time:Long) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("widget_step_time_id_$widgetId", time)?.apply()
}

/**
 * 获取到用户设置的图库的最后一张
 */
fun getSystemLastImage(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("liis","")?:""

/**
 * Overwrites the single "liis" value; the getter returns "" when unset.
 */
fun setSystemLastImage(context: Context?,value:String) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("liis",value)?.apply()
}

/**
 * Int "dreamsize", 3 by default.
 */
fun getUserDreamSize(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("dreamsize",3)?:3

fun setUserDreamSize(context: Context?, size:Int) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putInt("dreamsize",size)?.apply()
}

/**
 * Int "b_o_l", 0 by default.
 */
fun getBookOutlineLevel(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("b_o_l",0)?:0

fun setBookOutlineLevel(context: Context?,level:Int) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putInt("b_o_l",level)?.apply()
}

/**
 * 设置最后展示到大纲的步骤
 */
fun getBookOutlineStepId(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("b_o_si",0L)?:0L

/**
 * Long "b_o_si"; the getter returns 0L when unset.
 */
fun setBookOutlineStepId(context: Context?,paste:Long) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("b_o_si",paste)?.apply()
}

/**
 * 震动设置
 */
fun getVibratorSettingHome(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("v_s_h",true)?:true

/**
 * Home and money vibration are separate Boolean keys, "v_s_h" and "v_s_m", and both default to
 * true.
 */
fun setVibratorSettingHome(context: Context?,vibrator:Boolean) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("v_s_h",vibrator)?.apply()
}

fun getVibratorSettingMoney(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("v_s_m",true)?:true

/**
 * Writes "v_s_m", read by getVibratorSettingMoney.
 */
fun setVibratorSettingMoney(context: Context?,vibrator:Boolean) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("v_s_m",vibrator)?.apply()
}

/**
 * Stores a String under "newTodoPosition".
 */
fun setNewTodoPosition(context: Context?,size:String) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("newTodoPosition",size)?.apply()
}

/**
 * 是否隐藏内心杂绪在每日概览中的展示
 */
fun getHideIntrospectDivide(context: Context?) = context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getBoolean("i_h_d",false)?:false

/**
 * Boolean "i_h_d", false by default.
 */
fun setHideIntrospectDivide(context: Context?,hide:Boolean) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putBoolean("i_h_d",hide)?.apply()
}

/**
 * 获取桌面小部件与 todo笔记的id
 */
fun getDreamOfTodoWidget(context: Context?, widgetId: Int): Long {
    // Uses the prefix "widget_id_todo_", distinct from the "widget_id_" string-set keys of
    // getDreamWidget, so one widget id can hold both without collision. Returns 0L when unset.
    return context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getLong("widget_id_todo_$widgetId", 0L) ?: 0L
}
fun setDreamOfTodoWidget(context: Context?, widgetId: Int,dreamId:Long) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putLong("widget_id_todo_$widgetId", dreamId)?.apply()
}

/**
 * 小部件的自定义数据
 */
fun setTextWidget(context: Context?, widgetId: Int,text:String,layoutId:Int,size:Int,color:Int) {
    // The first apply { } is Kotlin's scope function and only batches four puts on one editor; the
    // trailing ?.apply() is Editor.apply, which commits them together. For widgetId=7 the keys are
    // "wg_text_id7", "wg_text_id_index7", "wg_text_id_size7" and "wg_text_id_color7".
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.apply {
        putString("wg_text_id${widgetId}", text)
        putInt("wg_text_id_index${widgetId}", layoutId)
        putInt("wg_text_id_size${widgetId}", size)
        putInt("wg_text_id_color${widgetId}", color)
    }?.apply()
}

/**
 * 文字小部件的数据
 */
fun getTextWidgetLayoutId(context: Context?,id:Int)=context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("wg_text_id_index${id}",0)?:0

/**
 * Reads the "wg_text_id<id>" value written by setTextWidget, "" when unset.
 */
fun getTextWidgetContent(context: Context?,id:Int)=context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("wg_text_id${id}","")?:""

/**
 * Returns 16 when no size was stored for this widget.
 */
fun getTextWidgetSize(context: Context?,id:Int)=context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("wg_text_id_size${id}", 16)?:16

/**
 * Returns 0 when no color was stored for this widget.
 */
fun getTextWidgetColor(context: Context?,id:Int)=context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getInt("wg_text_id_color${id}", 0)?:0

/**
 * String "h_o_c"; the getter returns "" until a date is stored.
 */
fun setUserHabitOldCheck(context: Context?,date:String) {
    context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.edit()?.putString("h_o_c",date)?.apply()
}

fun getUserHabitOldCheck(context: Context?)=context?.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)?.getString("h_o_c","")?:""

// The dream of a todo widget under the names some callers use.
fun getDreamOfWidget(context: Context?, widgetId: Int): Long = getDreamOfTodoWidget(context, widgetId)

@JvmName("getDreamOfWidgetOf")
fun Context.getDreamOfWidget(widgetId: Int): Long = getDreamOfTodoWidget(this, widgetId)

/**
 * Writes the same "widget_id_todo_" key that getDreamOfWidget and getDreamOfTodoWidget read.
 */
fun setDreamOfWidget(context: Context?, widgetId: Int, dreamId: Long) = setDreamOfTodoWidget(context, widgetId, dreamId)

/** True while the active network is Wi-Fi. */
fun isWifi(context: Context): Boolean {
    // Requires a non-null context; the system service is cast directly to ConnectivityManager.
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
    // activeNetworkInfo is null when no network is active, so ?.type gives null, the comparison
    // fails and the result is false.
    @Suppress("DEPRECATION")
    return manager.activeNetworkInfo?.type == android.net.ConnectivityManager.TYPE_WIFI
}

// The settings above in the extension form that some callers use.
@JvmName("getUserIdOf")
fun Context?.getUserId() = getUserId(this)

/**
 * These wrappers take a nullable receiver and pass it straight on, so calling them on null returns
 * the same default as the plain function.
 */
@JvmName("getDayNightOf")
fun Context?.getDayNight() = getDayNight(this)

/**
 * Writes the same "sys_daynight" flag that queryDark checks first.
 */
@JvmName("setDayNightOf")
fun Context?.setDayNight(sysDayNight: Boolean) = setDayNight(this, sysDayNight)

@JvmName("getUserAppIconOf")
fun Context?.getUserAppIcon() = getUserAppIcon(this)

@JvmName("getUserStepStyleOf")
fun Context?.getUserStepStyle() = getUserStepStyle(this)

@JvmName("setUserStepStyleOf")
fun Context?.setUserStepStyle(style: Int) = setUserStepStyle(this, style)

@JvmName("getUserStepEditColorDayOf")
fun Context?.getUserStepEditColorDay() = getUserStepEditColorDay(this)

@JvmName("setUserStepEditColorDayOf")
fun Context?.setUserStepEditColorDay(value:String) = setUserStepEditColorDay(this, value)

@JvmName("getUserStepEditColorNightOf")
fun Context?.getUserStepEditColorNight() = getUserStepEditColorNight(this)

@JvmName("setUserStepEditColorNightOf")
fun Context?.setUserStepEditColorNight(value:String) = setUserStepEditColorNight(this, value)

@JvmName("getUserStepCreateTypeOf")
fun Context?.getUserStepCreateType() = getUserStepCreateType(this)

@JvmName("setUserStepCreateTypeOf")
fun Context?.setUserStepCreateType(b:Boolean) = setUserStepCreateType(this, b)

@JvmName("getUserCreateStepNotNowOf")
fun Context?.getUserCreateStepNotNow() = getUserCreateStepNotNow(this)

@JvmName("setUserCreateStepNotNowOf")
fun Context?.setUserCreateStepNotNow(content:String) = setUserCreateStepNotNow(this, content)

@JvmName("getUserStepTextSizeOf")
fun Context?.getUserStepTextSize() = getUserStepTextSize(this)

@JvmName("setUserStepTextSizeOf")
fun Context?.setUserStepTextSize(value:String) = setUserStepTextSize(this, value)

@JvmName("getUserStepTextSpaceOf")
fun Context?.getUserStepTextSpace() = getUserStepTextSpace(this)

@JvmName("setUserStepTextSpaceOf")
fun Context?.setUserStepTextSpace(value:String) = setUserStepTextSpace(this, value)

@JvmName("getUserShareCardOf")
fun Context?.getUserShareCard() = getUserShareCard(this)

@JvmName("setUserShareCardOf")
fun Context?.setUserShareCard(please: Boolean) = setUserShareCard(this, please)

@JvmName("setUserDayStartOf")
fun Context?.setUserDayStart(size: String) = setUserDayStart(this, size)

@JvmName("getUserDayStartOf")
fun Context?.getUserDayStart() = getUserDayStart(this)

@JvmName("getUserStepContentLengthOf")
fun Context?.getUserStepContentLength() = getUserStepContentLength(this)

@JvmName("setUserStepContentLengthOf")
fun Context?.setUserStepContentLength(length: Boolean) = setUserStepContentLength(this, length)

@JvmName("getUserCartonSortTypeOf")
fun Context?.getUserCartonSortType() = getUserCartonSortType(this)

@JvmName("setUserCartonSortTypeOf")
fun Context?.setUserCartonSortType(type: Int) = setUserCartonSortType(this, type)

@JvmName("getUserNotifyOf")
fun Context?.getUserNotify() = getUserNotify(this)

@JvmName("setUserNotifyTitleOf")
fun Context?.setUserNotifyTitle(size: String) = setUserNotifyTitle(this, size)

@JvmName("setUserNotifyContentOf")
fun Context?.setUserNotifyContent(size: String) = setUserNotifyContent(this, size)

@JvmName("getUserNotifyRemoteDreamIdOf")
fun Context?.getUserNotifyRemoteDreamId() = getUserNotifyRemoteDreamId(this)

@JvmName("getUserAddDreamTitleOf")
fun Context?.getUserAddDreamTitle() = getUserAddDreamTitle(this)

@JvmName("setUserAddDreamTitleOf")
fun Context?.setUserAddDreamTitle(content: String) = setUserAddDreamTitle(this, content)

@JvmName("setLifeBoxStartOf")
fun Context?.setLifeBoxStart(content: String) = setLifeBoxStart(this, content)

@JvmName("setLifeBoxEndOf")
fun Context?.setLifeBoxEnd(content: String) = setLifeBoxEnd(this, content)

/**
 * Returns the String set form, just as the plain getDreamWidget does.
 */
@JvmName("getDreamWidgetOf")
fun Context?.getDreamWidget(widgetId: Int) = getDreamWidget(this, widgetId)

/**
 * Takes Long ids and stores them as Strings through setDreamWidget.
 */
@JvmName("setDreamWidgetOf")
fun Context?.setDreamWidget(widgetId: Int, dreamIds: Set<Long>) = setDreamWidget(this, widgetId, dreamIds)

@JvmName("getWidgetStyleTodoOf")
fun Context?.getWidgetStyleTodo() = getWidgetStyleTodo(this)

@JvmName("setWidgetStyleTodoOf")
fun Context?.setWidgetStyleTodo(style: Int) = setWidgetStyleTodo(this, style)

@JvmName("setClockStartOf")
fun Context?.setClockStart(l: Long) = setClockStart(this, l)

@JvmName("setStepImageSourceOf")
fun Context?.setStepImageSource(source: Boolean) = setStepImageSource(this, source)

@JvmName("getStepImageSourceOf")
fun Context?.getStepImageSource() = getStepImageSource(this)

@JvmName("setStepCardTimeOf")
fun Context?.setStepCardTime(time: Boolean) = setStepCardTime(this, time)

@JvmName("getStepCardTimeOf")
fun Context?.getStepCardTime() = getStepCardTime(this)

@JvmName("setForceShortOf")
fun Context?.setForceShort(boolean: Boolean) = setForceShort(this, boolean)

@JvmName("getForceShortOf")
fun Context?.getForceShort() = getForceShort(this)

@JvmName("setImageOfWidgetOf")
fun Context?.setImageOfWidget(widgetId: Int, image: Uri?) = setImageOfWidget(this, widgetId, image)

/**
 * Returns null for a blank or unset value, like the plain function.
 */
@JvmName("getImageOfWidgetOf")
fun Context?.getImageOfWidget(widgetId: Int) = getImageOfWidget(this, widgetId)

@JvmName("setImageOfWidgetTypeOf")
fun Context?.setImageOfWidgetType(widgetId: Int, type: Int) = setImageOfWidgetType(this, widgetId, type)

@JvmName("getImageOfWidgetTypeOf")
fun Context?.getImageOfWidgetType(widgetId: Int) = getImageOfWidgetType(this, widgetId)

@JvmName("setImageStyleOf")
fun Context?.setImageStyle(style: Boolean) = setImageStyle(this, style)

@JvmName("getImageStyleOf")
fun Context?.getImageStyle() = getImageStyle(this)

@JvmName("getUserDreamSizeOf")
fun Context?.getUserDreamSize() = getUserDreamSize(this)

@JvmName("setUserDreamSizeOf")
fun Context?.setUserDreamSize(size:Int) = setUserDreamSize(this, size)

@JvmName("getVibratorSettingHomeOf")
fun Context?.getVibratorSettingHome() = getVibratorSettingHome(this)

@JvmName("setVibratorSettingHomeOf")
fun Context?.setVibratorSettingHome(vibrator:Boolean) = setVibratorSettingHome(this, vibrator)

@JvmName("getVibratorSettingMoneyOf")
fun Context?.getVibratorSettingMoney() = getVibratorSettingMoney(this)

@JvmName("setVibratorSettingMoneyOf")
fun Context?.setVibratorSettingMoney(vibrator:Boolean) = setVibratorSettingMoney(this, vibrator)

@JvmName("getHideIntrospectDivideOf")
fun Context?.getHideIntrospectDivide() = getHideIntrospectDivide(this)

@JvmName("setHideIntrospectDivideOf")
fun Context?.setHideIntrospectDivide(hide:Boolean) = setHideIntrospectDivide(this, hide)

@JvmName("getDreamOfTodoWidgetOf")
fun Context?.getDreamOfTodoWidget(widgetId: Int) = getDreamOfTodoWidget(this, widgetId)

@JvmName("setUserHabitOldCheckOf")
fun Context?.setUserHabitOldCheck(date:String) = setUserHabitOldCheck(this, date)

/**
 * Unlike the other wrappers, the receiver here is non-null Context, because isWifi requires a
 * non-null context.
 */
@JvmName("isWifiOf")
fun Context.isWifi() = isWifi(this)

/** Seconds that the user's day start ("6:00am") lies after midnight; 0 for "0:00am". */
fun Context.getDayStartDiff(): Long = if ("6:00am" == getUserDayStart(this)) 6 * 60 * 60L else 0L
