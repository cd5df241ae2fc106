/*
 * Each entry pairs its stored code with the string resource of its label, and each LanguageBean
 * row carries one entry.
 */
package com.brironia.ui.bean

import androidx.annotation.StringRes
import com.brironia.R

/**
 * The languages the app's texts come in; Auto follows the device. value is saved in prefs and is
 * the language code.
 */
enum class Language(val value: String, @StringRes val nameRes: Int) {
    Auto("auto", R.string.language_auto),
    English("en", R.string.language_english),
    Spanish("es", R.string.language_spanish)
}
