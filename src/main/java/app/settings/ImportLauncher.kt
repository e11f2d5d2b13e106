/*
 * Replays a SQL script from disk into a local SQLite database. run shows a toast, then on the IO
 * dispatcher opens nian/nian.db and reads nian/test.sql, both under the directory held in
 * host.emptyView. It executes each statement as soon as that statement is complete. Any error
 * while reading or executing is logged and shown as a toast on the main thread. The reader is
 * closed whether or not an error occurs.
 */
package app.settings

import android.database.sqlite.SQLiteDatabase
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

internal class ImportLauncher(private val host: ProfileFragment) {
    suspend fun run() {
        val app = App.instance
        val toastPrinter = AppLogHelper
        val welcomeToast = "稍等"
        toastPrinter.showToast(0, welcomeToast)
        withContext(Dispatchers.IO) {
            val rawSql = host.emptyView
            // The database is opened or created before the script's existence is checked, so the
            // database file exists even when no script is found.
            val db = SQLiteDatabase.openOrCreateDatabase(File("${rawSql.value}/nian/nian.db"), null)
            val sqlFile = File("${rawSql.value}/nian/test.sql")
            if (!sqlFile.exists())
                return@withContext

            var raw: BufferedReader? = null
            var accum = ""
            try {
                val fileInputStream = FileInputStream(sqlFile)
                val inputStreamReader = InputStreamReader(fileInputStream, Charsets.UTF_8)
                raw = BufferedReader(inputStreamReader, 8192)
                // Statements may span several lines; run each one once a line ends with ';'
                while (true) {
                    val line = raw.readLine() ?: break
                    accum += line
                    val trimmed = line.trim { it <= ' ' }
                    val endsWithSemi = trimmed.endsWith(";")
                    if (endsWithSemi) {
                        // Every ';' in the accumulated text is removed before execution, not only
                        // the final one.
                        db.execSQL(accum.replace(";", ""))
                        accum = ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val msg = e.message
                AppLogHelper.logWarn(msg)
                withContext(Dispatchers.Main) {
                    AppLogHelper.showToast(0, "${e.message}")
                }
            } finally {
                try {
                    raw?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogHelper.logWarn(e.message)
                }
            }
            withContext(Dispatchers.Main) {
            }
        }
    }
}
