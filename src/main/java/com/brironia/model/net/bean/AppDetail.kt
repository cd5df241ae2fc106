/*
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * that JSON converters can use; the non-null text fields start empty.
 */
package com.brironia.model.net.bean

/**
 * The detail page's data for one package. updateTime is ISO-8601 with milliseconds and a Z.
 */
class AppDetail(
    var description: String = "",
    var whatsNew: String? = null,
    var version: String = "",
    var updateTime: String = "",
    var screenshots: List<String>? = null,
    var apkInfo: ApkInfo? = null,
    var source: Source? = null
) {
    class ApkInfo(var size: Long = 0L)

    /** Where the app is offered; id "google_play" means the Play store. */
    class Source(var id: String = "", var name: String = "")
}
