/*
 * Copies the images listed in AppState.pendingItems from the nian folder on external storage into
 * a named folder under the same storage root. The target folder is created first if it is absent.
 * Each NianImage is then copied by its file name, so source and copy share the same name.
 */
package app.dream.ui3;

import android.os.Environment;

import java.io.File;

import nian.so.helper.FilesKt;
import nian.so.model.NianImage;

public final class CopyImagesCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String folderName;
    public CopyImagesCoroutine(String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.folderName = str;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new CopyImagesCoroutine(this.folderName, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        return ((CopyImagesCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        String separator = File.separator;
        // The target path is the storage root, the separator and the folder name; for a folder
        // named backup it is the root followed by /backup.
        String folderPath = Environment.getExternalStorageDirectory().getPath() + separator + this.folderName;
        File file = new File(folderPath);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
        String nianPath = Environment.getExternalStorageDirectory().getPath() + separator + "nian";
        // An empty pendingItems list copies nothing, and the folder may still have been created.
        for (NianImage image : AppState.pendingItems) {
            FilesKt.copyFile(new File(nianPath + "/" + image.getName()), folderPath + "/" + image.getName());
        }
        return kotlin.Unit.INSTANCE;
    }
}
