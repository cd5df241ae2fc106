/*
 * Passed between screens as a Parcelable through JsonParcelable, and Android finds its JsonCreator
 * through the static CREATOR field.
 */
package com.brironia.model.net.bean

import com.brironia.utils.JsonCreator
import com.brironia.utils.JsonParcelable

/**
 * One app as the lists and the detail header show it. index is the rank the ranking lists give it
 * (not sent by the server).
 */
class AppInfoBean(
    var name: String = "",
    var packageName: String = "",
    var developer: String = "",
    var iconUrl: String = "",
    var score: Float = 0f,
    var banner: Banner? = null
) : JsonParcelable() {

    @Transient
    var index: Int = 0

    class Banner(var image: Image? = null)

    class Image(var url: String? = null)

    companion object {
        @JvmField
        val CREATOR = JsonCreator(AppInfoBean::class.java)
    }
}
