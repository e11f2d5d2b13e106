/*
 * Base activity for step screens. It acts as a coroutine scope on the main dispatcher, tied to a
 * Job that onCreate creates and onDestroy cancels. It also collects RxJava subscriptions in a
 * CompositeDisposable, which onDestroy disposes. In onCreate it reads the user's step settings,
 * then applyTextSize and applyTextSpace map the text-size and text-spacing setting strings onto
 * the fixed size and spacing constants.
 */
package app.dream.ui3

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import nian.so.R
import nian.so.helper.getStepImageSource
import nian.so.helper.getUserStepStyle
import nian.so.helper.getUserStepTextSize
import nian.so.helper.getUserStepTextSpace
import nian.so.helper.toPixel
import app.log.LoggerHolder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.util2.AppLogHelper

abstract class StepBaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Assigned in onCreate; because coroutineContext reads it, launching before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var job: CompletableJob

    override val coroutineContext: CoroutineContext
        get() {
            // Main dispatcher plus job, so cancelling job in onDestroy also cancels the coroutines
            // launched in this scope.
            return Dispatchers.Main + this.job
        }

    /**
     * Both lazies are computed by StepBaseLazyValue, with kinds 1 and 2; onCreate forces
     * defaultTextSize and reads it as a Number.
     */
    val defaultSpaceLazy: Lazy<Any?> = lazy(StepBaseLazyValue(this, 1))

    val defaultTextSize: Lazy<Any?> = lazy(StepBaseLazyValue(this, 2))

    /**
     * Line-spacing multipliers picked by applyTextSpace; the medium value 1.4 matches
     * textSpacing's initial value.
     */
    val spaceExtraLarge: Double = 1.7
    val spaceExtraSmall: Double = 1.0
    val spaceLarge: Double = 1.6
    val spaceLargeMedium: Double = 1.5
    val spaceMedium: Double = 1.4
    val spaceSmall: Double = 1.1
    val spaceSmallMedium: Double = 1.2
    /**
     * Text sizes picked by applyTextSize; the medium value 16 matches textSize's initial value.
     */
    val sizeExtraLarge: Int = 19
    val sizeExtraSmall: Int = 13
    val sizeLarge: Int = 18
    val sizeLargeMedium: Int = 17
    val sizeMedium: Int = 16
    val sizeSmall: Int = 14
    val sizeSmallMedium: Int = 15

    var subscriptions: CompositeDisposable? = null
    var textSize: Int = 16
    var textSpacing: Double = 1.4
    /**
     * Pixel value set by applyTextSize; it stays 0 until onCreate runs.
     */
    var textPixelSize: Int = 0
    var useImageSource: Boolean = false

    /**
     * A new CompositeDisposable is created when none exists or it is disposed. The subscription is always added
     * to the current one.
     */
    fun addSubscription(subscription: Disposable) {
        if (this.subscriptions == null || this.subscriptions!!.isDisposed) {
            this.subscriptions = CompositeDisposable()
        }

        this.subscriptions!!.add(subscription)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before anything can read coroutineContext.
        job = Job()
        resources.getDimensionPixelOffset(R.dimen.grip_between_image)
        (defaultTextSize.value as Number).toInt()
        R.dimen.dpOf32.toPixel()
        (defaultTextSize.value as Number).toInt()
        useImageSource = getStepImageSource(this)
        getUserStepStyle(this)
        // Runs after the settings reads above and overwrites the field defaults with the user's
        // choices.
        applyTextSize()
        applyTextSpace()
    }

    override fun onDestroy() {
        val currentJob = this@StepBaseActivity.job
        // Ends the coroutines started in this scope. A disposed CompositeDisposable rejects later
        // adds, and addSubscription handles this by creating a new one.
        currentJob.cancel(null)

        if (subscriptions != null) {
            subscriptions!!.dispose()
        }

        super.onDestroy()
    }

    fun applyTextSize() {
        // Each of six known setting strings picks a pixel dimension and a size constant. Any other
        // value falls to the else branch, which gives dpOf4 and sizeMedium, 16.
        when (getUserStepTextSize(this)) {
            "\u5f88\u5927" -> {
                textPixelSize = R.dimen.dpOf3.toPixel()
                R.dimen.dpOf17.toPixel()
                textSize = this.sizeLarge
            }
            "\u5f88\u5c0f" -> {
                textPixelSize = R.dimen.dpOf6.toPixel()
                R.dimen.dpOf15.toPixel()
                textSize = this.sizeSmall
            }
            "\u6781\u5927" -> {
                textPixelSize = R.dimen.dpOf2.toPixel()
                R.dimen.dpOf18.toPixel()
                textSize = this.sizeExtraLarge
            }
            "\u6781\u5c0f" -> {
                textPixelSize = R.dimen.dpOf7.toPixel()
                R.dimen.dpOf14.toPixel()
                textSize = this.sizeExtraSmall
            }
            "\u8f83\u5927" -> {
                textPixelSize = R.dimen.dpOf4.toPixel()
                R.dimen.dpOf16.toPixel()
                textSize = this.sizeLargeMedium
            }
            "\u8f83\u5c0f" -> {
                textPixelSize = R.dimen.dpOf5.toPixel()
                R.dimen.dpOf16.toPixel()
                textSize = this.sizeSmallMedium
            }
            else -> {
                textPixelSize = R.dimen.dpOf4.toPixel()
                R.dimen.dpOf18.toPixel()
                textSize = this.sizeMedium
            }
        }
    }

    fun applyTextSpace() {
        // Uses the same six strings as applyTextSize; a value that matches none gives spaceMedium,
        // 1.4.
        this.textSpacing = when (getUserStepTextSpace(this)) {
            "\u5f88\u5927" -> {
                this.spaceLarge
            }
            "\u5f88\u5c0f" -> {
                this.spaceSmall
            }
            "\u6781\u5927" -> {
                this.spaceExtraLarge
            }
            "\u6781\u5c0f" -> {
                this.spaceExtraSmall
            }
            "\u8f83\u5927" -> {
                this.spaceLargeMedium
            }
            "\u8f83\u5c0f" -> {
                this.spaceSmallMedium
            }
            else -> {
                this.spaceMedium
            }
        }
    }

    companion object {
        @JvmStatic
        fun printError(e: Throwable) {
            e.printStackTrace()
            LoggerHolder.instance
            e.message
            AppLogHelper.logInfo(arrayOf<Any?>())
        }
    }
}
