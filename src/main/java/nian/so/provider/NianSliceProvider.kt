/*
 * Serves Android Slices for this app's content authority. Intents are mapped to slice URIs by
 * keeping their data path with every slash stripped and putting the package name in as the
 * authority. When a slice is bound, its URI path picks the row title. Every row, known path or
 * not, opens MainA through the same immutable pending intent.
 */
package nian.so.provider

import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri

import androidx.core.graphics.drawable.IconCompat
import androidx.slice.Slice
import androidx.slice.SliceProvider
import androidx.slice.builders.ListBuilder
import androidx.slice.builders.SliceAction

import nian.so.view.MainA

import sa.nian.so.R

class NianSliceProvider : SliceProvider() {
    override fun onMapIntentToUri(intent: Intent?): Uri {
        var uriBuilder = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
        // A null intent yields a URI with only the content scheme, with no path and no authority.
        if (intent == null) return uriBuilder.build()
        val uri = intent.data
        val path = uri?.path

        if (uri != null && path != null) {
            // Every slash is removed, not just the leading one, so a path of /a/b becomes ab.
            uriBuilder = uriBuilder.path(path.replace("/", ""))
        }

        context?.apply {
            uriBuilder = uriBuilder.authority(packageName)
        }

        return uriBuilder.build()
    }

    override fun onBindSlice(sliceUri: Uri): Slice? {
        // Without a context no slice can be built, so none is returned.
        val context = context ?: return null
        val activityAction = createActivityAction() ?: return null

        // Paths are matched exactly, so /dream/ or /Dream fall through to the not-found row;
        // INFINITY keeps each slice from ever going stale.
        return when {
            sliceUri.path == "/" -> {
                ListBuilder(context, sliceUri, ListBuilder.INFINITY).addRow(
                        ListBuilder.RowBuilder()
                                .setTitle("Nian found.")
                                .setPrimaryAction(activityAction)
                ).build()
            }
            sliceUri.path == "/dream" -> {
                ListBuilder(context, sliceUri, ListBuilder.INFINITY).addRow(
                        ListBuilder.RowBuilder()
                                .setTitle("Nian Dreams = UnLimit")
                                .setPrimaryAction(activityAction)
                ).build()
            }
            else -> ListBuilder(context, sliceUri, ListBuilder.INFINITY).addRow(
                        ListBuilder.RowBuilder()
                                .setTitle("URI not found.")
                                .setPrimaryAction(activityAction)
                ).build()
        }
    }

    private fun createActivityAction(): SliceAction? {
        return SliceAction.create(
                PendingIntent.getActivity(
                        context, 0, Intent(context, MainA::class.java), PendingIntent.FLAG_IMMUTABLE
                ),
                IconCompat.createWithResource(context, R.mipmap.ic_launcher),
                ListBuilder.ICON_IMAGE, "Open App"
        )
    }

    override fun onCreateSliceProvider(): Boolean {
        // Returning true reports the provider as ready; nothing is loaded up front.
        return true
    }

    override fun onSlicePinned(sliceUri: Uri) {

    }

    override fun onSliceUnpinned(sliceUri: Uri) {

    }
}
