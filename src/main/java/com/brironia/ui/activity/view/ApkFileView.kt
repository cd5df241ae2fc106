package com.brironia.ui.activity.view

import com.brironia.ui.base.RootView
import java.io.File

/**
 * Callbacks for preparing an APK file. Each outcome carries the File concerned.
 */
interface ApkFileView : RootView {
    fun onDownloadError()

    fun onCancel()

    fun onFileReady(file: File)

    fun onFileError(file: File)

    fun onFinish()
}
