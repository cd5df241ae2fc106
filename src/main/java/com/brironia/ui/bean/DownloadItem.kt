package com.brironia.ui.bean

/**
 * One search-history entry: the keyword and when it was searched.
 */
class DownloadItem(val searchStr: String, val time: Long = System.currentTimeMillis())
