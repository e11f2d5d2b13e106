/*
 * Runs as a foreground service that captures one screen frame through a media projection and saves
 * it, cropped, as a card image. onStartCommand shows the foreground notification, then reads the
 * projection grant and the crop heights from the intent. saveScreen mirrors the screen into an
 * ImageReader on a shared background thread. The first frame handled is copied to a bitmap, its
 * top strip is cut off, and it is written on the IO dispatcher, while the projection, display and
 * reader are released. Toasts and failures post CardCaptureServiceEvent, which the service
 * receives on the main thread and then stops itself.
 */
package nian.so.calendar

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Process

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.BaseService
import nian.so.base.Dog
import nian.so.helper.ScreenHelper
import nian.so.helper.getImagePNGPath
import nian.so.helper.savePic
import nian.so.helper.updateMedia

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class CardCaptureService : BaseService() {

    private val channelId = "nian_card_capture"
    private val channelName = "念屏幕制卡"
    /**
     * A fixed id, so repeated starts reuse the same foreground notification.
     */
    private val notificationID = 201031

    override fun onCreate() {
        super.onCreate()
        // Registration must happen before any capture so that the stop event posted from
        // saveScreen reaches onEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    @Suppress("DEPRECATION")
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        val notificationBuilder = androidx.core.app.NotificationCompat.Builder(this, channelId)
        notificationBuilder.setSmallIcon(R.drawable.ic_outline_image_24)
        notificationBuilder.setContentTitle("制卡")
        notificationBuilder.setContentText("生成中...")
        notificationBuilder.setCategory(androidx.core.app.NotificationCompat.CATEGORY_SERVICE)
        notificationBuilder.priority = androidx.core.app.NotificationCompat.PRIORITY_MIN
        notificationBuilder.setDefaults(0)
        // Channels exist only from Android O; older versions use the builder's priority and
        // defaults instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nfc = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW
            )

            nfc.setShowBadge(false)
            notificationBuilder.setChannelId(nfc.id)

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(nfc)

        }

        val notification = notificationBuilder.build()
        // The service enters the foreground before handleScreenShotIntent requests the projection.
        startForeground(notificationID, notification)

        handleScreenShotIntent(intent)

        return super.onStartCommand(intent, flags, startId)
    }

    private fun handleScreenShotIntent(intent: Intent) {
        // Missing int extras default to -1; the guard below stops the service only on a
        // toolbarHeight of exactly 0 or a blank path.
        val toolbarHeight = intent.getIntExtra("toolbarHeight", -1)
        val shareCardPath = intent.getStringExtra("shareCardPath") ?: ""
        val code = intent.getIntExtra("code", -1)
        val statusBarHeight = intent.getIntExtra("statusBarHeight", -1)

        if (toolbarHeight == 0 || shareCardPath.isBlank()) {
            stopSelf()
            return
        }

        // The result Intent and code from the user's projection consent are both needed to obtain
        // the projection; without either, the service stops itself.
        val mediaProjectionData = intent.getParcelableExtra<Intent>("data") ?: run {
            stopSelf()
            return
        }
        val mProjectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

        val mProjection = mProjectionManager.getMediaProjection(code, mediaProjectionData) ?: run {
            stopSelf()
            return
        }

        saveScreen(mProjection, toolbarHeight, statusBarHeight, shareCardPath)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        stopForeground(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CardCaptureServiceEvent) {
        stopForeground(true)
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {

        /**
         * Created lazily once and kept for the life of the process, so every capture reuses the
         * same background looper thread.
         */
        private var backgroundHandler: Handler? = null
        /**
         * An empty callback: createVirtualDisplay is given one, but no display state changes are
         * handled.
         */
        private val callback = object : VirtualDisplay.Callback() {}

        private fun getBackgroundHandler(): Handler {
            if (backgroundHandler == null) {
                val backgroundThread = HandlerThread("catwindow", Process.THREAD_PRIORITY_BACKGROUND)
                backgroundThread.start()
                backgroundHandler = Handler(backgroundThread.looper)
            }
            return backgroundHandler!!
        }

        fun saveScreen(mProjection: MediaProjection, toolbarHeight: Int, statusBarHeight: Int, shareCardPath: String) {


            // The reader and the virtual display share this size, so frame rows line up with the
            // crop offsets below.
            val size = ScreenHelper.getScreenSize(App.get())

            val windowWidth = size.x
            val windowHeight = size.y


            // maxImages is 2, which lets acquireLatestImage drop an older frame in favour of the
            // newest.
            val mImageReader = ImageReader.newInstance(windowWidth, windowHeight, PixelFormat.RGBA_8888, 2)
            val mVirtualDisplay = mProjection.createVirtualDisplay("screen-mirror", windowWidth, windowHeight, 160, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, mImageReader.surface, callback, null)


            mImageReader.setOnImageAvailableListener(object : ImageReader.OnImageAvailableListener {
                override fun onImageAvailable(reader: ImageReader?) {

                    var image: Image? = null
                    var bitmap: Bitmap
                    try {
                        // acquireLatestImage yields null when no frame is queued; that case posts
                        // the stop event below.
                        image = reader!!.acquireLatestImage()

                        image?.let {
                            val planes = it.planes
                            if (planes.isNotEmpty()) {
                                val buffer = planes[0].buffer
                                val pixelStride = planes[0].pixelStride
                                val rowStride = planes[0].rowStride
                                // Rows can be padded beyond width times pixelStride; for example,
                                // width 1080, pixelStride 4 and rowStride 4352 give a rowPadding
                                // of 32 bytes, which is 8 extra pixels per row.
                                val rowPadding = rowStride - pixelStride * windowWidth

                                // create bitmap
                                bitmap = Bitmap.createBitmap(windowWidth + rowPadding / pixelStride, windowHeight, Bitmap.Config.ARGB_8888)
                                // The bitmap is widened by those padding pixels so that
                                // copyPixelsFromBuffer reads whole padded rows.
                                bitmap.copyPixelsFromBuffer(buffer)

                                val blankHeight = toolbarHeight + statusBarHeight

                                // Drops the padding columns and the top blankHeight rows; for
                                // example, toolbar 150 plus status bar 75 on a 2340-tall screen
                                // keeps rows 225 to 2339, 2115 rows high.
                                val box = Bitmap.createBitmap(bitmap, 0, blankHeight, windowWidth, windowHeight - blankHeight)
                                // Saving runs in a coroutine, so the listener returns at once and
                                // the finally block tears down the projection without waiting for
                                // the write.
                                GlobalScope.launch {
                                    // toastMsg also posts the stop event, so the service is asked
                                    // to stop here, before the file is written; the save itself
                                    // continues in GlobalScope.
                                    toastMsg("保存中，马上好...")
                                    //write bitmap to a file
                                    try {
                                        withContext(Dispatchers.IO) {
                                            savePic(box, shareCardPath)
                                        }
                                        // A media-scan failure is only logged, so the success
                                        // toast still follows.
                                        try {
                                            val path = shareCardPath.getImagePNGPath()
                                            updateMedia(App.get(), path)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            Dog.e(e.message.toString())
                                        }

                                        toastMsg("保存好了，在 nian 文件夹中。")
                                        box?.recycle()
                                        bitmap.recycle()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        box?.recycle()
                                        bitmap.recycle()
                                        e.printStackTrace()
                                        Dog.e(e.message.toString())
                                        toastMsg("保存出错了!")
                                    }
                                }
                            } else {
                                // With no planes there is nothing to save, so the service is
                                // stopped.
                                EventBus.getDefault().post(CardCaptureServiceEvent())
                            }
                        } ?: kotlin.run {
                            Dog.e("image == null")
                            EventBus.getDefault().post(CardCaptureServiceEvent())
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        Dog.e(e.message.toString())
                        EventBus.getDefault().post(CardCaptureServiceEvent())

                    } finally {
                        // a single frame is captured, then the projection is torn down
                        image?.close()
                        reader?.close()
                        mVirtualDisplay?.release()
                        reader!!.setOnImageAvailableListener(null, null)
                        // Stopping ends this projection for good; a later capture needs a new
                        // grant passed through onStartCommand.
                        mProjection.stop()
                    }

                }
            }, getBackgroundHandler())
        }

        /**
         * Switches to Main for the toast and posts the stop event; callers must already be inside
         * a coroutine.
         */
        private suspend fun toastMsg(msg: String) {
            withContext(Dispatchers.Main) {
                App.toast(msg, 0)
                EventBus.getDefault().post(CardCaptureServiceEvent())
            }
        }

    }
}
