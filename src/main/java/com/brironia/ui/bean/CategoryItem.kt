package com.brironia.ui.bean

import java.util.Locale

/**
 * The trending keywords as cached in prefs, with when and for which language they were fetched.
 */
class CategoryItem(val locale: Locale?, val time: Long, val language: Language?, val items: List<String>)
