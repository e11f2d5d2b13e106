package app.syterio.donut

/**
 * Holder object for a dataset.
 *
 * @param name     of the value
 * @param color    of the value
 * @param amount   of the value
 */
data class DonutDataset(val name: String, val color: Int, val amount: Float)
