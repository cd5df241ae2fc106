/*
 * Hands a file or a package to other apps through intents: the Play store page, the media scanner
 * and the share chooser.
 */
package com.brironia.utils

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import com.brironia.utils.bean.ShareType
import com.brironia.utils.io.UriUtils
import java.io.File

object FileUtils {

    /** Opens the package's page in the Play store app. */
    fun openGooglePlay(context: Context, packageName: String) {
        // setPackage limits the intent to that one app rather than any handler of market links.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).setPackage("com.android.vending")
        )
    }

    /** Lets the media store list the file (e.g. in the gallery). */
    fun scanFile(context: Context, file: File) = scanFiles(context, arrayOf(file))

    fun scanFiles(context: Context, files: Array<File>) {
        // Null MIME types leave the type to the scanner, and the null callback means completion is
        // not reported.
        MediaScannerConnection.scanFile(context, files.map { it.absolutePath }.toTypedArray(), null, null)
    }

    /** Opens the system share chooser with the file, readable through the app's FileProvider. */
    fun shareFile(context: Context, file: File, shareType: ShareType) {
        // The stream is a content URI from UriUtils rather than a file path.
        val intent = Intent(Intent.ACTION_SEND)
            .setType(shareType.mimeType)
            .putExtra(Intent.EXTRA_STREAM, UriUtils.getUri(context, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title leaves the chooser's title to the system.
        context.startActivity(Intent.createChooser(intent, null))
    }
}
