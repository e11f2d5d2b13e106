package nian.so.helper

/** nian.so.event.ShareCardInfo under this package's name, the info that a ShareCardEvent carries. */
typealias ShareCardInfo = nian.so.event.ShareCardInfo
