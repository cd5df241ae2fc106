/*
 * Saves or shares an image from a URL after a storage-permission check. Both public methods run
 * the same two-stage flow. First, checkStoragePermission emits whether permission is already
 * granted. Then, on true, the matching observer subscribes to downloadImage and hands the file to
 * the view; a false result or an error in the check calls view.onCancel. The two observers differ
 * only in which view callbacks receive the file and the download error.
 */
package com.brironia.ui.activity.presenter

import com.brironia.model.net.bean.ApiException
import com.brironia.ui.activity.view.ApkFileView
import com.brironia.ui.base.BaseActivity
import com.brironia.ui.base.BasePresenter
import com.brironia.utils.image.ImageFileLoader
import com.brironia.utils.rx.RxObserver
import com.brironia.utils.rx.RxPermissions
import com.brironia.utils.rx.RxTransformers
import io.reactivex.Observable
import java.io.File

/**
 * 图片下载
 *
 */
class DownloadPresenter : BasePresenter<ApkFileView>() {


    /**
     * 保存图片
     */
    fun saveImage(mActivity: BaseActivity, url: String) {

        // Without an attached view, neither the check nor the download starts; the observer keeps
        // this view rather than reading rootView again later.
        val view = rootView ?: return

        checkStoragePermission(mActivity)
                .subscribe(SaveImageObserver(view, this, mActivity, url))
    }


    /**
     * Holds everything the second stage needs, because the download starts only inside the
     * permission callback.
     */
    private class SaveImageObserver(
            private val view: ApkFileView, private val presenter: DownloadPresenter, private val activity: BaseActivity, private val url: String) : RxObserver<Boolean>() {

        override fun onNext(granted: Boolean) {
            handlePermission(granted)
        }

        /**
         * An error in the permission check is treated like a denial, so the view gets onCancel
         * rather than a download error.
         */
        override fun onError(apiException: ApiException) {
            view.onCancel()
        }

        private fun handlePermission(granted: Boolean) {

            if (granted) {

                // downloadImage is private to the presenter but reachable from this nested class;
                // each granted result starts its own download subscription.
                presenter.downloadImage(activity, url)
                        .subscribe(object : RxObserver<File>() {

                            override fun onNext(file: File) {
                                view.onFileReady(file)
                            }

                            override fun onError(apiException: ApiException) {
                                // Failures that happen after permission was granted go to
                                // onDownloadError, which keeps them apart from onCancel.
                                view.onDownloadError()
                            }
                        })
            } else
                view.onCancel()
        }
    }


    fun shareImage(mActivity: BaseActivity, url: String) {

        val view = rootView ?: return

        checkStoragePermission(mActivity)
                .subscribe(ShareImageObserver(view, this, mActivity, url))
    }


    /**
     * Same flow as SaveImageObserver; a downloaded file goes to view.onShareFileReady, which shares it.
     */
    private class ShareImageObserver(
            private val view: ApkFileView, private val presenter: DownloadPresenter, private val activity: BaseActivity, private val url: String) : RxObserver<Boolean>() {

        override fun onNext(granted: Boolean) {
            handlePermission(granted)
        }

        override fun onError(apiException: ApiException) {
            view.onCancel()
        }

        private fun handlePermission(granted: Boolean) {

            if (granted) {

                presenter.downloadImage(activity, url)
                        .subscribe(object : RxObserver<File>() {

                            override fun onNext(file: File) {
                                view.onShareFileReady(file)
                            }

                            override fun onError(apiException: ApiException) {
                                // A failed download while sharing reports onShareError instead of
                                // onDownloadError.
                                view.onShareError()
                            }
                        })
            } else
                view.onCancel()
        }
    }


    /**
     * 检查读写存储权限
     */
    private fun checkStoragePermission(activity: BaseActivity): Observable<Boolean> {

        // Observable.just evaluates RxPermissions.isGranted immediately on the calling thread, so
        // ioToMain only moves delivery of that ready value; nothing is requested here, and only
        // the current permission state is read.
        return Observable.just(RxPermissions.isGranted(activity))
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.checkNetwork(activity))
                .compose(RxTransformers.errorResult(activity))
    }


    /**
     * 保存图片到文件
     */
    private fun downloadImage(activity: BaseActivity, url: String): Observable<File> {

        // checkNetwork is composed before ioToMain here, the reverse of checkStoragePermission.
        return ImageFileLoader.loadImageFile(activity, url)
                .compose(RxTransformers.checkNetwork(activity))
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.errorResult(activity))
    }


}
