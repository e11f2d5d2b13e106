/*
 * Records app actions as Step rows in NianStore. Each row's content is the action name, the divide
 * marker, then the MD5 hex digest of a string built from two timestamps, so checkNianAction can
 * later recompute that digest and compare it. App-create events are only buffered in coldAppCreate
 * at first. They are written with type 885 after the next successful trackAction(String, Int)
 * insert, so nothing buffered is stored until that call happens.
 */
package nian.so

import android.os.SystemClock
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep

object TrackStore {

    private const val app = "application"
    private val coldAppCreate = arrayListOf<NianAction>()
    const val divide = "::::::::::"

    fun trackAppCreate() {
        // Wall-clock seconds become createTime, while elapsedRealtime (milliseconds since boot)
        // becomes time.
        val max = System.currentTimeMillis() / 1000
        val title = SystemClock.elapsedRealtime()
        val content = makeContent(app, title, max)

        coldAppCreate.add(NianAction(app, title, max, content))
    }

    private fun storeAppCreate() {
        if (coldAppCreate.isNotEmpty()) {
            coldAppCreate.forEach {
                trackAction(it, 885)
            }
            // Clearing after the flush keeps the same buffered entries from being inserted again
            // on a later call.
            coldAppCreate.clear()
        }
    }

    fun trackAction(name: String, type: Int) {
        val max = System.currentTimeMillis() / 1000
        val shadow = SystemClock.elapsedRealtime()

        val step = Step()
        step.createAt = max
        step.updateAt = shadow
        step.content = makeContent(name, shadow, max)
        step.type = type
        try {
            NianStore.getInstance().insertStep(step)
            // The flush runs only after this insert succeeds; if insertStep throws, the buffer is
            // kept. The NianAction overload does not flush, so the flush cannot recurse.
            storeAppCreate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackAction(action: NianAction, type: Int) {
        val step = Step()
        step.createAt = action.createTime
        step.updateAt = action.time
        step.content = action.content
        step.type = type
        try {
            NianStore.getInstance().insertStep(step)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun makeContent(name: String, time: Long, createTime: Long): String {
        // For example, time 1234 and createTime 1600000000 give "nian1234action1600000000", which
        // is then hashed.
        val realContent = "nian${time}action${createTime}"
        return name + divide + encode(realContent)
    }

    /**
     * realContent must be only the digest part after divide, not the whole stored content, or the
     * comparison fails.
     */
    fun checkNianAction(realContent: String, time: Long, createTime: Long): Boolean {
        val heavyContent = "nian${time}action${createTime}"
        val compareContent = encode(heavyContent)
        if (compareContent == realContent) {
            return true
        } else {
            return false
        }
    }

    private fun encode(value: String): String {
        var md5Str = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            val strTemp = value.toByteArray()
            digest.update(strTemp)
            val md = digest.digest()
            var gs = StringBuffer()
            for (tmp in md) {
                // Masking with 0xff stops negative bytes from sign-extending, and the padding
                // keeps two digits per byte, giving 32 lowercase hex characters.
                var md5 = Integer.toHexString(tmp.toInt() and 0xff)
                if (md5.length < 2)
                    md5 = "0$md5"
                gs.append(md5)
            }
            md5Str = gs.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return md5Str
    }
}
