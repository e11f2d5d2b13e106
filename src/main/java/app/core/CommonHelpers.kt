package app.core

import app.carton.ui.CartonEditFragment
import app.membership.ui.MembershipEditFragment
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.bumptech.glide.e_2
import kotlin.jvm.internal.Intrinsics
import nian.so.event.NianIntEvent
import nian.so.helper.colorButtons
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.model.queryStepByType
import nian.so.model.updateStep

/**
 * Any value outside 1..6 gives the four-letter string "null", not a null reference.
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
    return when (source) {
        1, 2, 3 -> false
        4, 5 -> true
        else -> throw NullPointerException()
    }
}

/**
 * Int arithmetic wraps on overflow. Example: value 5, offset 31 and multiplier 17 give (5 + 31) ×
 * 17 = 612.
 */
fun hashWithInt(value: Int, offset: Int, multiplier: Int): Int {
    return (value.hashCode() + offset) * multiplier
}

/**
 * Boolean.hashCode is 1231 for true and 1237 for false.
 */
fun hashWithBoolean(offset: Int, multiplier: Int, flag: Boolean): Int {
    return (flag.hashCode() + offset) * multiplier
}

/**
 * A Long hashes as the xor of its two halves, so 1 shl 32 hashes to 1.
 */
fun hashWithLong(value: Long, offset: Int, multiplier: Int): Int {
    return (value.hashCode() + offset) * multiplier
}

/**
 * A missing view fails here with message instead of being returned as null.
 */
fun requireViewById(fragment: CartonEditFragment, id: Int, message: String): View {
    val view = fragment.requireView().findViewById<View>(id)
    Intrinsics.checkNotNullExpressionValue(view, message)
    return view
}

fun requireViewById(fragment: MembershipEditFragment, id: Int, message: String): View {
    val view = fragment.requireView().findViewById<View>(id)
    Intrinsics.checkNotNullExpressionValue(view, message)
    return view
}

fun inflateChecked(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean, message: String): View {
    val view = LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)
    Intrinsics.checkNotNullExpressionValue(view, message)
    return view
}

fun inflateFrom(parent: ViewGroup?, message: String, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View {
    Intrinsics.checkNotNullParameter(parent, message)
    // The parameter check fails first when parent is null, so the assertion is never what throws.
    return LayoutInflater.from(parent!!.context).inflate(layoutId, root, attachToRoot)
}

fun trimmedText(text: EditText): String {
    return text.text.toString().trim()
}

/**
 * StringBuilder appends a null suffix as the text "null".
 */
fun concat(prefix: String, value: Int, suffix: String?): String {
    return StringBuilder(prefix).append(value).append(suffix).toString()
}

fun concat(prefix: String, fragment: Fragment?, suffix: String?): String {
    return StringBuilder(prefix).append(fragment).append(suffix).toString()
}

fun concat(prefix: String, middle: String?, suffix: String?): String {
    return StringBuilder(prefix).append(middle).append(suffix).toString()
}

fun builderOf(prefix: String, value: Long, first: String?, second: String?): StringBuilder {
    return StringBuilder(prefix).append(value).append(first).append(second)
}

fun builderOf(prefix: String, first: String?, second: String?): StringBuilder {
    return StringBuilder(prefix).append(first).append(second)
}

fun builderOf(prefix: String, first: String?, second: String?, third: String?, fourth: String?): StringBuilder {
    return StringBuilder(prefix).append(first).append(second).append(third).append(fourth)
}

/**
 * The range is closed, but last is only reached if the step lands on it: 0, 10, 3 yields 0, 3, 6,
 * 9. A step of 0 throws.
 */
fun progressionIterator(first: Int, last: Int, step: Int): Iterator<Int> {
    return IntProgression.fromClosedRange(first, last, step).iterator()
}

fun queryStepsByType(type: Int, message: String, result: Any?): List<*> {
    e_2.X(result)
    val instance = NianStore.getInstance()
    Intrinsics.checkNotNullExpressionValue(instance, message)
    return instance.queryStepByType(type)
}

fun queryDream(store: NianStore, id: Long): Dream? {
    return store.queryDreamById(id)
}

fun requireStore(result: Any?, message: String): NianStore {
    e_2.X(result)
    val instance = NianStore.getInstance()
    Intrinsics.checkNotNullExpressionValue(instance, message)
    return instance
}

fun postIntEvent(value: Int, bus: EventBus) {
    bus.post(NianIntEvent(value))
}

// Bit 1 of the mask selects the default color of colorButtons.
fun showColoredDialog(builder: AlertDialogBuilder, color: Int, defaultsMask: Int, marker: Any?) {
    val dialog = builder.create()
    val colored = if ((defaultsMask and 1) != 0) dialog.colorButtons() else dialog.colorButtons(color)
    colored.show()
}

fun addViews(view: View, firstId: Int, list: ArrayList<View>, secondId: Int, thirdId: Int) {
    list.add(view.findViewById(firstId))
    list.add(view.findViewById(secondId))
    list.add(view.findViewById(thirdId))
}

fun putLongExtra(value: Long?, message: String, intent: Intent, key: String?) {
    // A null value fails with message before anything is put into the intent.
    Intrinsics.checkNotNullExpressionValue(value, message)
    intent.putExtra(key, value!!)
}

fun saveStep(message: String, step: Step) {
    val instance = NianStore.getInstance()
    Intrinsics.checkNotNullExpressionValue(instance, message)
    instance.updateStep(step)
}

fun appendAll(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}

/**
 * Any value outside 1..5 gives the string "null".
 */
fun dataSourceName(source: Int): String {
    return when (source) {
        1 -> "LOCAL"
        2 -> "REMOTE"
        3 -> "DATA_DISK_CACHE"
        4 -> "RESOURCE_DISK_CACHE"
        5 -> "MEMORY_CACHE"
        else -> "null"
    }
}
