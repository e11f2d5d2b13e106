/*
 * Collects small shared helpers: code-to-name lookups for loading stages and data sources, steps
 * for combining hash codes, view lookup and layout inflation guarded by Kotlin null-check
 * intrinsics, StringBuilder concatenation, access to the NianStore singleton, posting a
 * NianIntEvent on an EventBus and showing an AlertDialog with coloured buttons. The top-level
 * functions keep no state of their own; the store they reach is whatever NianStore.getInstance()
 * returns at the time of the call. The CommonHelpers object forwards to these functions, often
 * under more than one name, and marks each member @JvmStatic so Java code can call it as a static
 * method.
 */
package app.core

import app.carton.ui.CartonEditFragment
import app.membership.ui.MembershipEditFragment
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Intrinsics
import nian.so.event.NianIntEvent
import nian.so.helper.colorButtons
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.model.queryStepByType
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus

/**
 * Codes 1 to 6 map to stage names in order; any other code yields the four-letter string "null",
 * not a Kotlin null, so callers cannot use a null check to detect an unknown stage.
 */
fun stageName(stage: Int): String {
    return when (stage) {
        1 -> "INITIALIZE"
        2 -> "RESOURCE_CACHE"
        3 -> "DATA_CACHE"
        4 -> "SOURCE"
        5 -> "ENCODE"
        6 -> "FINISHED"
        else -> "null"
    }
}

// 1..3 give false, 4 and 5 give true; any other value fails.
fun isResourceOrMemoryCache(source: Int): Boolean {
    // The codes line up with dataSourceName below: 4 and 5 are RESOURCE_DISK_CACHE and
    // MEMORY_CACHE there, and those are the only codes that give true.
    return when (source) {
        1, 2, 3 -> false
        4, 5 -> true
        else -> throw NullPointerException()
    }
}

/**
 * One step of an accumulating hash; Int.hashCode is the value itself, so value 7, offset 3 and
 * multiplier 31 give (7 + 3) × 31 = 310, and products past Int range wrap silently.
 */
fun hashWithInt(value: Int, offset: Int, multiplier: Int): Int {
    return (value.hashCode() + offset) * multiplier
}

/**
 * Boolean.hashCode on the JVM is 1231 for true and 1237 for false, so offset 0 and multiplier 1
 * return 1231 for true.
 */
fun hashWithBoolean(offset: Int, multiplier: Int, flag: Boolean): Int {
    return (flag.hashCode() + offset) * multiplier
}

/**
 * Long.hashCode folds the high and low 32 bits together with XOR, so different longs can give the
 * same step.
 */
fun hashWithLong(value: Long, offset: Int, multiplier: Int): Int {
    return (value.hashCode() + offset) * multiplier
}

/**
 * requireView throws if the fragment has no view yet; after that, a missing id makes the null
 * check throw with message in its text instead of returning null.
 */
fun requireViewById(fragment: CartonEditFragment, id: Int, message: String): View {
    val view = fragment.requireView().findViewById<View>(id)
    Intrinsics.checkNotNullExpressionValue(view, message)
    return view
}

/**
 * Same lookup as the CartonEditFragment overload, for MembershipEditFragment.
 */
fun requireViewById(fragment: MembershipEditFragment, id: Int, message: String): View {
    val view = fragment.requireView().findViewById<View>(id)
    Intrinsics.checkNotNullExpressionValue(view, message)
    return view
}

/**
 * The inflater uses the parent's context, while root and attachToRoot are passed on as given, so
 * root may differ from parent.
 */
fun inflateChecked(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean, message: String): View {
    val view = LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)
    Intrinsics.checkNotNullExpressionValue(view, message)
    return view
}

fun inflateFrom(parent: ViewGroup?, message: String, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View {
    // parent is checked as a parameter, so message should name the argument that was null; the
    // later !! cannot fail once this check passes.
    Intrinsics.checkNotNullParameter(parent, message)
    return LayoutInflater.from(parent!!.context).inflate(layoutId, root, attachToRoot)
}

fun trimmedText(text: EditText): String {
    // Leading and trailing whitespace are removed: "  ab " becomes "ab".
    return text.text.toString().trim()
}

fun concat(prefix: String, value: Int, suffix: String?): String {
    // StringBuilder writes a null argument as the text "null": concat("id=", 5, null) gives
    // "id=5null".
    return StringBuilder(prefix).append(value).append(suffix).toString()
}

fun concat(prefix: String, fragment: Fragment?, suffix: String?): String {
    return StringBuilder(prefix).append(fragment).append(suffix).toString()
}

fun concat(prefix: String, middle: String?, suffix: String?): String {
    return StringBuilder(prefix).append(middle).append(suffix).toString()
}

fun builderOf(prefix: String, value: Long, first: String?, second: String?): StringBuilder {
    // Returns the builder itself so the caller can keep appending; null arguments appear as
    // "null".
    return StringBuilder(prefix).append(value).append(first).append(second)
}

fun builderOf(prefix: String, first: String?, second: String?): StringBuilder {
    return StringBuilder(prefix).append(first).append(second)
}

fun builderOf(prefix: String, first: String?, second: String?, third: String?, fourth: String?): StringBuilder {
    return StringBuilder(prefix).append(first).append(second).append(third).append(fourth)
}

fun progressionIterator(first: Int, last: Int, step: Int): Iterator<Int> {
    // The range includes last only if a step lands on it: (1, 10, 3) yields 1, 4, 7, 10, and a
    // step of 0 makes fromClosedRange throw IllegalArgumentException.
    return IntProgression.fromClosedRange(first, last, step).iterator()
}

/** Rethrows the failure that a coroutine was resumed with (boxed, a failure stays a failure). */
private fun throwOnFailure(result: Any?) {
    Result.success(result).getOrThrow()
}

fun queryStepsByType(type: Int, message: String, result: Any?): List<*> {
    // result is checked before the store is fetched, so a failure in result stops the call before
    // any query.
    throwOnFailure(result)
    val instance = NianStore.getInstance()
    Intrinsics.checkNotNullExpressionValue(instance, message)
    return instance.queryStepByType(type)
}

fun queryDream(store: NianStore, id: Long): Dream? {
    // Returns whatever queryDreamById gives for this id, which the type allows to be null.
    return store.queryDreamById(id)
}

fun requireStore(result: Any?, message: String): NianStore {
    // Same order as queryStepsByType: check result first, then fetch the singleton and reject a
    // null instance with message.
    throwOnFailure(result)
    val instance = NianStore.getInstance()
    Intrinsics.checkNotNullExpressionValue(instance, message)
    return instance
}

fun postIntEvent(value: Int, bus: EventBus) {
    bus.post(NianIntEvent(value))
}

// Bit 1 of the mask selects the default color of colorButtons.
fun showColoredDialog(builder: AlertDialog.Builder, color: Int, defaultsMask: Int, marker: Any?) {
    val dialog = builder.create()
    // The dialog must be created before colorButtons is applied; mask 1 uses the default colour
    // and ignores color, while mask 0 passes color through.
    val colored = if ((defaultsMask and 1) != 0) dialog.colorButtons() else dialog.colorButtons(color)
    colored.show()
}

fun addViews(view: View, firstId: Int, list: ArrayList<View>, secondId: Int, thirdId: Int) {
    // Views are appended in the order first, second, third, whatever order the ids are passed in.
    list.add(view.findViewById(firstId))
    list.add(view.findViewById(secondId))
    list.add(view.findViewById(thirdId))
}

fun putLongExtra(value: Long?, message: String, intent: Intent, key: String?) {
    // value is boxed; the check reports message when it is null, and the extra is then written as
    // a primitive long.
    Intrinsics.checkNotNullExpressionValue(value, message)
    intent.putExtra(key, value!!)
}

fun saveStep(message: String, step: Step) {
    // The singleton is fetched and null-checked on each call, then updateStep receives the step.
    val instance = NianStore.getInstance()
    Intrinsics.checkNotNullExpressionValue(instance, message)
    instance.updateStep(step)
}

fun appendAll(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
    // Appends in argument order; null strings are written as "null".
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}

fun dataSourceName(source: Int): String {
    // Codes 1 to 5 map to source names; any other code gives the string "null".
    return when (source) {
        1 -> "LOCAL"
        2 -> "REMOTE"
        3 -> "DATA_DISK_CACHE"
        4 -> "RESOURCE_DISK_CACHE"
        5 -> "MEMORY_CACHE"
        else -> "null"
    }
}

/** Shows the dialog of this builder with its buttons in the theme colour. */
fun AlertDialog.Builder.showColorButtonsDialog() = showColoredDialog(this, 0, 1, null)

/**
 * The cast to T is unchecked because of erasure, so a view of the wrong type is only caught where
 * an element is later read as T.
 */
fun <T : View?> collectViews(view: View, firstId: Int, list: MutableList<T>, secondId: Int, thirdId: Int) {
    @Suppress("UNCHECKED_CAST")
    for (id in intArrayOf(firstId, secondId, thirdId)) list.add(view.findViewById<View>(id) as T)
}

fun NianStore.queryStepsByType(type: Int): List<Step> = queryStepByType(type)

fun EditText.trim(): String = trimmedText(this)

/**
 * The helpers above under the names their callers use.
 */
object CommonHelpers {
    // Both collectViews and addViews here route to the generic collectViews, so addViews in this
    // object accepts any MutableList, unlike the top-level addViews.
    @JvmStatic
    fun <T : View?> collectViews(view: View, firstId: Int, list: MutableList<T>, secondId: Int, thirdId: Int) =
        app.core.collectViews(view, firstId, list, secondId, thirdId)

    @JvmStatic
    fun <T : View?> addViews(view: View, firstId: Int, list: MutableList<T>, secondId: Int, thirdId: Int) =
        app.core.collectViews(view, firstId, list, secondId, thirdId)

    // updateStep and saveStep are the same call under two names, both checking the store with
    // message.
    @JvmStatic
    fun updateStep(message: String, step: Step) = app.core.saveStep(message, step)

    @JvmStatic
    fun saveStep(message: String, step: Step) = app.core.saveStep(message, step)

    // Unlike saveStep, this form does no explicit null check on the store instance.
    @JvmStatic
    fun update(step: Step) = NianStore.getInstance().updateStep(step)

    @JvmStatic
    fun findDreamById(store: NianStore, id: Long): Dream? = queryDream(store, id)

    @JvmStatic
    fun postIntEvent(value: Int, bus: EventBus) = app.core.postIntEvent(value, bus)

    @JvmStatic
    fun postEvent(value: Int, bus: EventBus) = app.core.postIntEvent(value, bus)

    // Returns the singleton with no check; the two-argument overload below also checks result
    // first.
    @JvmStatic
    fun getNianStore(): NianStore = NianStore.getInstance()

    @JvmStatic
    fun getNianStore(result: Any?, message: String): NianStore = requireStore(result, message)

    @JvmStatic
    fun getStore(result: Any?, message: String): NianStore = app.core.requireStore(result, message)

    @JvmStatic
    fun requireStore(result: Any?, message: String): NianStore = app.core.requireStore(result, message)

    @JvmStatic
    fun inflateView(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean, message: String): View =
        inflateChecked(parent, layoutId, root, attachToRoot, message)

    @JvmStatic
    fun inflateViewChecked(parent: ViewGroup?, message: String, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        inflateFrom(parent, message, layoutId, root, attachToRoot)

    @JvmStatic
    fun getTrimmedText(text: EditText): String = trimmedText(text)

    @JvmStatic
    @JvmOverloads
    fun showColorButtonsDialog(builder: AlertDialog.Builder, color: Int = 0, defaultsMask: Int = 1, marker: Any? = null) =
        showColoredDialog(builder, color, defaultsMask, marker)

    @JvmStatic
    fun showDialog(builder: AlertDialog.Builder) = showColoredDialog(builder, 0, 1, null)

    // Delegates to App.showToast with the duration first, then the text.
    @JvmStatic
    fun toast(duration: Int, msg: String) = nian.so.App.showToast(duration, msg)

    @JvmStatic
    fun queryStepsByType(type: Int, message: String, result: Any?): List<*> = app.core.queryStepsByType(type, message, result)

    // Queries the given store directly, with no result check and no singleton lookup.
    @JvmStatic
    fun queryStepsByType(type: Int, store: NianStore): List<Step> = store.queryStepByType(type)

    @JvmStatic
    fun hashCombineBool(offset: Int, multiplier: Int, flag: Boolean): Int = hashWithBoolean(offset, multiplier, flag)

    // Same as the top-level requireViewById overloads, but accepts any Fragment.
    @JvmStatic
    fun findView(fragment: Fragment, id: Int, message: String): View {
        val view = fragment.requireView().findViewById<View>(id)
        Intrinsics.checkNotNullExpressionValue(view, message)
        return view
    }

    @JvmStatic
    fun concatWithInt(prefix: String, value: Int, suffix: String?): String = concat(prefix, value, suffix)
}
