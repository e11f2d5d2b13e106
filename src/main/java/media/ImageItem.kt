package media

import android.content.ContentUris
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore

/**
 * One image of the media store as the file info sheet shows it: its folder (bucket), name and
 * size. The uri is the media store row of the id.
 */
class ImageItem(
    val id: Long,
    val type: String,
    val size: Long,
    val folder: String,
    val name: String
) : Parcelable {

    val uri: Uri
        get() = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)

    val path: Uri
        get() = uri

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(type)
        dest.writeLong(size)
        dest.writeString(folder)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageItem> {
            override fun createFromParcel(source: Parcel): ImageItem = ImageItem(
                source.readLong(), source.readString() ?: "", source.readLong(),
                source.readString() ?: "", source.readString() ?: ""
            )

            override fun newArray(size: Int): Array<ImageItem?> = arrayOfNulls(size)
        }
    }
}
