package marker

// Marker annotations that keep a class and its members as they are: androidx's Keep under
// the names this package's users give it.
typealias Preserve = androidx.annotation.Keep
typealias Preserved = androidx.annotation.Keep
typealias DataMarker = androidx.annotation.Keep
typealias Model = androidx.annotation.Keep
