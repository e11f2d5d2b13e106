/*
 * Reads a string argument of the owner on demand: action 0 reads dreamTag, any other action reads
 * sigleTag, with empty for a missing value.
 */
package app.tag

class TagArgReader(private val owner: TagSelectFragment, private val action: Int) : () -> String {
    override fun invoke(): String {
        when (action) {
            0 -> return owner.getArguments()?.getString("dreamTag") ?: ""
            else -> return owner.getArguments()?.getString("sigleTag") ?: ""
        }
    }
}
