/*
 * Writes strings or copies a stream into a file, reporting problems by printing stack traces
 * rather than throwing. writeText funnels into writeLines, and copyStream reports cumulative bytes
 * through ProgressListener on the copying thread.
 */
package com.brironia.utils.io

import androidx.annotation.WorkerThread

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.PrintWriter

/**
 * 文件相关工具类
 */
object FileUtils {

    fun writeText(documentFile: File, contentStr: String) {
        writeLines(documentFile, false, arrayOf(contentStr))
    }

    /**
     * Opening with PrintWriter creates or truncates the file; if that fails the method returns
     * without writing. With withNewLine false, ["a","b"] becomes "ab"; with true, each entry is
     * followed by the line separator.
     */
    fun writeLines(documentFile: File, withNewLine: Boolean, contentArrays: Array<String>) {
        val writer: PrintWriter
        try {
            writer = PrintWriter(documentFile)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return
        }

        try {
            for (content in contentArrays) {
                if (withNewLine) {
                    writer.println(content)
                } else {
                    writer.print(content)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // PrintWriter does not throw IOException from print or close, so failed writes pass
            // silently here.
            try {
                writer.flush()
                writer.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    @WorkerThread
    fun copyStream(newFile: File, inputStreams: InputStream, listener: ProgressListener? = null): Boolean {
        var result = false
        var outputStream: BufferedOutputStream? = null

        try {
            outputStream = BufferedOutputStream(FileOutputStream(newFile))

            // Progress is cumulative: a 40000-byte stream read in full 16384-byte chunks reports
            // 16384, 32768, then 40000.
            val buffer = ByteArray(16384)
            var totalWrittenSize: Long = 0
            var readSize = inputStreams.read(buffer)
            while (readSize != -1) {
                outputStream.write(buffer, 0, readSize)
                totalWrittenSize += readSize
                listener?.onProgress(totalWrittenSize)
                readSize = inputStreams.read(buffer)
            }
            outputStream.flush()

            result = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // Both streams are closed whatever happens, so the caller's input stream is unusable
            // afterwards.
            try {
                outputStream?.close()
                inputStreams.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        return result
    }

    interface ProgressListener {
        /**
         * 通知已写入的数据大小，会在执行写入的线程中被调用
         *
         * @param writtenSize 已写入的数据大小
         */
        fun onProgress(writtenSize: Long)
    }
}
