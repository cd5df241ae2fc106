/*
 * Where an image is shown; each ImageRequest carries one along with its URL.
 */
package com.brironia.model.net.gilde

enum class ImagePosition {
    Icon,
    AppDetail_Screen,
    Recommend_Banner,
    Recommend_News
}
