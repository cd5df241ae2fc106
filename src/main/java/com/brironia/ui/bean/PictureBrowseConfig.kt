/*
 * Built through Builder and passed to the browser as a Parcelable through JsonCreator.
 */
package com.brironia.ui.bean

import com.brironia.utils.JsonCreator
import com.brironia.utils.JsonParcelable

/**
 * What the picture browser shows: the pictures, the one to start at, and which actions it offers.
 */
class PictureBrowseConfig(
    val pictureList: ArrayList<PictureBean>,
    val position: Int,
    val showShare: Boolean,
    val showSave: Boolean
) : JsonParcelable() {

    class Builder {
        private var pictureList = arrayListOf<PictureBean>()
        private var position = 0

        fun setPictureList(pictureList: ArrayList<PictureBean>) = apply { this.pictureList = pictureList }

        fun setPosition(position: Int) = apply { this.position = position }

        /**
         * The builder always turns on share and save; with nothing set it gives an empty list and
         * position 0, and position is not checked against the size of the list.
         */
        fun build() = PictureBrowseConfig(pictureList, position, showShare = true, showSave = true)
    }

    companion object {
        @JvmField
        val CREATOR = JsonCreator(PictureBrowseConfig::class.java)
    }
}
