/*
 * Produces a shareable Uri for a file: a FileProvider content Uri from Android N on, a file Uri
 * before.
 */
package com.brironia.utils.io

import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import java.io.File

/**
 * Uri相关工具类
 */
object UriUtils {

    private val fileProviderPathDelegate = lazy {
        "com.brironia.fileprovider"
    }

    private val fileProviderPath: String get() = fileProviderPathDelegate.value

    fun getUri(mContext: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException if the authority has no matching
            // provider or the file lies outside its configured paths.
            FileProvider.getUriForFile(mContext, fileProviderPath, file)
        } else {
            Uri.fromFile(file)
        }
    }
}
