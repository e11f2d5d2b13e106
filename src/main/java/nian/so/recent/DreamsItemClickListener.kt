/*
 * Callbacks for single and double taps on a Dream item.
 */
package nian.so.recent

import nian.so.model.Dream

interface DreamsItemClickListener {

    fun onItemClick(dream: Dream)

    fun onItemDoubleClick(item: Dream)

}
