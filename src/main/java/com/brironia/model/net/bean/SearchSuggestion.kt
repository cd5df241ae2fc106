package com.brironia.model.net.bean

class SearchSuggestion(var keyword: String = "") {
    val text: String get() = keyword
}
