/*
 * Builds a context whose resources resolve in the app's chosen locale.
 */
package com.brironia.utils

import android.content.Context
import android.content.res.Configuration

object ContextWrapperUtils {

    /**
     * A context whose configuration carries the app's language (the saved one, or the device's for
     * Auto).
     */
    fun wrap(base: Context): Context {
        // Copying leaves the base context's own configuration untouched.
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(LocaleInfo.appLocale)
        return base.createConfigurationContext(configuration)
    }
}
