package app.collections

import app.types.ObjectPair

/** Puts each pair into the map, first as the key and second as the value. */
object MapFiller {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <K, V> putPairs(map: MutableMap<K, V>, pairs: Array<out ObjectPair>) {
        for (pair in pairs) {
            map[pair.first as K] = pair.second as V
        }
    }
}
