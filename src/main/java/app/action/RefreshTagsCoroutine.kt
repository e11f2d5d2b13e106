package app.action

import com.bumptech.glide.e_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshTags(fragment: TagGroupFragment) {
	withContext(Dispatchers.IO) {
		loadTags(fragment)
	}
	fragment.recyclerViewTag.adapter?.notifyDataSetChanged()
	// This is decided after loading, so it reflects the tags just read.
	if (fragment.tags.isEmpty()) {
		e_2.Y(fragment.tagEmpty)
	} else {
		e_2.y(fragment.tagEmpty)
	}
}
