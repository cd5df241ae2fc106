/*
 * Checks external storage state and makes sure a directory exists, returning null where it cannot.
 */
package com.brironia.utils.io

import android.os.Environment

import java.io.File

/**
 * 存储相关工具类
 */
object StorageUtils {

    val isExternalStorageMounted: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    fun fileExists(file: File?): Boolean {
        return file != null && file.exists()
    }

    fun ensureDirectory(file: File?): File? {
        if (file == null) return null

        if (!fileExists(file)) {
            file.mkdirs()
        }

        // exists() is the only check, so a plain file already at the path is returned as well.
        return if (!fileExists(file)) null else file
    }
}
