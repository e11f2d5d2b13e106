package parcel

// Marker annotations that keep a class and its members as they are: androidx's Keep under
// the names this package's users give it.
typealias Parcelize = androidx.annotation.Keep
