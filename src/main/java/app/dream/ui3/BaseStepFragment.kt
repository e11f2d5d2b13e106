/*
 * Abstract fragment base that gives step screens a main-thread coroutine scope bound to the
 * fragment's life, an RxJava disposable bag, screen-size and image-grid measurements, a
 * delete-dream confirmation dialog and toolbar setup. onCreate must run before coroutineContext or
 * multiPhotoParams is read, because both depend on values it sets. onDestroy cancels the job and
 * disposes every subscription passed to addDisposable. Subclasses supply onRefreshDataAndView and
 * notifyStepDataSetChanged.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.core.CommonHelpers
import app.carton.ui.DialogOptionListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import logging.LoggerHolder
import app.util2.AppLogHelper
import nian.so.helper.StepItemClick
import nian.so.helper.dreamDeleteMessage
import nian.so.helper.getUserStepStyle
import nian.so.helper.toPixel
import nian.so.model.Dream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

abstract class BaseStepFragment : Fragment(), CoroutineScope {
    /**
     * Set in onCreate. Launching a coroutine before then throws, because coroutineContext reads
     * this lateinit field.
     */
    private lateinit var job: Job
    /**
     * Disposed in onDestroy. Under RxJava, anything added after that is disposed at once instead
     * of being kept.
     */
    private val mCompositeDisposable by lazy { CompositeDisposable() }
    val displayMetricsWidth by lazy(ScreenDimensionGetter(this, 1)) // 1 = width
    val displayMetricsHeight by lazy(ScreenDimensionGetter(this, 0)) // 0 = height
    /**
     * Three entries: usable grid width (screen width minus the spacing_width dimension in pixels),
     * gap between images, and full screen width. For example, 1080 wide with 32 px spacing gives
     * [1048, gap, 1080].
     */
    lateinit var multiPhotoParams: IntArray
    private var gripBetweenImage = 0
    val dateColor by lazy(AccentColorProvider(this))
    private var stepStyleId = 1
    val listener: StepItemClick = StepItemActions(this)

    override val coroutineContext: CoroutineContext
        get() {
            // The job is the parent of every coroutine launched in this scope, so cancelling it in
            // onDestroy stops them all.
            return Dispatchers.Main + job
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        // Read here rather than at construction because resources need the fragment attached.
        gripBetweenImage = resources.getDimensionPixelOffset(R.dimen.item_grid_spacing)
        // The first read of displayMetricsWidth happens here, so its lazy value is fixed at this
        // point.
        multiPhotoParams = intArrayOf(
            displayMetricsWidth - R.dimen.spacing_width.toPixel(),
            gripBetweenImage,
            displayMetricsWidth
        )
        stepStyleId = getUserStepStyle(activity)
    }

    abstract fun onRefreshDataAndView()
    abstract fun notifyStepDataSetChanged()

    /** Reload hooks for the pages that keep their own lists; the base has nothing to reload. */
    open fun reloadData() {}
    open fun refreshData() {}

    fun deleteDream(dream: Dream) {
        // The dialog can be cancelled by tapping outside it. The positive "删除" button hands off to
        // DialogOptionListener. The null listener on "取消" only dismisses the dialog.
        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle)
        builder.setCancelable(true)
        builder.setMessage(dreamDeleteMessage(dream))
        
        builder.setPositiveButton("删除", DialogOptionListener(dream, this, 11))
        builder.setNegativeButton("取消", null)
        
        CommonHelpers.showColorButtonsDialog(builder, 0, 1, null)
    }

    fun printException(e: Exception) {
        e.printStackTrace()
        val tag = LoggerHolder.logger
        val msg = e.message ?: ""
        AppLogHelper.logInfo(*arrayOf<Any>())
    }

    fun addDisposable(subscription: Disposable) {
        mCompositeDisposable.add(subscription)
    }

    /**
     * The job is cancelled and subscriptions disposed before super.onDestroy, so no pending work
     * outlives the fragment.
     */
    override fun onDestroy() {
        job.cancel()
        mCompositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /** The screen width in pixels. */
    @JvmName("displayMetricsWidthNow") fun getDisplayMetricsWidth(): Int = resources.displayMetrics.widthPixels

    fun initAppbar(view: View, title: String = "") {
        // Does nothing while detached. The cast assumes the host activity is an AppCompatActivity.
        if (activity != null) {
            val atyappbar = activity as AppCompatActivity
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            atyappbar.setSupportActionBar(toolbar)
            atyappbar.supportActionBar?.let { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.title = title
            }
            // Looked up on the activity, not the passed view. A layout without toolbar_title is
            // skipped through the nullable type.
            val tv = atyappbar.findViewById<TextView?>(R.id.toolbar_title)
            tv?.setText(title)
        }
    }
}
