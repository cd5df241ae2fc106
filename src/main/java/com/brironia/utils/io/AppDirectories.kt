/*
 * Resolves the app's folders on external storage: each getter rebuilds the path from the root
 * folder under the external storage directory and creates missing directories on every access,
 * yielding null when storage is unmounted or creation fails.
 */
package com.brironia.utils.io

import android.os.Environment

import java.io.File

/**
 * 软件目录相关工具类
 */
object AppDirectories {

    private val rootFolderName: String
        get() = "0combo"

    /**
     * Only the parent directory is created here; the log file itself is not.
     */
    val crashLogFile: File?
        get() = File(crashDirectory, "crash_log.txt")

    val crashDirectory: File?
        get() = getSubDirectory("crash")

    /**
     * 拍照存放目录
     */
    val photoDirectory: File?
        get() = getSubDirectory("photo")

    private val rootDirectory: File?
        get() {
            return if (StorageUtils.isExternalStorageMounted) {
                StorageUtils.ensureDirectory(File(
                        Environment.getExternalStorageDirectory(),
                        rootFolderName))
            } else null
        }

    private fun getSubDirectory(folderName: String): File? {
        return StorageUtils.ensureDirectory(File(rootDirectory, folderName))
    }
}
