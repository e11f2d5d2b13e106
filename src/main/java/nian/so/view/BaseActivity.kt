/*
 * Base activity that owns a main-thread coroutine scope and a growing set of RxJava subscriptions,
 * both ended in onDestroy. onCreate must run first: it creates the job and reads screen width,
 * image layout values and the user's step style, text size and spacing into public fields that
 * subclasses read. changeNightMode flips the stored night-mode setting off the main thread and
 * then may restart the app from MainA.
 */
package nian.so.view

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.Dog
import nian.so.helper.drawableMap
import nian.so.helper.fixDayNightMode
import nian.so.helper.getDayNight
import nian.so.helper.getStepImageSource
import nian.so.helper.getUserNightMode
import nian.so.helper.getUserStepStyle
import nian.so.helper.getUserStepTextSize
import nian.so.helper.getUserStepTextSpace
import nian.so.helper.setUserNightMode
import nian.so.helper.toPixel
import sa.nian.so.R

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {
    private lateinit var job: Job
    /**
     * Coroutines launched here run on the main thread and are cancelled together when onDestroy
     * cancels job; launching before onCreate fails because job is still uninitialized.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Created only when addDisposable first needs it, and disposed in onDestroy.
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    internal fun hideProgress() {

    }

    internal fun showProgress() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        job = Job()
        gripBetweenImage = resources.getDimensionPixelOffset(R.dimen.grip_between_image)
        // Reading displayMetricsWidth here also stores the screen width in App. For example, a
        // width of 1080 and R.dimen.dpOf32.toPixel() of 96 give [984, gripBetweenImage, 1080].
        multiPhotoParams = intArrayOf(
            displayMetricsWidth - R.dimen.dpOf32.toPixel(),
            gripBetweenImage,
            displayMetricsWidth
        )
        // These settings are read once per onCreate, so a later change is seen only after the
        // activity is recreated or the setUp methods are called again.
        stepImageSource = getStepImageSource(this)
        stepStyleId = getUserStepStyle(this)
        setUpStepTextSize()
        setUpStepTextSpace()
    }

    override fun onDestroy() {
        // Coroutines and subscriptions are stopped before super.onDestroy tears the activity down.
        job.cancel()
        dispose()
        super.onDestroy()
    }

    /**
     * Day night mode
     */
    fun changeNightMode(needTip: Boolean = false) {
        drawableMap.clear()
        launch {
            var useSystem = false
            // Runs the preference reads and writes on the IO dispatcher: it stores the inverse of
            // the current user night mode and reads it back, so a stored false becomes true and
            // result is true.
            val result = withContext(Dispatchers.IO) {
                useSystem = getDayNight(this@BaseActivity)
                setUserNightMode(this@BaseActivity, !getUserNightMode(this@BaseActivity))
                getUserNightMode(this@BaseActivity)
            }
            // The lambda, if fixDayNightMode runs it, relaunches MainA as the app's main entry
            // point.
            this@BaseActivity.fixDayNightMode(result, useSystem, needTip) {
                val intent = Intent.makeMainActivity(
                    ComponentName(
                        application,
                        MainA::class.java
                    )
                )
                // CLEAR_TASK together with NEW_TASK removes the existing activities, so the app
                // restarts with only MainA.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    fun addDisposable(subscription: Disposable) {
        // A live composite is reused; once it is disposed, RxJava would dispose anything added to
        // it at once, so a fresh one is made instead.
        mCompositeDisposable?.let {
            if (!it.isDisposed) {
                it.add(subscription)
                return
            }

        }
        mCompositeDisposable = CompositeDisposable()
        mCompositeDisposable!!.add(subscription)
    }

    private fun dispose() {
        mCompositeDisposable?.dispose()
    }

    fun printException(e: Throwable) {
        e.printStackTrace()
        // A null message is logged as the text "null".
        Dog.e(e.message.toString())
    }

    /**
     * Read once, on first use, from the default display.
     */
    private val displayMetrics by lazy {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics
    }
    /**
     * App receives the width only on this first read.
     */
    val displayMetricsWidth by lazy {
        displayMetrics.widthPixels.also { App.setScreenWidth(it) }
    }
    val displayMetricsHeight by lazy {
        displayMetrics.heightPixels.also { App.setScreenHeight(it) }
    }

    private var gripBetweenImage = 0
    lateinit var multiPhotoParams: IntArray
    var stepImageSource: Boolean = false

    /**
     * Defaults in effect until onCreate calls the two setUp methods.
     */
    var currentStepTextSize = 16
    var currentStepSpace = 1.4
    var currentStepCursorHeight = 0
    var currentTodoItemPaddingTop = 0
    private var stepTextSize1 = 13
    private var stepTextSize2 = 14
    private var stepTextSize3 = 15
    private var stepTextSize4 = 16
    private var stepTextSize5 = 17
    private var stepTextSize6 = 18
    private var stepTextSize7 = 19
    private var stepTextSpace1 = 1.0
    private var stepTextSpace2 = 1.1
    private var stepTextSpace3 = 1.2
    private var stepTextSpace4 = 1.4
    private var stepTextSpace5 = 1.5
    private var stepTextSpace6 = 1.6
    private var stepTextSpace7 = 1.7
    var stepStyleId = 1


    /**
     * padding top 值会根据字号大小适配
     * cursorHeight 根据字号大小改变光标的高度
     */
    fun setUpStepTextSize() {
        when (getUserStepTextSize(this)) {
            "极小" -> {
                currentStepTextSize = stepTextSize1
                currentTodoItemPaddingTop = R.dimen.dpOf7.toPixel()
                currentStepCursorHeight = R.dimen.dpOf14.toPixel()
            }
            "很小" -> {
                currentStepTextSize = stepTextSize2
                currentTodoItemPaddingTop = R.dimen.dpOf6.toPixel()
                currentStepCursorHeight = R.dimen.dpOf15.toPixel()
            }
            "较小" -> {
                currentStepTextSize = stepTextSize3
                currentTodoItemPaddingTop = R.dimen.dpOf5.toPixel()
                currentStepCursorHeight = R.dimen.dpOf16.toPixel()
            }
            "较大" -> {
                currentStepTextSize = stepTextSize5
                currentTodoItemPaddingTop = R.dimen.dpOf4.toPixel()
                currentStepCursorHeight = R.dimen.dpOf16.toPixel()
            }
            "很大" -> {
                currentStepTextSize = stepTextSize6
                currentTodoItemPaddingTop = R.dimen.dpOf3.toPixel()
                currentStepCursorHeight = R.dimen.dpOf17.toPixel()
            }
            "极大" -> {
                currentStepTextSize = stepTextSize7
                currentTodoItemPaddingTop = R.dimen.dpOf2.toPixel()
                currentStepCursorHeight = R.dimen.dpOf18.toPixel()
            }
            else -> {
                currentStepTextSize = stepTextSize4
                currentTodoItemPaddingTop = R.dimen.dpOf4.toPixel()
                currentStepCursorHeight = R.dimen.dpOf16.toPixel()
            }
        }
    }

    fun setUpStepTextSpace() {
        // Maps the same labels to line-spacing factors from 1.0 to 1.7, with 1.3 not used; any
        // unknown label gives 1.4.
        when (getUserStepTextSpace(this)) {
            "极小" -> currentStepSpace = stepTextSpace1
            "很小" -> currentStepSpace = stepTextSpace2
            "较小" -> currentStepSpace = stepTextSpace3
            "较大" -> currentStepSpace = stepTextSpace5
            "很大" -> currentStepSpace = stepTextSpace6
            "极大" -> currentStepSpace = stepTextSpace7
            else -> currentStepSpace = stepTextSpace4
        }
    }
}
