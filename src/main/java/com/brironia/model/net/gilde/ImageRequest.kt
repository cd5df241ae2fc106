package com.brironia.model.net.gilde

/**
 * An image to load and where it is shown; the app's GlideModule loads it from its URL.
 */
data class ImageRequest(val url: String, val position: ImagePosition)
