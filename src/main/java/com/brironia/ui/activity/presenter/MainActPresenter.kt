/*
 * Handles two main-screen actions. checkStoragePermission requests permissions through
 * RxPermissions, sharing the hasPermission field across its callbacks. When the request completes
 * and no emitted permission was granted, it shows a long toast. showChangeIpDialog lists every
 * IpConfig value in a single-choice dialog with the stored debug choice preselected. Picking a
 * different entry stores it, resets the API host and headers, and restarts the app.
 */
package com.brironia.ui.activity.presenter

import android.content.Context
import app.net.remote.manager.ApiManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brironia.R
import com.brironia.model.net.bean.ApiException
import com.brironia.model.prefs.AppConfigPrefs
import com.brironia.ui.activity.view.ContentView
import com.brironia.ui.base.BaseActivity
import com.brironia.ui.base.BasePresenter
import com.brironia.ui.bean.IpConfig
import com.brironia.utils.AppUtils
import com.brironia.utils.rx.RxObserver
import com.brironia.utils.rx.RxPermissions
import com.brironia.utils.totast.Duration
import com.brironia.utils.totast.ToastUtils
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.disposables.Disposable

class MainActPresenter : BasePresenter<ContentView>() {


    /**
     * 读写存储权限是否授权
     */
    private var hasPermission: Boolean = false


    /**
     * 检查读写存储权限
     */
    fun checkStoragePermission(mActivity: BaseActivity) {
        rootView?.apply {
            RxPermissions.requestPermission(mActivity)
                    .subscribe(object : RxObserver<Permission>() {
                        override fun onComplete() {
                            super.onComplete()
                            // Runs only on normal completion; Rx does not call onComplete after an
                            // error, and onError is empty, so a failed request shows no toast.
                            if (!hasPermission)
                                ToastUtils.show(mActivity, mActivity.getString(R.string.read_write_permission_prompt), Duration.Long)
                        }

                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            // Cleared at each subscription so that a grant from an earlier request
                            // cannot suppress this request's toast.
                            hasPermission = false
                        }

                        override fun onError(apiException: ApiException) {

                        }

                        override fun onNext(t: Permission) {
                            // One granted Permission is enough to set the flag, and later denials
                            // in the same request do not clear it.
                            if (t.granted && !hasPermission) hasPermission = true
                        }
                    })
        }
    }


    fun showChangeIpDialog(mContext: Context) {

        rootView?.apply {

            // This list and ipConfigList stay index-aligned, so the index the user picks in the
            // dialog maps back to the config at the same position.
            val ipNameList = arrayListOf<String>()
            val ipConfigList = arrayListOf<IpConfig>()

            val currentIpConfig = AppConfigPrefs.getInstance().debugIp
            // Stays 0 if no value matches the stored config, so the first entry is preselected in
            // that case.
            var selectIndex = 0

            for ((index, ipConfig) in IpConfig.values().withIndex()) {

                // Compared by identity; for example, with values [A, B, C] and B stored,
                // selectIndex ends as 1.
                if (ipConfig === currentIpConfig)
                    selectIndex = index

                // The dialog shows the resolved ipValueRes string for each config.
                val ipValue = mContext.getString(ipConfig.ipValueRes)
                ipNameList.add(ipValue)
                ipConfigList.add(ipConfig)
            }

            MaterialDialog(mContext).show {

                title(R.string.ip_debug_title)
                listItemsSingleChoice(null, ipNameList, null, selectIndex) { _, index, _ ->

                    val selectIpConfig = ipConfigList[index]

                    // Re-picking the current entry does nothing; only a change triggers the save,
                    // reset and restart.
                    if (selectIpConfig !== currentIpConfig) {
                        // The new choice is stored before the reset and restart, so it is already
                        // persisted when they run.
                        AppConfigPrefs.getInstance().debugIp = selectIpConfig
                        ApiManager.resetHostAndHeaders()
                        AppUtils.restartApp(mContext)
                    }
                }
            }
        }
    }
}
