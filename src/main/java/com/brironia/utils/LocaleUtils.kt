/*
 * Writes the app's locale into the application context's shared resources.
 */
package com.brironia.utils

import android.content.Context
import android.content.res.Configuration

object LocaleUtils {

    /**
     * Puts the app's language into the application's resources, for what reads them before the
     * screens are built again.
     */
    fun applyLocale(context: Context) {
        val resources = context.applicationContext.resources
        // The copy is written back through updateConfiguration, which changes these Resources in
        // place for every holder of the application context.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(LocaleInfo.appLocale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
