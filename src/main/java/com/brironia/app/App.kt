/*
 * instance is set only in onCreate, so App.instance and getAppContext throw
 * UninitializedPropertyAccessException if they are used before the Application has been created.
 */
package com.brironia.app

import android.app.Application
import android.content.Context
import com.brironia.utils.log.LoggerInitializer

/**
 * The application: reachable as App.instance or through App.getAppContext() from anywhere. Sets
 * up logging and the crash handler when the process starts.
 */
class App : Application() {

    companion object {
        lateinit var instance: App
            private set

        fun getAppContext(): Context = instance.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        LoggerInitializer.init(this)
    }
}
