/*
 * Wraps ImageFileEmitter in a cold Observable, so each subscription performs its own download and
 * copy on the subscribing scheduler.
 */
package com.brironia.utils.image

import android.content.Context
import androidx.annotation.WorkerThread
import io.reactivex.Observable
import java.io.File

object ImageFileLoader{

    @WorkerThread
    fun loadImageFile(mContext:Context,imageUrl:String) : Observable<File> =
            Observable.create(ImageFileEmitter(mContext,imageUrl))

}
