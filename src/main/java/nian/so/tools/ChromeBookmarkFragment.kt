/*
 * Reads a browser bookmark export from external storage, rewrites it into well-formed XML, pulls
 * folder and link entries out with a pull parser and shows them as a flat list. onViewCreated
 * attaches the adapter and then starts readChromeLink, which parses off the main context and
 * afterwards replaces the shared data list and notifies the adapter. The adapter reads that same
 * list by position, so the list should only change together with a notify call. Folder nesting is
 * dropped: entries keep document order and get ids counted from 1.
 */
package nian.so.tools

import android.os.Bundle
import android.os.Environment
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.base.Dog
import nian.so.view.BaseFragment
import nian.so.view.BaseImplActivity

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import sa.nian.so.R

class ChromeBookmarkFragment: BaseFragment() {
/**
 * One parsed entry: type 0 comes from an H3 heading and leaves href and icon empty, type 1 from an
 * A tag. Dates are the raw numbers from the attributes, 0 when absent.
 */
data class ChromeBookmark(val id: Long=0,
                          val type: Int = 0,//0=folder 1=link
                          val name: String = "",
                          val addDate: Long = 0,
                          val modified: Long = 0,
                          val href: String = "",
                          val icon: String = "")

    /**
     * Filled only by readChromeLink and read by the adapter; a missing file or failed parse leaves
     * it empty.
     */
    private val data : MutableList<ChromeBookmark> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chrome_bookmark, container, false)
    }

    /**
     * Looked up on every access, so it only works while the fragment's view exists, since
     * requireView throws otherwise.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is set before loading starts because the load finishes by notifying
        // recyclerView's adapter.
        val adapter = DreamRecyclerViewAdapter(requireActivity() as BaseImplActivity)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter

        readChromeLink()
    }

    private fun readChromeLink() {
        Dog.i("readChromeLink")
        launch {
            val items = withContext(Dispatchers.IO) {
                // Fixed location under external storage; when the file is absent the result is an
                // empty list, which also clears rows from an earlier load.
                val file =
                    Environment.getExternalStorageDirectory().path + "/nian/chrome.html"
                var xmlFile = File(file)
                if (!xmlFile.exists()) {
                    Dog.i("xmlFile no exist")
                    return@withContext emptyList<ChromeBookmark>()
                }
                // Strip the unclosed tags of the bookmark export so it parses as XML; an & that
                // starts no entity is escaped, the export's own entities are kept
                val xmlString = xmlFile!!.readText()
                    .replace("<DT>", "")
                    .replace("<DL><p>", "")
                    .replace("</DL><p>", "")
                    .replace(Regex("&(?!(amp|lt|gt|quot|apos|#\\d+);)"), "&amp;")
                var ism: InputStream? = null
                // Any exception, for example a non-numeric date attribute or malformed markup,
                // yields an empty list; on success parse closes the stream through use.
                try {
                    ism = ByteArrayInputStream(xmlString.toByteArray(charset("UTF-8")))
                    var result = parse(ism!!)
                    Dog.i("result=$result")
                    result
                } catch (e: java.lang.Exception) {
                    Dog.i("e=$e")
                    e.printStackTrace()
                    ism?.close()
                    emptyList<ChromeBookmark>()
                }
            }
            // Runs after withContext returns, so the parsed list is swapped in whole and the count
            // the adapter sees matches once notified.
            data.clear()
            data.addAll(items)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Expects the stream at the document start; nextTag skips whitespace to the first start tag
     * and throws if text comes first.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun parse(inputStream: InputStream): List<ChromeBookmark> {
        inputStream.use { inputStream ->
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(inputStream, null)
            parser.nextTag()
            return readFeed(parser)
        }
    }


    @Throws(XmlPullParserException::class, IOException::class)
    private fun readFeed(parser: XmlPullParser): List<ChromeBookmark> {
        val items = mutableListOf<ChromeBookmark>()
        var autoID : Long = 1
        // Only H3 and A start tags produce entries; every other tag, such as TITLE or H1, is
        // logged and skipped.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
                items.clear()
                continue
            }
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                Dog.i(
                    "START_TAG name=${parser.name} " +
                            "eventType=${parser.eventType} " +
                            "count=${parser.attributeCount} " +
                            "text=${parser.text}"
                )
                if (parser.name == "H3") {
                    var addDate =
                        parser.getAttributeValue("", "ADD_DATE")?.toLong() ?: 0L
                    var modified =
                        parser.getAttributeValue("", "LAST_MODIFIED")?.toLong() ?: 0L
                    // nextText returns the element's text and leaves the parser on its end tag.
                    // For example, as the first entry, <H3 ADD_DATE="5">Work</H3> becomes
                    // ChromeBookmark(1, 0, "Work", 5, 0).
                    var text = parser.nextText()
                    // autoID counts across folders and links alike, so ids are unique within one
                    // parse, as stable ids need.
                    var dir = ChromeBookmark(autoID++, 0, text, addDate, modified)
                    Dog.i("dir=$dir")
                    items.add(dir.copy())
                } else if (parser.name == "A") {
                    var addDate =
                        parser.getAttributeValue("", "ADD_DATE")?.toLong() ?: 0L
                    var modified =
                        parser.getAttributeValue("", "LAST_MODIFIED")?.toLong() ?: 0L
                    var href =
                        parser.getAttributeValue("", "HREF") ?: ""
                    var icon =
                        parser.getAttributeValue("", "ICON") ?: ""
                    // nextText throws if the link element holds child tags instead of plain text.
                    var text = parser.nextText()
                    var link = ChromeBookmark(
                        autoID++,
                        1,
                        text,
                        addDate,
                        modified,
                        href,
                        icon
                    )
                    Dog.i("dir=$link")
                    items.add(link.copy())
                }
            }
        }
        return items
    }

    /**
     * No work is done here; the list is only filled by readChromeLink.
     */
    override fun notifyStepDataSetChanged() {

    }

    override fun onRefreshDataAndView() {

    }

    inner class DreamRecyclerViewAdapter(val activity: BaseImplActivity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class VH(val mView: View) : RecyclerView.ViewHolder(mView) {
            val title: TextView = mView.findViewById(R.id.title)
        }

        private fun getValueAt(position: Int): ChromeBookmark {
            return data[position]
        }

        init {
            // Stable ids come from getItemId, which returns the id assigned during parsing.
            setHasStableIds(true)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.list_item_chrome_bookmark, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            val vh = hold as VH
            val itemHolder = getValueAt(position)
            // Folders are shown in square brackets, so a folder named Work reads "[Work]", while
            // links show their name alone.
            if (itemHolder.type == 0) {
                vh.title.text = "[" + itemHolder.name + "]"
            }else if (itemHolder.type == 1) {
                vh.title.text = itemHolder.name
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun getItemId(position: Int): Long {
            return data[position].id
        }

    }
}
