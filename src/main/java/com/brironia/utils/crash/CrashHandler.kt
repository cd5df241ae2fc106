/*
 * Turns any uncaught exception into a plain-text crash report and then ends the process.
 * Construction registers the handler, and install() only constructs it. On a crash, buildReport
 * takes details from the top stack frame, and CrashInfo adds the app and device data. saveReport
 * lays all of this out in three sections, followed by the full stack trace, and writes the result
 * to the crash log file.
 */
package com.brironia.utils.crash

import com.brironia.utils.LocaleInfo
import com.brironia.utils.bean.CrashInfo
import com.brironia.utils.format.DateFormatter
import com.brironia.utils.io.AppDirectories
import com.brironia.utils.io.FileUtils
import java.util.Date

/**
 * Writes a crash report to the crash file, then ends the process.
 */
class CrashHandler private constructor():Thread.UncaughtExceptionHandler{

    companion object{
        /**
         * Each call creates a new handler, and its init replaces the process-wide default, so
         * calling this a second time replaces the first handler. The instance stays reachable only
         * through that registration.
         */
        fun install(){
            CrashHandler()
        }

    }

    init{
        // Registering here makes construction and installation the same step. The handler covers
        // every thread that has no uncaught-exception handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    private fun buildReport(throwable:Throwable):CrashInfo{

        val exceptionInfo=CrashInfo.ExceptionInfo()

        exceptionInfo.time=DateFormatter.format(Date())

        // A null message becomes an empty string, so the report shows "Message:" followed by
        // nothing instead of "null".
        exceptionInfo.message=throwable.message?:""
        exceptionInfo.typeInfo=throwable.javaClass.name

        // Only frame 0, the innermost frame where the throwable was created, is recorded. When the
        // trace is empty, the location fields are not set here.
        throwable.stackTrace.let{
            if(it.isNotEmpty()){
                val element=it[0]

                exceptionInfo.lineNumber=element.lineNumber
                exceptionInfo.className=element.className
                // fileName is null for frames that carry no source information, so it falls back
                // to an empty string.
                exceptionInfo.fileName=element.fileName?:""
                exceptionInfo.methodName=element.methodName

            }
        }
        return CrashInfo(exceptionInfo)
    }

    private fun saveReport(throwable:Throwable){
        val crashInfo=buildReport(throwable)

        val appInfo=crashInfo.appInfo
        val deviceInfo=crashInfo.deviceInfo
        val exceptionInfo=crashInfo.exceptionInfo

        val sb=StringBuilder()
        sb.run{
            append("-------------------App Info---------------------------")
            appendln()
            append("ApplicationId:${appInfo.packageName}")
            appendln()
            append("VersionCode:${appInfo.versionCode}")
            appendln()
            append("VersionName:${appInfo.versionName}")
            appendln()
            append("BuildType:${appInfo.buildType}")
            appendln()
            append("Flavor:${appInfo.channel}")
            appendln()
            append("-------------------Device Info---------------------------")
            appendln()
            append("Board:${deviceInfo.board}")
            appendln()
            append("BootLoader:${deviceInfo.bootloader}")
            appendln()
            append("CodeName:${deviceInfo.codename}")
            appendln()
            append("Display:${deviceInfo.display}")
            appendln()
            append("Device:${deviceInfo.device}")
            appendln()
            append("Hardware:${deviceInfo.hardware}")
            appendln()
            append("Supported Abis:${deviceInfo.supportedAbis}")
            appendln()
            append("Id:${deviceInfo.id}")
            appendln()
            append("Incremental:${deviceInfo.incremental}")
            appendln()
            append("Manufacturer:${deviceInfo.manufacturer}")
            appendln()
            append("Model:${deviceInfo.model}")
            appendln()
            append("Product:${deviceInfo.product}")
            appendln()
            append("Radio:${deviceInfo.radioVersion}")
            appendln()
            append("Release:${deviceInfo.release}")
            appendln()
            append("SdkInt:${deviceInfo.sdkInt}")
            appendln()
            append("Serial:${deviceInfo.serial}")
            appendln()
            append("SystemLocal:${LocaleInfo.systemLocale}")
            appendln()
            append("AppLocal:${LocaleInfo.appLocale}")
            appendln()
            append("-------------------Exception Info---------------------------")
            appendln()
            append("Time:${exceptionInfo.time}")
            appendln()
            append("ClassName:${exceptionInfo.className}")
            appendln()
            append("FileName:${exceptionInfo.fileName}")
            appendln()
            append("LineNumber:${exceptionInfo.lineNumber}")
            appendln()
            append("Message:${exceptionInfo.message}")
            appendln()
            append("MethodName:${exceptionInfo.methodName}")
            appendln()
            append("TypeInfo:${exceptionInfo.typeInfo}")
            appendln()
            // Adds the complete trace, including causes, below the single-frame summary above.
            append(ThrowableFormatter.format(throwable))
            appendln()
        }

        // When crashLogFile is null, nothing is written, but uncaughtException still ends the
        // process.
        AppDirectories.crashLogFile?.let{
            FileUtils.writeText(it,sb.toString())
        }

    }


    override fun uncaughtException(t:Thread,e:Throwable){
        // The report must be saved before either termination call, because nothing after them is
        // guaranteed to run. System.exit(1) is a second way to end with a non-zero status.
        saveReport(e)
        android.os.Process.killProcess(android.os.Process.myPid())//kill pid
        System.exit(1)
    }
}
