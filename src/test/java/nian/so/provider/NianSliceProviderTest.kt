/*
 * Binds slices from NianSliceProvider under the authority "sa.nian.so.slice". The dream path gives
 * a single row with a fixed title and a primary action, and an unknown path still gives a one-row
 * slice carrying an error title.
 */
package nian.so.provider

import android.net.Uri
import androidx.slice.builders.ListBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NianSliceProviderTest {

    @Test
    fun bindsOneOpenAppRowPerPath() {
        val provider = Robolectric.setupContentProvider(NianSliceProvider::class.java, "sa.nian.so.slice")

        val dream = provider.bindSlice(Uri.parse("content://sa.nian.so/dream"))!!
        val row = dream.items.single() as ListBuilder.RowBuilder
        assertEquals("Nian Dreams = UnLimit", row.title)
        assertNotNull(row.primaryAction!!.action)

        // An unmatched path is not null. It binds a single row titled "URI not found."
        val unknown = provider.bindSlice(Uri.parse("content://sa.nian.so/nothing"))!!
        assertEquals("URI not found.", (unknown.items.single() as ListBuilder.RowBuilder).title)
    }
}
