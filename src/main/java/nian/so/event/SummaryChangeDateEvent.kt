package nian.so.event

/**
 * Holds a required boolean named left and a required integer page index.
 */
data class SummaryChangeDateEvent(val left:Boolean,val pageIndex:Int)
