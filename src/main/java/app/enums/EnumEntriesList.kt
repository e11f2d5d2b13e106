/*
 * Lookups go straight to the slot at an element's ordinal and accept it only if that same object
 * sits there. This makes contains and indexOf constant-time, but only while the array holds the
 * constants in ordinal order.
 */
package app.enums

import java.io.Serializable

/**
 * Ordinal-indexed [EnumEntries] implementation backed by the [entries] array.
 */
internal class EnumEntriesList<T>(private val entries: Array<T>) : EnumEntries<T>,
    AbstractList<T>(), 
    Serializable 
where T : Enum<T>, 
      T : Comparable<T> {
    
      override val size: Int get() = entries.size

      override fun contains(element: T): Boolean { 
            val ordinal = element.ordinal
            return entries.getOrNull(ordinal) === element // identity check
      }

      override fun get(index: Int): T {
            val length = entries.size
            if (index < 0 || index >= length) throw IndexOutOfBoundsException("index: $index, size: $length")
            return entries[index]
      }

      override fun indexOf(element: T): Int {
            val ordinal = element.ordinal
            return if (entries.getOrNull(ordinal) === element) ordinal else -1
      }

      // Each constant occupies exactly one slot, so its last index is the same as its first.
      override fun lastIndexOf(element: T): Int {
            return indexOf(element)
      }
}
