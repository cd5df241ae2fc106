/*
 * The payload of a type-1 news row that ResultMapper.mapNews builds.
 */
package com.brironia.model.net.bean

class NewsItem(
    var title: String = "",
    var description: String = "",
    var coverUrl: String = "",
    var url: String = ""
)
