package nian.so.model

import android.os.Environment
import org.robolectric.shadows.ShadowEnvironment

/** The store singleton outlives each test's application: every test starts on a new, empty database. */
fun freshStore(): NianStore {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    NianStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return NianStore.getInstance().also { it.initDaoSession() }
}
