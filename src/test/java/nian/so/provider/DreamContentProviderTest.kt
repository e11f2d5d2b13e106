/*
 * Queries DreamContentProvider under the authority "nian.app.provider" against a fresh store. The
 * first test reads dream names back through dreamUri, checks its MIME type, and expects null from
 * stepUri. The second checks that recentUri returns a type-0 step and leaves out a type-706 one.
 * External storage is set to mounted before each provider is set up.
 */
package nian.so.provider

import android.os.Environment
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class DreamContentProviderTest {

    @Test
    fun servesTheDreamsOfTheStoreByUri() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val provider = Robolectric.setupContentProvider(DreamContentProvider::class.java, "nian.app.provider")
        val dream = Dream()
        dream.name = "shared"
        NianStore.getInstance().insertDream(dream)

        val cursor = provider.query(DreamContentProvider.dreamUri, null, null, null, null)!!
        val names = ArrayList<String>()
        // The column is found ignoring case, so the test does not rely on how the provider spells
        // its column names.
        val nameColumn = cursor.columnNames.indexOfFirst { it.equals("name", ignoreCase = true) }
        while (cursor.moveToNext()) {
            names.add(cursor.getString(nameColumn))
        }
        cursor.close()
        // Rows other than "shared" are filtered out, so the check only asserts that exactly one
        // row carries that name.
        assertEquals(listOf("shared"), names.filter { it == "shared" })

        assertEquals(
            "vnd.android.cursor.dir/vnd.nian.app.provider.dream",
            provider.getType(DreamContentProvider.dreamUri)
        )
        // A query on stepUri returns null here rather than a cursor.
        assertNull(provider.query(DreamContentProvider.stepUri, null, null, null, null))
    }

    @Test
    fun recentUriServesVisibleEntriesButNotCountdowns() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val provider = Robolectric.setupContentProvider(DreamContentProvider::class.java, "nian.app.provider")
        // Neither step has a dream row with id 1, so recentUri returns steps without looking up
        // their dream. Only the type-0 "walked" is expected back.
        store.insertStep(Step().apply { dreamId = 1L; type = 0; createAt = 2L; content = "walked" })
        store.insertStep(Step().apply { dreamId = 1L; type = 706; createAt = 3L; content = "exam" })

        val cursor = provider.query(DreamContentProvider.recentUri, null, null, null, null)!!
        val column = cursor.columnNames.indexOfFirst { it.equals("content", ignoreCase = true) }
        val contents = ArrayList<String>()
        while (cursor.moveToNext()) contents.add(cursor.getString(column))
        cursor.close()
        assertEquals(listOf("walked"), contents)
    }
}
