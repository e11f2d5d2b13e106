/*
 * Context wrapper that moves database files into the directory from FilesKt.getSaveDir while
 * external storage is mounted. getDatabasePath builds that file and creates it if needed, and
 * falls back to the base context's path if creation fails. Both openOrCreateDatabase overrides
 * open whatever file getDatabasePath returns.
 */
package nian.so.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import nian.so.helper.FilesKt;

import app.util2.AppHelper;

public class GreenDaoContext extends ContextWrapper {

    public GreenDaoContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // Any storage state other than mounted returns null rather than a fallback path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // For name nian.db and save dir D this gives D/nian.db.
            String sdPath = FilesKt.getSaveDir() + File.separator + name;
            File file = new File(FilesKt.getSaveDir());
            boolean exist = true;
            if (!file.exists()) {
                file.mkdirs();
            }
            File dbFile = new File(sdPath);
            if (!dbFile.exists()) {
                try {
                    exist = dbFile.createNewFile();
                } catch (IOException e) {
                    exist = false;
                    Object[] args = {e};
                    e.printStackTrace();
                    e.getMessage();
                    AppHelper.log(args);
                }
            }
            if (exist) {
                return dbFile;
            } else {
                // Reached when createNewFile returned false or threw.
                return super.getDatabasePath(name);
            }
        } else {
            return null;
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode and factory are ignored and no cursor factory is passed, so the file always comes
        // from getDatabasePath.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Same as above, and errorHandler is dropped as well.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }


}
