/*
 * Holds one suggested search keyword, empty by default.
 */
package com.brironia.model.net.bean

class SearchSuggestion(var keyword: String = "")
