/*
 * Dispatches many small jobs through one Runnable: the kind fixed at construction picks a branch
 * in run, and target is cast to the type that branch needs, so a mismatched pair fails with
 * ClassCastException only when run executes. Branches delegate a constraint-tracking worker, drain
 * a reference queue, scroll an edit text, auto-scroll a list frame by frame, slide a drawer,
 * refresh a database invalidation tracker, drive lifecycle, menu and bottom-sheet updates, run a
 * Worker, and show the soft keyboard for any unmatched kind. Kind 5 posts this same instance again
 * for each animation frame, and kind 9 calls queryInvalidatedTableIds, which also casts target.
 */
package app.core

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.activity.g_2
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.z_2
import androidx.lifecycle.E_2
import androidx.lifecycle.j_2
import androidx.lifecycle.y_2
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.c_2
import androidx.work.Worker
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.bumptech.glide.m_2
import java.lang.ref.ReferenceQueue
import java.util.HashSet
import app.step.StepContentUpdateCoroutine
import ui.menu.MenuBuilder
import app.menu.BottomSheetCallback
import app.reviewcards.WorkFailureResult
import app.reviewcards.WorkRetryResult
import app.reviewcards.Logger
import app.reviewcards.WorkerFactory
import app.scheduler2.WorkManagerImpl
import app.dream.ui3.ImageCopyCallback
import nian.so.base.LineHeightEditText

// Runs one of several small tasks on [target]; [kind] selects which one.
class TaskRunner(
    val kind: Int,
    val target: Any,
) : Runnable {
    /**
     * Most branches return once their work is done; kind 2 blocks in a loop until its thread is
     * interrupted, and kind 5 schedules this runner again on its target view.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 stores WorkFailureResult into l when no class name is found, when the
                // factory returns null, when the work spec is missing, or when the delegate throws
                // while k is false; it stores WorkRetryResult when constraints are unmet or the
                // delegate throws while k is true. When the delegate starts normally, nothing is
                // stored here.
                val worker = target as ConstraintTrackingWorker
                val className = worker.e.b.a
                    .get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME") as? String

                // TextUtils.isEmpty is true both for an absent or non-String argument (null from
                // as?) and for an empty string, so className!! below cannot throw.
                if (TextUtils.isEmpty(className)) {
                    Logger.get().error(ConstraintTrackingWorker.n_2, "No worker to delegate to.")
                    val failure = WorkFailureResult()
                    worker.l.set(failure)
                } else {
                    val params = worker.e
                    val context = worker.d
                    val schedulerFactory = worker.i
                    // The new delegate is written to m before the null check, so m holds null
                    // whenever this path ends in failure.
                    worker.m = WorkerFactory.create(context, className!!, schedulerFactory)

                    if (worker.m == null) {
                        Logger.get().debug(ConstraintTrackingWorker.n_2, "No worker to delegate to.")
                        val failure = WorkFailureResult()
                        worker.l.set(failure)
                    } else {
                        val workManager = WorkManagerImpl.getInstance(worker.d)
                        val workSpecDao = workManager.workDatabase.workSpecDao()
                        val workSpecId = params.a.toString()
                        val workSpec = workSpecDao.getWorkSpec(workSpecId)

                        if (workSpec == null) {
                            val failure = WorkFailureResult()
                            worker.l.set(failure)
                        } else {
                            val context2 = worker.d
                            val workManagerImpl = WorkManagerImpl.getInstance(context2)
                            val trackerFactory = workManagerImpl.taskExecutor
                            // The tracker receives a one-element list with just this work spec and
                            // is then asked about the same id, so the answer covers only this
                            // work's constraints.
                            val tracker = ConstraintsTracker(context2, trackerFactory, worker)
                            val tracked = java.util.Collections.singletonList(workSpec)
                            tracker.replace(tracked)

                            val id = worker.e.a.toString()
                            if (tracker.areAllConstraintsMet(id)) {
                                Logger.get().debug(ConstraintTrackingWorker.n_2, "Constraints met for delegate $className")

                                try {
                                    // Completion of the delegate's future is left to the listener
                                    // built with worker, future and 0, which runs on the executor
                                    // taken from e.c.
                                    val future = worker.m!!.e()
                                    val listener = CompoundButtonChangeListener(worker, future, 0)
                                    future.addListener(listener, worker.e.c)
                                } catch (throwable: Throwable) {
                                    val throwables = arrayOf(throwable)
                                    val logger = Logger.get()
                                    val message = "Delegated worker " + className + " threw exception in startWork."
                                    logger.debug(ConstraintTrackingWorker.n_2, message, throwables)

                                    // k is read and l set while holding j, so the decision between
                                    // failure and retry is made as one step for any other holder
                                    // of j.
                                    val lock = worker.j
                                    synchronized(lock) {
                                        if (!worker.k) {
                                            val failure = WorkFailureResult()
                                            worker.l.set(failure)
                                        } else {
                                            Logger.get().debug(ConstraintTrackingWorker.n_2, "Constraints were unmet, Retrying.")
                                            val retry = WorkRetryResult()
                                            worker.l.set(retry)
                                        }
                                    }
                                }
                            } else {
                                val message = "Constraints not met for delegate " + className + ". Requesting retry."
                                Logger.get().debug(ConstraintTrackingWorker.n_2, message)
                                val retry = WorkRetryResult()
                                worker.l.set(retry)
                            }
                        }
                    }
                }
            }
            1 -> {
                // setThreadPriority applies to the calling thread, so priority 10 stays in effect
                // for whatever that thread runs after target.
                android.os.Process.setThreadPriority(10)
                val runnable = target as Runnable
                runnable.run()
            }
            2 -> {
                val worker = target as ReferenceCleaner
                @Suppress("UNCHECKED_CAST")
                val queue = worker.queue as ReferenceQueue<Any>

                // The loop runs until the thread is interrupted. Each reference taken from the
                // queue is handed to cleanUp.
                while (true) {
                    try {
                        // remove blocks until a reference is enqueued; the cast expects the queue
                        // to hold only WeakReferenceKey objects.
                        val retry = queue.remove() as WeakReferenceKey
                        worker.cleanUp(retry)
                    } catch (e: InterruptedException) {
                        // Setting the interrupt flag again before returning lets the thread's
                        // owner still see the interruption.
                        Thread.currentThread().interrupt()
                        return
                    }
                }
            }
            3 -> {
                val et = target as LineHeightEditText
                // Nothing happens without a listener, a positive defaultLineHeight and a positive
                // keyboardHeight, or once dirty is already set.
                if (et.peekListener != null) {
                    val defaultLineHeight = LineHeightEditText.defaultLineHeight
                    if (defaultLineHeight > 0.0f) {
                        val height = et.keyboardHeight
                        if (height > 0.0f) {
                            // limitHeight is the raw y above which the keyboard covers the screen:
                            // defaultLineHeight 2000 and keyboardHeight 800 give 1200, and a touch
                            // at 1500 gives diff 300.
                            val limitHeight = defaultLineHeight - height
                            val touchDownRawY = et.touchDownRawY
                            if (touchDownRawY > limitHeight && !et.dirty) {
                                val diff = touchDownRawY - limitHeight
                                val lineCount = et.lineCount
                                val height = et.height
                                if (lineCount > 0 && height > 0) {
                                    // Integer division: height 600 over 10 lines gives lineHeight
                                    // 60, so ratio 5 and steppedRatio (5 + 1) × 60 = 360, which
                                    // scrolls one line past the touched line.
                                    val lineHeight = et.height / et.lineCount
                                    val hostRef = et.peekListener as ImageCopyCallback
                                    val activity = hostRef.activity
                                    val activityRef = activity.dateContainer.value
                                    val scrollView = activityRef as NestedScrollView
                                    val ratio = diff / lineHeight
                                    val steppedRatio = (ratio + 1.0f) * lineHeight
                                    val targetScroll = steppedRatio.toInt()
                                    scrollView.t(0, targetScroll, false)
                                }
                                // dirty is set even when lineCount or height is 0, so this branch
                                // does not run again until dirty is false.
                                et.dirty = true
                            }
                        }
                    }
                }
            }
            4 -> {
                val profiler = target as PendingTask
                profiler.execute()
            }
            5 -> {
                val worker = target as ScrollAnimator

                if (worker.animating) {
                    val edgeEffect = worker.needsReset
                    val flingRunnable = worker.scroller
                    if (edgeEffect) {
                        // On a fresh start the scroller's clock is reset: start and last-delta
                        // times become now, stopTime becomes -1 so it counts as not stopping, and
                        // stopValue becomes 0.5.
                        worker.needsReset = false
                        val initial = AnimationUtils.currentAnimationTimeMillis()
                        flingRunnable.startTime = initial
                        flingRunnable.stopTime = -1L
                        flingRunnable.lastDeltaTime = initial
                        flingRunnable.stopValue = 0.5f
                    }

                    val expectedFlags = flingRunnable.stopTime > 0L
                    val timeSinceStart = AnimationUtils.currentAnimationTimeMillis() - flingRunnable.stopTime
                    val guard = timeSinceStart > flingRunnable.rampDownDuration
                    // The animation ends once stopTime is set (above 0) and more than
                    // rampDownDuration ms have passed since it, or when shouldAnimate returns
                    // false; animating then goes false and no new frame is posted.
                    if (expectedFlags && guard || !worker.shouldAnimate()) {
                        worker.animating = false
                    } else {
                        val scrollView = worker.needsCancel
                        val holder = worker.target
                        // A single synthetic event with action 3 at zero coordinates goes to the
                        // target's onTouchEvent and is recycled right away; needsCancel is cleared
                        // first so this happens once.
                        if (scrollView) {
                            worker.needsCancel = false
                            val now = SystemClock.uptimeMillis()
                            val event = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0)
                            holder.onTouchEvent(event)
                            event.recycle()
                        }

                        val startTime = flingRunnable.lastDeltaTime == 0L
                        if (startTime) {
                            // lastDeltaTime of 0 means the reset above never ran, so no elapsed
                            // time can be measured.
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }

                        val tick = AnimationUtils.currentAnimationTimeMillis()
                        val progress = flingRunnable.valueAt(tick)
                        val dtimeBefore = tick - flingRunnable.lastDeltaTime
                        flingRunnable.lastDeltaTime = tick
                        // 4p − 4p² is 0 at p = 0 and p = 1 and peaks at 1 when p = 0.5: with 16 ms
                        // elapsed and p = 0.5, adjusted is 16 and targetVelocity 0.5 gives deltaY
                        // 8; p = 0.25 gives 16 × 0.75 = 12 and deltaY 6, truncated toward zero.
                        val adjusted = dtimeBefore * (4.0f * progress + -4.0f * progress * progress)
                        val scaled = flingRunnable.targetVelocity * adjusted
                        val deltaY = scaled.toInt()
                        worker.listView.scrollListBy(deltaY)

                        // Posting this runner again makes the next frame repeat the same branch
                        // until the stop condition above is met.
                        holder.postOnAnimation(this)
                    }
                }
            }
            6 -> {
                val vcb = target as DragHelper
                vcb.setDragState(0)
            }
            7 -> {
                val dlc = target as DrawerCloseTask
                val dragHelper = dlc.dragHelper
                val x = dragHelper.edgeSize

                val gravity = dlc.gravity
                // child is 1 only for gravity 3; every other gravity selects the drawer found with
                // d(5).
                val child = if (gravity == 3) {
                    val d = dlc.gravity
                    val d2 = 3
                    val test = d == d2
                    if (test) 1 else 0
                } else {
                    0
                }
                val test = dlc.drawerLayout
                val view: View?
                val left: Int
                if (child != 0) {
                    view = test.d(3)
                    val v1 = if (view != null) -view.width else 0
                    // The gravity-3 drawer is placed so edgeSize of it shows: edgeSize 20 and
                    // drawer width 300 give left −280; on the other side a layout 1080 wide gives
                    // left 1060.
                    left = x + v1
                } else {
                    view = test.d(5)
                    left = test.width - x
                }
                // The drawer moves only if it sits further out than that target and g returns 0
                // for it.
                if (view != null && (child != 0 && view.left < left || child == 0 && view.left > left) && test.g(view) == 0) {
                    val layoutParams = view.layoutParams as DrawerLayoutParams
                    val top = view.top
                    dragHelper.smoothSlideViewTo(view, left, top)
                    val isDragging = true
                    // The drawer is marked as peeking before the layout is invalidated, and the
                    // drawer on the opposite side is passed to b.
                    layoutParams.peeking = isDragging
                    test.invalidate()

                    val otherKind = if (child != 0) {
                        5
                    } else {
                        3
                    }
                    val otherView = test.d(otherKind)
                    if (otherView != null) {
                        test.b(otherView)
                    }
                    // u makes the cancel event go to all children only once; later runs skip the
                    // dispatch.
                    if (!test.u) {
                        val now = SystemClock.uptimeMillis()
                        val event = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0)
                        val childCount = test.childCount
                        var i = 0
                        while (i < childCount) {
                            test.getChildAt(i).dispatchTouchEvent(event)
                            i++
                        }
                        event.recycle()
                        test.u = true
                    }
                }
            }
            8 -> {
                val worker = target as CloseableResource
                try {
                    worker.work.perform()
                } finally {
                    // completion is signalled in finally, so a waiter is released even when
                    // perform throws.
                    worker.completion.signal()
                }
            }
            9 -> {
                val tracker = target as TrackerHost

                // The read lock on closeLock is held for the whole check and query, so the
                // database is not closed while it runs.
                val lock = tracker.database.closeLock.readLock()
                var ids: Set<Int>? = null

                lock.lock()
                try {
                    // compareAndSet lets only one run consume a pending refresh; the query is also
                    // skipped while the writable database is already in a transaction.
                    val obsolete = if (tracker.ensureInitialized() && tracker.pendingRefresh.compareAndSet(true, false)) {
                        val writableDb = tracker.database.openHelper.getWritableDatabase()
                        val transaction = writableDb.delegate as SQLiteDatabase
                        val inTransaction = transaction.inTransaction()
                        !inTransaction
                    } else {
                        false
                    }

                    if (obsolete) {
                        val walEnabled = tracker.database.writeAheadLoggingEnabled
                        if (!walEnabled) {
                            val invalidated = queryInvalidatedTableIds()
                            ids = invalidated
                        } else {
                            val writableDb = tracker.database.openHelper.getWritableDatabase()
                            // With write-ahead logging on, the read and cleanup run inside their
                            // own transaction and are committed only when no exception occurs.
                            writableDb.beginTransaction()

                            try {
                                val invalidated = queryInvalidatedTableIds()
                                ids = invalidated

                                writableDb.setTransactionSuccessful()
                            } finally {
                                writableDb.endTransaction()
                            }
                        }
                    }
                } catch (e: IllegalStateException) {
                    // Failures while the database is closed are logged, ids stays null, and no
                    // observer is notified.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                } catch (e: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                } finally {
                    lock.unlock()
                }

                if (ids != null) {
                    val found = ids.isNotEmpty()
                    if (found) {
                        val observers = tracker.observerMap
                        // Observers are notified while holding the observer map's lock, and only
                        // when at least one table id was found.
                        synchronized(observers) {
                            val it = tracker.observerMap.iterator()

                            // Every registered observer is told which tables changed.
                            while (it.hasNext()) {
                                val entry = it.next() as Map.Entry<*, *>
                                val observer = entry.value as WeakObserver
                                observer.notifyByTableInvalidStatus(ids)
                            }
                        }
                    }
                }
            }
            10 -> {
                val fh = target as z_2
                try {
                    g_2.e(fh)
                } catch (e: IllegalStateException) {
                    // Only an IllegalStateException with exactly this message is swallowed; any
                    // other is rethrown.
                    val ignorable = TextUtils.equals(e.message, "Can not perform this action after onSaveInstanceState")
                    if (!ignorable) {
                        throw e
                    }
                }
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val lh = target as y_2<Any?>
                val lock = lh.a

                var pending: Any? = null
                // f is read and replaced with y_2.k in one step under lock a, then the read value
                // is passed to g outside the lock.
                synchronized(lock) {
                    pending = lh.f
                    val noValue = y_2.k
                    lh.f = noValue
                }

                val data = pending
                lh.g(data)
            }
            12 -> {
                val vcb = target as E_2
                val count = vcb.e
                val registry = vcb.i
                // ON_PAUSE is sent when e is 0 and sets f; ON_STOP is sent only when d is 0 and f
                // is true, so a stop never reaches registry without a pause flag first.
                if (count == 0) {
                    vcb.f = true
                    val pause = j_2.ON_PAUSE
                    registry.e(pause)
                }

                val count2 = vcb.d
                if (count2 == 0) {
                    val paused2 = vcb.f
                    if (paused2) {
                        val stopped = j_2.ON_STOP
                        registry.e(stopped)
                        vcb.g = true
                    }
                }
            }
            13 -> {
                val vp = target as ViewPager
                vp.setScrollState(0)
                vp.populate()
            }
            14 -> {
                val clazz = target as c_2
                // j is set to false before e is called, so e runs with j already cleared.
                clazz.j = false
                clazz.e()
            }
            15 -> {
                val vcb = target as m_2
                vcb.f.e(vcb)
            }
            16 -> {
                val clazz = target as ActionBarDelegate
                val menu = clazz.getPanelMenu()
                val b = menu as? MenuBuilder

                // Item-change dispatch is paused while the menu is rebuilt and resumed in finally,
                // even if a callback throws.
                b?.stopDispatchingItemsChanged()

                try {
                    menu.clear()
                    val panel = clazz.windowCallback

                    val created = panel.callback.onCreatePanelMenu(0, menu)

                    // If the callback creates no menu or onPreparePanel rejects it, the menu is
                    // left empty.
                    if (!created || !panel.onPreparePanel(0, null, menu)) {
                        menu.clear()
                    }
                } finally {
                    b?.startDispatchingItemsChanged()
                }
            }
            17 -> {
                val worker = target as BottomSheetCallback
                // posted is cleared first so this callback can be posted again; while K keeps
                // settling, the settle is continued and the branch returns.
                worker.posted = false
                val behavior = worker.behavior
                val holder = behavior.K
                if (holder != null) {
                    val settling = holder.continueSettling()
                    if (settling) {
                        worker.continueSettlingToState(worker.targetState)
                        return
                    }
                }

                val state = behavior.J
                // Only when settling has finished and J equals 2 is E called with the target
                // state.
                if (state == 2) {
                    behavior.E(worker.targetState)
                }
            }
            18 -> {
                val container = target as StepContentUpdateCoroutine
                // pendingAction is cleared before drawableStateChanged runs.
                container.pendingAction = null
                container.drawableStateChanged()
            }
            19 -> {
                val toolbar = target as Toolbar
                toolbar.u()
            }
            20 -> {
                val worker = target as Worker
                try {
                    // The Worker's result, or the exception thrown while computing it, is stored
                    // in i, so every outcome reaches i.
                    val result = worker.g()
                    worker.i.set(result)
                } catch (t: Throwable) {
                    worker.i.setException(t)
                }
            }
            else -> {
                val view = target as View
                val context = view.context
                // The input-method service is looked up from the view's own context before
                // showSoftInput is called with flag 1.
                val manager = context.getSystemService("input_method") as InputMethodManager
                val requestedImpl = 1
                manager.showSoftInput(view, requestedImpl)
            }
        }
    }

    /**
     * Reads the id in column 0 of every row with invalidated = 1 into a set, so repeated ids
     * collapse into one entry.
     */
    fun queryInvalidatedTableIds(): HashSet<Int> {
        val sql = "SELECT * FROM room_table_modification_log WHERE invalidated = 1;"
        val query = ClockViewHolder(23, sql)
        val host = target as TrackerHost
        val cursor = host.database.query(query)
        val result = HashSet<Int>()

        try {
            while (cursor.moveToNext()) {
                val id = cursor.getInt(0)
                result.add(id)
            }
        } finally {
            // The cursor is closed in finally, even if reading a row throws.
            cursor.close()
        }

        val found = result.isNotEmpty()
        // cleanupStatement runs only when at least one id was read, so an empty result issues no
        // update.
        if (found) {
            val invalidation = host.cleanupStatement
            invalidation.executeUpdateDelete()
        }

        return result
    }
}
