package app.carton.ui

import nian.so.carton.ItemOfCartonShow

/**
 * Orders carton items by one field of their ItemOfCarton: kind % 5 picks it (0 production date,
 * 1 expiry date, 2 start of use, 3 end of use, 4 price), kinds 0-4 ascending, 5-9 descending.
 * Items with the field blank (or a price that is no number) come last either way.
 */
class CartonSortComparator(private val owner: DreamListFragment, private val kind: Int) : Comparator<ItemOfCartonShow> {

    override fun compare(a: ItemOfCartonShow, b: ItemOfCartonShow): Int {
        val result = if (kind % 5 == 4) {
            val pa = a.i.p.toDoubleOrNull()
            val pb = b.i.p.toDoubleOrNull()
            if (pa == null || pb == null) return nullsLast(pa == null, pb == null)
            pa.compareTo(pb)
        } else {
            val da = date(a).takeIf { it.isNotBlank() }
            val db = date(b).takeIf { it.isNotBlank() }
            if (da == null || db == null) return nullsLast(da == null, db == null)
            da.compareTo(db)
        }
        return if (kind >= 5) -result else result
    }

    private fun nullsLast(aMissing: Boolean, bMissing: Boolean): Int = when {
        aMissing && bMissing -> 0
        aMissing -> 1
        else -> -1
    }

    // Dates are stored as ISO yyyy-MM-dd text, so their text order is their date order.
    private fun date(show: ItemOfCartonShow): String = when (kind % 5) {
        0 -> show.i.pS
        1 -> show.i.pE
        2 -> show.i.uS
        else -> show.i.uE
    }
}
