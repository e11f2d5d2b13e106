package nian.so.helper

// The members of AppHelpers that copy library internals (RxJava's scalar-map subscribe,
// RecyclerView's scrollbar math, androidx key-event dispatch) and that nothing in the app calls;
// they need classes the app does not have, so this file stays out of the build.

import com.bumptech.glide.R
import com.bumptech.glide.c_2
import keys.KeyEventComponent
import keys.ListenerTag
import keys.ViewCompat
import operators.ScalarEmitter
import androidx.fragment.app.z_2
import androidx.recyclerview.widget.L_2
import androidx.recyclerview.widget.a0_2
import androidx.recyclerview.widget.o0_2
import calendar.SpecialMonthHolder
import bindings.ClickObservable
import reactive.DreamObservable
import reactive.EventSink
import functions.DateKeyMapper
import disposables.EmptyDisposable
import app.dream.ArgumentChecks
import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.Callable
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

object AppHelpersInternals {
    var menuKeyLookupDone = false

    var actionBarMenuKeyMethod: Method? = null

    var dialogListenerLookedUp = false

    var dialogOnKeyListenerField: Field? = null

    /**
     * Returns true when the observer has been fully handled here (subscribed, errored or
     * completed) and false when the source is not a Callable and the caller must subscribe
     * normally. Every throwable is passed to c_2.throwIfFatal before EmptyDisposable.error hands
     * it to the observer.
     */
    fun DreamObservable.subscribeMapped(observer: EventSink, mapper: DateKeyMapper): Boolean {
        if (this is Callable<*>) {
            var result: Any? = null
            try {
                result = (this as Callable<*>).call()
            } catch (ex: Throwable) {
                c_2.throwIfFatal(ex)
                EmptyDisposable.error(ex, observer)
                return true
            }
            // A null result counts as an empty source. The observer gets a disposable first and
            // then completes, with no item.
            if (result == null) {
                observer.onSubscribeLive(EmptyDisposable.INSTANCE)
                observer.onComplete()
                return true
            }

            val source: DreamObservable
            try {
                source = ArgumentChecks.checkNotNull(
                    mapper.map(result),
                    "The mapper returned a null ObservableSource"
                ) as DreamObservable
            } catch (ex: Throwable) {
                c_2.throwIfFatal(ex)
                EmptyDisposable.error(ex, observer)
                return true
            }

            // A mapped source that is itself a Callable has its value emitted directly instead of
            // being subscribed to.
            if (source is Callable<*>) {
                var value: Any? = null
                try {
                    value = (source as Callable<*>).call()
                } catch (ex: Throwable) {
                    c_2.throwIfFatal(ex)
                    EmptyDisposable.error(ex, observer)
                    return true
                }
                if (value == null) {
                    observer.onSubscribeLive(EmptyDisposable.INSTANCE)
                    observer.onComplete()
                    return true
                }
                val emitter = ScalarEmitter(observer, value)
                // onSubscribeLive comes before run, so the observer holds the disposable before
                // the value arrives.
                observer.onSubscribeLive(emitter)
                emitter.run()
            } else {
                source.subscribe(observer)
            }
            return true
        }
        return false
    }

    /**
     * Only year and month are compared; the day is ignored.
     */
    fun isInSpecialMonth(date: LocalDate): Boolean {
        val localDate1: YearMonth = YearMonth.of(date.getYear(), date.getMonthValue())
        return SpecialMonthHolder.months.contains(localDate1)
    }

    fun View.clicksOf() = ClickObservable(this)

    fun computeItemSpan(
        state: o0_2,
        orientationHelper: L_2,
        startChild: View?,
        endChild: View?,
        layoutManager: a0_2,
        smoothScrollbarEnabled: Boolean
    ): Int {
        if (layoutManager.G() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0
        }
        if (!smoothScrollbarEnabled) {
            // Positions counted inclusively: values 3 and 7 from a0_2.O give 5.
            return Math.abs(a0_2.O(startChild) - a0_2.O(endChild)) + 1
        }
        val measuredSize: Int =
            orientationHelper.b(endChild) - orientationHelper.e(startChild)
        return minOf(orientationHelper.k(), measuredSize)
    }

    fun computeScrollOffset(
        state: o0_2,
        orientationHelper: L_2,
        startChild: View?,
        endChild: View?,
        layoutManager: a0_2,
        smoothScrollbarEnabled: Boolean,
        reverseLayout: Boolean
    ): Int {
        if (layoutManager.G() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0
        }
        val minPosition: Int =
            minOf(a0_2.O(startChild), a0_2.O(endChild))
        val maxPosition: Int =
            maxOf(a0_2.O(startChild), a0_2.O(endChild))
        // In reverse layout the count is taken from the far end: a state.b() of 100 and a
        // maxPosition of 79 give 20. In both cases the count is never below 0.
        val itemsBefore: Int = when {
            reverseLayout -> maxOf(0, state.b() - maxPosition - 1)
            else -> maxOf(0, minPosition)
        }
        if (!smoothScrollbarEnabled) {
            return itemsBefore
        }
        val measuredSize: Int =
            Math.abs(orientationHelper.b(endChild) - orientationHelper.e(startChild))
        val referenceSize: Int =
            Math.abs(a0_2.O(startChild) - a0_2.O(endChild)) + 1
        // Mean size per position, e.g. 500 across 5 positions gives 100.
        val avgSize: Float = measuredSize.toFloat() / referenceSize.toFloat()
        return Math.round(
            orientationHelper.j() - orientationHelper.e(startChild) + itemsBefore * avgSize
        )
    }

    fun computeScrollRange(
        state: o0_2,
        orientationHelper: L_2,
        startChild: View?,
        endChild: View?,
        layoutManager: a0_2,
        smoothScrollbarEnabled: Boolean
    ): Int {
        if (layoutManager.G() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0
        }
        if (!smoothScrollbarEnabled) {
            return state.b()
        }
        val measuredSize: Int =
            orientationHelper.b(endChild) - orientationHelper.e(startChild)
        val itemsShown: Int =
            Math.abs(a0_2.O(startChild) - a0_2.O(endChild)) + 1
        // The mean size per shown position is scaled to state.b(): 500 over 5 positions with a
        // state.b() of 100 gives 10000. The fraction is truncated.
        return (measuredSize.toFloat() / itemsShown.toFloat() * state.b()).toInt()
    }

    /**
     * Only below API 28 does this do anything; later versions return false at once. The tag holder
     * on the view is created on first use and reused for every later event.
     */
    fun preDispatchKeyEvent(view: View, event: KeyEvent): Boolean {
        if (Build.VERSION.SDK_INT < 28) {
            var enumMap: ListenerTag? =
                view.getTag(R.id.tag_unhandled_key_event_manager) as ListenerTag?
            if (enumMap == null) {
                enumMap = ListenerTag()
                enumMap.lastView = null
                enumMap.keyTargets = null
                enumMap.lastEvent = null
                view.setTag(R.id.tag_unhandled_key_event_manager, enumMap)
            }
            val lastEvent = enumMap.lastEvent
            // The same KeyEvent object can arrive here twice during one dispatch; the identity
            // check on the weak reference makes the second pass return false.
            if (lastEvent != null && lastEvent.get() === event) {
                return false
            }
            enumMap.lastEvent = WeakReference(event)
            var keyTargets = enumMap.keyTargets
            if (keyTargets == null) {
                keyTargets = SparseArray()
                enumMap.keyTargets = keyTargets
            }
            val sparseArray = keyTargets
            var currentTarget: WeakReference<View?>? = null
            // On ACTION_UP the entry for this key code is removed as it is read, so a later
            // press of the same key starts without a stored target.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                val index = sparseArray.indexOfKey(event.getKeyCode())
                if (index >= 0) {
                    currentTarget =
                        sparseArray.valueAt(index) as WeakReference<View?>?
                    sparseArray.removeAt(index)
                }
            }
            if (currentTarget == null) {
                currentTarget =
                    sparseArray.get(event.getKeyCode()) as WeakReference<View?>?
            }
            if (currentTarget != null) {
                val targetView: View? = currentTarget.get()
                if (targetView != null && targetView.isAttachedToWindow()) {
                    val listeners =
                        targetView.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                    if (listeners != null) {
                        val lastIndex = listeners.size - 1
                        if (lastIndex >= 0) {
                            for (i in lastIndex downTo 0) {
                                if ((listeners[i] as androidx.core.view.ViewCompat.OnUnhandledKeyEventListenerCompat)
                                        .onUnhandledKeyEvent(targetView, event)) break
                            }
                        }
                    }
                }
                // True whenever a stored target entry exists, even if its view is gone or
                // detached.
                return true
            }
        }
        return false
    }

    /**
     * From API 28 the component handles the event itself. Below that the steps follow Activity and
     * Dialog dispatch order: user interaction, action bar menu key, window, unhandled-key
     * listeners, then KeyEvent.dispatch. The first step that handles the event ends the chain.
     */
    fun dispatchKeyEventCompat(
        component: KeyEventComponent?,
        view: View?,
        activity: Window.Callback,
        event: KeyEvent
    ): Boolean {
        if (component == null) {
            return false
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return component.dispatchKeyEvent(event)
        }
        if (activity is Activity) {
            activity.onUserInteraction()
            val window: Window = activity.window
            // Feature 8 is Window.FEATURE_ACTION_BAR; without it the menu key is never offered to
            // the action bar.
            if (window.hasFeature(8)) {
                val actionBar: ActionBar? = activity.actionBar
                if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null && invokeActionBarMenuKeyEvent(
                        actionBar,
                        event
                    )
                ) {
                    return true
                }
            }
            if (window.superDispatchKeyEvent(event)) {
                return true
            }
            val decorView: View? = window.decorView
            return if (ViewCompat.dispatchUnhandledKeyEvent(
                    decorView,
                    event
                )
            ) true else event.dispatch(
                activity,
                decorView?.keyDispatcherState,
                activity
            )
        } else if (activity is Dialog) {
            val dialog = activity
            // The dialog's own OnKeyListener runs before the window so it can consume keys first.
            // It is read by reflection because Dialog has no getter for it.
            val internalListener = getDialogOnKeyListener(dialog)
            if (internalListener != null && internalListener.onKey(
                    dialog,
                    event.keyCode,
                    event
                )
            ) {
                return true
            }
            val dialogWindow: Window = dialog.window!!
            if (dialogWindow.superDispatchKeyEvent(event)) {
                return true
            }
            val v: View? = dialogWindow.decorView
            return if (ViewCompat.dispatchUnhandledKeyEvent(v, event)) true else event.dispatch(
                dialog,
                v?.keyDispatcherState,
                dialog
            )
        }
        return if (view != null && ViewCompat.dispatchUnhandledKeyEvent(
                view,
                event
            )
        ) true else component.dispatchKeyEvent(event)
    }

    /**
     * The lookup runs once. If the method is absent, the cached null makes every later call return
     * false without retrying, and reflection failures during the call count as not handled.
     */
    private fun invokeActionBarMenuKeyEvent(actionBar: ActionBar, event: KeyEvent): Boolean {
        if (!menuKeyLookupDone) {
            try {
                actionBarMenuKeyMethod =
                    actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
            } catch (_: NoSuchMethodException) {
            }
            menuKeyLookupDone = true
        }
        val method = actionBarMenuKeyMethod ?: return false
        return try {
            method.invoke(actionBar, event) as Boolean
        } catch (_: IllegalAccessException) {
            false
        } catch (_: InvocationTargetException) {
            false
        }
    }

    /**
     * The private field is looked up once on the Dialog class and shared by every dialog; if it is
     * absent, every later call returns null.
     */
    private fun getDialogOnKeyListener(dialog: Dialog): DialogInterface.OnKeyListener? {
        if (!dialogListenerLookedUp) {
            try {
                dialogOnKeyListenerField = Dialog::class.java.getDeclaredField("mOnKeyListener")
                dialogOnKeyListenerField?.isAccessible = true
            } catch (_: NoSuchFieldException) {
            }
            dialogListenerLookedUp = true
        }
        val field = dialogOnKeyListenerField ?: return null
        return try {
            field.get(dialog) as DialogInterface.OnKeyListener?
        } catch (_: IllegalAccessException) {
            null
        }
    }

}
