/*
 * Configures one image home-screen widget: it reads the widget id from the launch intent, lets the
 * user pick a single picture, choose to fit it inside or crop it to fill, and previews it with
 * rounded corners through Glide. The picked uri and the fit type are fields shared by the radio
 * listener, the preview loader and submit. Submit stores both under the widget id, returns
 * RESULT_OK with that id and broadcasts an update that WidgetProviderOfImage handles by redrawing
 * from the stored values.
 */
package nian.so.view.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RemoteViews

import androidx.appcompat.widget.AppCompatRadioButton

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import nian.so.App
import nian.so.helper.initAppBarWithoutHome
import nian.so.helper.pickPic
import nian.so.helper.queryImageUri
import nian.so.helper.setImageOfWidget
import nian.so.helper.setImageOfWidgetType
import nian.so.helper.toPixel
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.view.BaseDefaultActivity
import sa.nian.so.R

class WidgetOfImageConfigActivity : BaseDefaultActivity() {

    val source: ImageView by lazy { findViewById(R.id.source) }
    private val radioGroup: RadioGroup by lazy { findViewById(R.id.radioGroup) }
    // 1: center inside, 3: center crop
    private var type: Int = 1
    /**
     * Request code passed to pickPic and matched in onActivityResult to recognise the picker's
     * answer.
     */
    private val requestImage = 345
    /**
     * Stays null until exactly one picture is picked; submit refuses to proceed while it is null.
     */
    private var imageUri: Uri? = null
    /**
     * Stays null when the launch intent has no extras, and becomes INVALID_APPWIDGET_ID when the
     * extras lack the id.
     */
    var appWidgetId: Int? = null

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // Set before anything else so that every exit except a successful submit reports
        // cancellation to the widget host.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.activity_image_widget_config)
        initAppBarWithoutHome("选择图片")

        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        findViewById<MaterialButton>(R.id.pick).apply {
            useAccentColor()
            setOnClickListener {
                this@WidgetOfImageConfigActivity.pickPic(1, requestImage)
            }
        }

        findViewById<MaterialButton>(R.id.submit).apply {
            useAccentColor()
            setOnClickListener {
                submit()
            }
        }

        val rb1 = findViewById<AppCompatRadioButton>(R.id.rb1)
        val rb3 = findViewById<AppCompatRadioButton>(R.id.rb3)
        rb1.useAccent()
        rb3.useAccent()

        // Keeps the preview's scaleType and the stored type in step, e.g. checking rb3 gives
        // CENTER_CROP and type 3, which submit later saves.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb1 -> {
                    source.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    type = 1
                }
                R.id.rb3 -> {
                    source.scaleType = ImageView.ScaleType.CENTER_CROP
                    type = 3
                }
            }
            // Reloads so the Glide transformation matches the new type; before any pick there is
            // nothing to redraw.
            if (imageUri != null) {
                loadImage()
            }
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }
    }

    /**
     * Builds the same fit-then-round transformation as the provider, so the preview matches the
     * widget; any type other than 1 or 3 falls back to center crop.
     */
    private fun loadImage() {
        val radius = R.dimen.dpOf12.toPixel()
        val options =
            when (type) {
                1 -> {
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterInside(),
                            RoundedCornersTransformation(radius, 0)
                        )
                    )
                }
                3 -> {
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCornersTransformation(radius, 0)
                        )
                    )
                }
                else -> {
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCornersTransformation(radius, 0)
                        )
                    )
                }
            }
        // Loads as a bitmap into the preview, with the request tied to this activity through
        // Glide.with.
        Glide.with(this).asBitmap().load(imageUri).apply(options).into(source)
    }

    private fun submit() {
        val uri = imageUri
        if (uri == null) {
            App.toast("未设置图片")
            return
        }

        val context = this
        val widgetId = appWidgetId!!

        // Stored before the broadcast because the provider's updateView reads the uri and type
        // back from these per-widget values, not from the intent.
        context.setImageOfWidget(widgetId, uri)
        context.setImageOfWidgetType(widgetId, type)

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        setResult(Activity.RESULT_OK, resultValue)

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Pushes the plain layout at once; the picture arrives when the provider's Glide load
        // completes.
        val views = RemoteViews(packageName, R.layout.app_widget_image)
        appWidgetManager.updateAppWidget(widgetId, views)

        val updateIntent = Intent(context, WidgetProviderOfImage::class.java).apply {
            // Must match the action string tested in WidgetProviderOfImage.onReceive, and the id
            // extra must be nonzero or onReceive ignores the intent.
            action = "nian.so.widget.ACTION_UPDATE_IMAGE"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            putExtra("uri", uri)
            putExtra("type", type)
        }
        context.sendBroadcast(updateIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == requestImage) {
                val list = data.queryImageUri()
                // queryImageUri yields a list; zero or several images are ignored, leaving any
                // earlier pick and preview unchanged.
                if (list.isNotEmpty() && list.size == 1) {
                    imageUri = list[0]
                    loadImage()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
