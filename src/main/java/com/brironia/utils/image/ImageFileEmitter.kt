/*
 * Runs when the Observable is subscribed. It downloads the url through ImageLoader and copies the
 * result into the photo directory under the downloaded file's name plus the url's extension, then
 * emits that copy once and completes. If the download is missing, the url has no path, or the copy
 * fails, nothing is emitted.
 */
package com.brironia.utils.image

import android.content.Context
import android.net.Uri
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.utils.io.AppDirectories
import com.brironia.utils.io.FileUtils
import com.brironia.utils.io.StorageUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileInputStream

/**
 * Downloads the image and copies it into the photo directory, keeping the url's file extension.
 */
internal class ImageFileEmitter(private val mContext:Context,private val imageUrl:String):ObservableOnSubscribe<File>{

    override fun subscribe(emitter:ObservableEmitter<File>){
        val file=ImageLoader.downloadFile(mContext,imageUrl)
        if(StorageUtils.fileExists(file)){
            val parsePath= Uri.parse(imageUrl)
            val path=parsePath.path
            path?.let{
                val fileName=File(path).name
                // The extension starts at the first dot, so "photo.jpg" gives ".jpg" and
                // "a.tar.gz" gives ".tar.gz".
                val fileType=fileName.substring(fileName.indexOf('.'),fileName.length)
                val targetFile=File(AppDirectories.photoDirectory,file.name+fileType)
                if(FileUtils.copyStream(targetFile,FileInputStream(file))){
                    //copy success
                    if(!emitter.isDisposed){
                        emitter.onNext(targetFile)
                        emitter.onComplete()
                    }
                }

            }
        }
    }
}
