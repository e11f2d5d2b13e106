package d

// Marker annotations that keep a class and its members as they are: androidx's Keep under
// the names this package's users give it.
typealias a_2 = androidx.annotation.Keep
typealias a = androidx.annotation.Keep
typealias Parcelize = androidx.annotation.Keep
typealias DataModel = androidx.annotation.Keep
