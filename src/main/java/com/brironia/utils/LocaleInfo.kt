/*
 * Resolves the locale the app should show: the saved language setting, or the device locale when
 * that setting is Auto.
 */
package com.brironia.utils

import android.content.res.Resources
import com.brironia.model.prefs.AppConfigPrefs
import com.brironia.ui.bean.Language
import java.util.Locale

/**
 * Both properties are computed on every read, so a changed setting takes effect at the next read.
 */
object LocaleInfo {

    /** The device's locale. */
    val systemLocale: Locale
        get() = Resources.getSystem().configuration.locales[0]

    /** The locale the app shows: the saved language, or the device's for Auto. */
    val appLocale: Locale
        get() = AppConfigPrefs.getInstance().language.let { if (it == Language.Auto) systemLocale else Locale(it.value) }
}
