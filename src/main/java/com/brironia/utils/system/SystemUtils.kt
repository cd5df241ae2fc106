/*
 * Reports the device's supported ABIs as one comma-joined string.
 */
package com.brironia.utils.system

import android.os.Build

object SystemUtils {

    /** The device's ABIs, most preferred first, e.g. "arm64-v8a,armeabi-v7a". */
    val supportedAbis: String
        get() = Build.SUPPORTED_ABIS.joinToString(",")
}
