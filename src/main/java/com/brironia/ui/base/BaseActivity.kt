/*
 * Base activity that passes the incoming context through ContextWrapperUtils.wrap before attaching
 * it, and splits creation into two hooks. After super.onCreate, setupViews runs and then
 * setupData, so subclasses set up views before loading data.
 */
package com.brironia.ui.base

import android.content.Context
import android.os.Bundle

import com.brironia.utils.ContextWrapperUtils

abstract class BaseActivity : com.trello.rxlifecycle3.components.support.RxAppCompatActivity() {

    protected val logTag: String by lazy { this::class.java.simpleName }
    protected val mContext: BaseActivity by lazy { this }
    protected val mActivity: BaseActivity by lazy { this }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        setupData()
    }

    protected open fun setupViews() {}

    protected open fun setupData() {}
}
