/*
 * Callbacks the dream list adapter calls with the tapped dream, one for single taps and one for
 * double taps.
 */
package nian.so.view

import nian.so.model.Dream

interface DreamsItemClickListener {
    fun onItemClick(dream: Dream)
    fun onItemDoubleClick(item: Dream)

}
