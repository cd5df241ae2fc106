/*
 * Holds the view a presenter drives; setRootView stores it, and release is a subclass hook.
 */
package com.brironia.ui.base

/**
 * 如果需要设置某些view为空，必须重写此方法
 */
open class BasePresenter<V : RootView> {

    var rootView: V? = null //每个页面都有对应的ui
        private set

    open fun setRootView(rootView: V) {
        this.rootView = rootView
    }

    open fun release() {

    }
}
