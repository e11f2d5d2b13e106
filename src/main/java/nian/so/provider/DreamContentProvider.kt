/*
 * Exposes dream, step and recent data to other apps through a read-only content provider backed by
 * NianStore. onCreate sets up the store's DAO session, which both query branches then read
 * through. The UriMatcher lives in the companion object, so every instance shares it. The instance
 * initializer fills it, and only getType consults it. query instead compares the incoming Uri for
 * equality with the three companion Uri constants.
 */
package nian.so.provider

import logging.LoggerHolder
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import nian.so.model.NianStore
import nian.so.model.queryDreamDao
import nian.so.model.queryRecentCursor

class DreamContentProvider : ContentProvider() {

    /**
     * Registers the authority paths with codes 1 to 5 on the shared matcher, and getType maps
     * these same codes to MIME types. A new path needs both a code here and a branch there.
     */
    init {
        //数据集合的Uri
        uriMatcher.addURI("nian.app.provider", "dream", 1)
        //单个数据的Uri
        uriMatcher.addURI("nian.app.provider", "dream/#", 2)

        uriMatcher.addURI("nian.app.provider", "step", 3)
        //单个数据的Uri
        uriMatcher.addURI("nian.app.provider", "step/#", 4)

        uriMatcher.addURI("nian.app.provider", "recent", 5)
    }

    @JvmField
    val dirType = "vnd.android.cursor.dir"

    @JvmField
    val itemType = "vnd.android.cursor.item"

    override fun onCreate(): Boolean {

        // Has to run before query, since queryDreamDao and queryRecentCursor both read through
        // this NianStore session.
        NianStore.getInstance().initDaoSession(context)

        return true
    }

    companion object {
        @JvmField
        val dreamUri: Uri = Uri.parse("content://nian.app.provider/dream")

        @JvmField
        val stepUri: Uri = Uri.parse("content://nian.app.provider/step")

        @JvmField
        val recentUri: Uri = Uri.parse("content://nian.app.provider/recent")

        @JvmField
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {

        LoggerHolder.logger.logInfo(uri.toString())

        return when (uri) {
            dreamUri -> {
                NianStore.getInstance().queryDreamDao()
            }
            stepUri -> {

                null
            }
            recentUri -> {
                NianStore.getInstance().queryRecentCursor()
            }
            else -> null
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        // An unmatched Uri gives NO_MATCH (-1), which reaches the else branch and throws.
        val code = uriMatcher.match(uri)

        LoggerHolder.logger.logInfo("getType : $code")
        when (code) {
            1 -> return dirType + "/vnd.nian.app.provider.dream"
            2 -> return itemType + "/vnd.nian.app.provider.dream"
            3 -> return dirType + "/vnd.nian.app.provider.step"
            4 -> return itemType + "/vnd.nian.app.provider.step"
            5 -> return itemType + "/vnd.nian.app.provider.recent"
            else -> {
                throw IllegalArgumentException("Invalid URI: $uri")
            }
        }
    }
}
