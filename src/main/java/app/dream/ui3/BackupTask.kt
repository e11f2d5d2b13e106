/*
 * Copies nian.db from the save directory into Documents/backups as nian_<now>.bak at most once a
 * day, and only when the activity is not paused and at least one dream exists; after a successful
 * copy it records the time, shows a toast on the main thread and deletes the previous backup.
 */
package app.dream.ui3

import android.os.Environment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.copyFile
import nian.so.helper.getSaveDir
import nian.so.helper.getUserBackUpsFileTime
import nian.so.helper.setUserBackUpsFileTime
import nian.so.model.NianStore
import nian.so.model.queryAllDreamCount
import nian.so.view.MainA

class BackupTask(private val activity: MainA) {

    suspend fun run() {
        // 86,400,000 ms, so a backup stored at time T blocks the next one until T plus one day.
        val backupInterval = 1000L * 60 * 60 * 24
        val fileTime = getUserBackUpsFileTime(activity)
        val now = System.currentTimeMillis()
        val dreamSize = NianStore.getInstance().queryAllDreamCount()
        if (activity.paused || now - fileTime < backupInterval || dreamSize == 0L) {
            return
        }
        val file = File(getSaveDir() + File.separator + "nian.db")
        val fileExist = file.exists()
        if (activity.paused || !fileExist) {
            return
        }
        val backupsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path + File.separator + "backups"
        val backupsFile = File(backupsDir)
        if (!backupsFile.exists()) {
            backupsFile.mkdirs()
        }
        val result = copyFile(file, "$backupsDir/nian_$now.bak")
        if (!result) {
            return
        }
        // This is recorded only after a successful copy, so the stored time matches the newest
        // backup's file name, which the next run deletes.
        setUserBackUpsFileTime(activity, now)
        withContext(Dispatchers.Main) {
            BackupDoneToast(2, null).invokeSuspend(Unit)
        }
        // 移除上一次的备份文件
        val oldFile = File("$backupsDir/nian_$fileTime.bak")
        if (oldFile.exists()) {
            oldFile.delete()
        }
    }
}
