/*
 * Bundles one exception's details with a device snapshot and fixed app facts; constructing a
 * CrashInfo captures the DeviceInfo at that moment, while ExceptionInfo is filled in by the
 * caller.
 */
package com.brironia.utils.bean

class CrashInfo(val exceptionInfo: ExceptionInfo) {

    val deviceInfo: DeviceInfo
    val appInfo: AppInfo

    init {
        deviceInfo = DeviceInfo()
        appInfo = AppInfo()
    }

    class ExceptionInfo(
            var lineNumber: Int,
            var time: String,
            var className: String,
            var fileName: String,
            var methodName: String,
            var typeInfo: String,
            var message: String
    ) {
        constructor() : this(0, "", "", "", "", "", "")
    }

    class AppInfo {
        val packageName: String
        val buildType: String
        val channel: String
        val versionCode: Int
        val versionName: String

        /**
         * These values are literals, not read from the installed package.
         */
        init {
            packageName = "com.brironia"
            buildType = "release"
            channel = "default"
            versionCode = 1
            versionName = "1.0"
        }
    }
}
