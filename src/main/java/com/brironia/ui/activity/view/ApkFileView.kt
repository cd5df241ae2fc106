package com.brironia.ui.activity.view

import com.brironia.ui.base.RootView
import java.io.File

/**
 * Callbacks for saving and sharing a picture: the saved or downloaded file, or what went wrong.
 */
interface ApkFileView : RootView {
    fun onDownloadError()

    fun onCancel()

    fun onFileReady(file: File)

    fun onShareFileReady(file: File)

    fun onShareError()
}
