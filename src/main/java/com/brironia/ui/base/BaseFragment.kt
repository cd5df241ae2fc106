/*
 * Base fragment that inflates its layout once, reuses that view on later view creations, and runs
 * onLazyLoad once, when the fragment is first visible with a view. The lazyLoaded flag, shared by
 * onViewCreated and setUserVisibleHint, sends later visible hints to onVisibleAgain. Event bus
 * registration lasts from onCreateView to onDestroyView.
 */
package com.brironia.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import app.common.event.bus.util.EventBusUtils
import app.common.event.bus.util.SettingStatusEvent
import com.brironia.utils.log.AppLogger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : com.trello.rxlifecycle3.components.support.RxFragment() {

    protected val logTag: String by lazy { this::class.java.simpleName }
    protected lateinit var mContext: Context
    protected lateinit var mActivity: FragmentActivity
    /** The host activity and context under the names the fragments use. */
    val hostActivity: FragmentActivity get() = mActivity
    val hostContext: Context get() = mContext
    private var rootView: View? = null
    private var lazyLoaded = false

    protected abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
        this.mActivity = activity!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var v = rootView
        if (null == v) {
            v = inflater.inflate(getLayoutId(), container, false)
            rootView = v
        }
        // A cached view from an earlier onCreateView may still sit in its old container. Detaching
        // it avoids Android's "child already has a parent" error when the fragment adds the view
        // again.
        val p = v!!.parent
        if (null != p && p is ViewGroup) {
            p.removeView(v)
        }
        EventBusUtils.register(this)
        initView(v)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //可见且还没有懒加载过时，执行懒加载
        if (userVisibleHint && !lazyLoaded) {
            lazyLoaded = true
            onLazyLoad()
        }
    }

    protected open fun initView(rootView: View) {
        AppLogger.log(logTag, "initView")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints that arrive before the view exists are skipped here and left to onViewCreated.
        // Example: a pager page with a view gets true once and runs onLazyLoad; every later true
        // hint calls onVisibleAgain.
        if (view != null && isVisibleToUser) {
            if (!lazyLoaded) {
                lazyLoaded = true
                onLazyLoad()
            } else {
                onVisibleAgain()
            }
        }
    }

    /**
     * 第一次上面会把view加载进来的时候会执行
     * 备注：rootView不为空
     */
    protected open fun onLazyLoad() {
        AppLogger.log(logTag, "onLazyLoad")
    }

    /**
     * 每次上面会把view加载进来的时候会执行，除了onLazyLoad
     * 备注：可能rootView为空
     */
    protected open fun onVisibleAgain() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSettingStatusEvent(settingStatusEvent: SettingStatusEvent) {
    }
}
