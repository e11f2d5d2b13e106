package app.clock.edit

/** What the range tabs of DayCountAdapter report a click to (SelectionHandler): the tab position and its range type. */
typealias RangeTypeHost = (Int, Any) -> Unit
