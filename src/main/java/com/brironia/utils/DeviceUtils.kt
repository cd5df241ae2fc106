/*
 * Both functions read LocaleInfo.appLocale anew on each call, so they follow the saved language.
 */
package com.brironia.utils

import java.util.Locale

object DeviceUtils {

    /** The language code the requests send as hl, e.g. "en". */
    fun language(): String = LocaleInfo.appLocale.language

    fun currentLocale(): Locale = LocaleInfo.appLocale
}
