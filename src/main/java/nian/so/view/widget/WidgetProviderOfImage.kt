/*
 * Draws the image widget from values that WidgetOfImageConfigActivity stores per widget id.
 * Updates, option changes and the activity's update broadcast all go to updateView, which reads
 * the stored uri and fit type, shows one of two image views in a fresh RemoteViews and lets Glide
 * load the rounded bitmap into an AppWidgetTarget that pushes it to the home screen. Deleting a
 * widget clears its stored uri, so later redraws for that id do nothing.
 */
package nian.so.view.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import com.bumptech.glide.request.transition.Transition

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import nian.so.App
import nian.so.helper.getImageOfWidget
import nian.so.helper.getImageOfWidgetType
import nian.so.helper.setImageOfWidget
import nian.so.helper.toPixel
import sa.nian.so.R

class WidgetProviderOfImage : AppWidgetProvider() {

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (appWidgetIds == null || appWidgetManager == null || context == null) return
        for (appWidgetId in appWidgetIds) {
            updateView(appWidgetManager, context, appWidgetId)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (context == null || appWidgetManager == null) return
        updateView(appWidgetManager, context, appWidgetId)
    }

    /**
     * Does nothing for a widget with no stored uri, so an unconfigured widget keeps whatever it
     * last showed.
     */
    private fun updateView(
        appWidgetManager: AppWidgetManager,
        context: Context,
        appWidgetId: Int
    ) {
        val v = context.getImageOfWidget(appWidgetId)
        val type = context.getImageOfWidgetType(appWidgetId)
        if (v != null) {
            val rv = RemoteViews(context.packageName, R.layout.app_widget_image)
            // Type 1 shows image1 and type 3 shows image3, the two views of app_widget_image; any
            // other value hides both yet still targets image1.
            val imageId =
                when (type) {
                    1 -> {
                        rv.setViewVisibility(R.id.image1, View.VISIBLE)
                        rv.setViewVisibility(R.id.image3, View.GONE)
                        R.id.image1
                    }
                    3 -> {
                        rv.setViewVisibility(R.id.image1, View.GONE)
                        rv.setViewVisibility(R.id.image3, View.VISIBLE)
                        R.id.image3
                    }
                    else -> {
                        rv.setViewVisibility(R.id.image1, View.GONE)
                        rv.setViewVisibility(R.id.image3, View.GONE)
                        R.id.image1
                    }
                }
            val radius = R.dimen.dpOf12.toPixel()
            // Same fit-then-round options as the configuration preview, so the widget matches what
            // the user saw; unknown types fall back to center crop.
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
            // AppWidgetTarget sets the loaded bitmap on imageId inside rv and updates that widget
            // itself; a failed load shows a toast instead.
            val clickTarget = object : AppWidgetTarget(
                context,
                imageId,
                rv,
                appWidgetId
            ) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    App.toast("加载图片异常，可删除后重试")
                }
            }
            // Uses the application context because a broadcast receiver has no lifecycle for Glide
            // to follow; the load finishes asynchronously.
            Glide.with(context.applicationContext).asBitmap().load(v)
                .apply(options).into(clickTarget)
            // Pushes the visibility changes immediately, before the bitmap is ready; the target
            // later pushes the same rv with the image set.
            appWidgetManager.updateAppWidget(appWidgetId, rv)
        }
    }

    /**
     * Only the uri is cleared; the stored type is left as it is, and a null context skips every
     * id.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        if (appWidgetIds != null) {
            for (appWidgetId in appWidgetIds) {
                if (context == null) continue
                context.setImageOfWidget(appWidgetId, null)
            }
        }
        super.onDeleted(context, appWidgetIds)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the other
        // callbacks before the custom action is checked.
        super.onReceive(context, intent)
        val action = intent.action
        val stringExtra = intent.getParcelableExtra<Uri>("uri")
        val typeExtra = intent.getIntExtra("type", 1)
        val appWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // Intents without a single widget id extra, such as update broadcasts that carry an id
        // array, stop here after super has handled them.
        if (appWidgetId == 0) return
        when (action) {
            "nian.so.widget.ACTION_UPDATE_IMAGE" -> {
                Toast.makeText(context, "已更新", Toast.LENGTH_SHORT).show()
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // Redraws from the stored values, so the activity must store the uri and type
                // before sending this broadcast.
                updateView(appWidgetManager, context, appWidgetId)
            }
        }
    }

}
