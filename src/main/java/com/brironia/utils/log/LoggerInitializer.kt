/*
 * Runs at startup. It installs LeakCanary unless the app is running in LeakCanary's analyzer
 * process, then installs the crash handler, checks the context, and initializes logging.
 */
package com.brironia.utils.log

import android.app.Application
import com.brironia.utils.ContextUtils
import com.brironia.utils.crash.CrashHandler

object LoggerInitializer{

    fun init(application:Application) {
        if(!com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(application)){
            com.squareup.leakcanary.LeakCanary.install(application)
        }
        CrashHandler.install()
        ContextUtils.checkContext(application)
        AppLogger.init()

    }
}
