/*
 * path always returns url, so saving and sharing use the full image rather than thumbUrl; the
 * object is passed as a Parcelable through JsonCreator.
 */
package com.brironia.ui.bean

import com.brironia.utils.JsonCreator
import com.brironia.utils.JsonParcelable

/**
 * A picture of the browser; path is what saving and sharing download.
 */
class PictureBean(val url: String, val fileName: String, val filePath: String, val thumbUrl: String? = null) : JsonParcelable() {
    val path: String? get() = url

    companion object {
        @JvmField
        val CREATOR = JsonCreator(PictureBean::class.java)
    }
}
