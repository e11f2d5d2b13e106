package nian.so.model

import android.os.Environment
import org.robolectric.shadows.ShadowEnvironment

/** The store singleton outlives each test's application: every test starts on a new, empty database. */
fun freshStore(): NianStore {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    NianStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return NianStore.getInstance().also {
        it.initDaoSession()
        // nian.so.repo.Repo keeps the store it saw first (a constant, so only Unsafe can set it): it gets this one.
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val repoStore = nian.so.repo.Repo::class.java.getDeclaredField("nianStore")
        unsafe.putObject(unsafe.staticFieldBase(repoStore), unsafe.staticFieldOffset(repoStore), it)
    }
}
