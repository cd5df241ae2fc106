/*
 * Base activity for toolbar screens that applies an optional theme, builds the screen and wires
 * shared behavior. Through BaseActivity.onCreate, setupViews styles the status bar, sets the
 * layout from getLayoutId, calls initData and registers with the event bus, which onDestroy
 * undoes. Each resume logs a screen view under the class's simple name. When needsTransition
 * returns true, startActivity and finish play the enter and close animations.
 */
package com.brironia.ui.base

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import app.common.event.bus.util.EventBusUtils
import app.common.event.bus.util.SettingStatusEvent
import com.brironia.R
import com.brironia.ui.firebase.FirebaseUtils
import com.brironia.utils.IconUtils
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ui.statusbar.util.StatusBarHelper

/**
 * Description: toolbar的父类，在此实现退出、主题设置，动画等
 */
abstract class BaseToolbarActivity : BaseActivity() {

    /**
     * activity进入的动画
     */
    private fun playEnterTransition() {
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_motionless)
    }

    /**
     * activity退出的动画
     */
    private fun playCloseTransition() {
        overridePendingTransition(R.anim.anim_motionless, R.anim.anim_vertical_close)
    }

    /**
     * 是否启用转场动画
     */
    protected open fun needsTransition(): Boolean {
        return false
    }

    protected abstract fun getLayoutId(): Int

    /**
     * activity主题
     */
    protected open fun getThemeId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val themeId = getThemeId()
        // The theme is set before super.onCreate so views made during creation use it; mContext is
        // this activity, and 0 keeps the declared theme.
        if (themeId != 0) {
            mContext.setTheme(themeId)
        }
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        super.setupViews()
        initStatusBar()
        // initData runs after setContentView, so subclasses can look up views there.
        setContentView(getLayoutId())
        initData()
        EventBusUtils.register(this)
    }

    open fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        logScreenView()
    }

    open fun logScreenView() {
        FirebaseUtils.trackScreen(mActivity, logTag, logTag)
    }

    open fun initStatusBar() {
        StatusBarHelper.translucent(mActivity, -1, 100)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        if (needsTransition()) {
            playEnterTransition()
        }
    }

    override fun finish() {
        super.finish()
        // overridePendingTransition must follow startActivity or finish directly, since Android
        // applies it to that transition.
        if (needsTransition()) {
            playCloseTransition()
        }
    }

    protected fun setupToolbar(toolbar: Toolbar?) {
        if (toolbar != null) {
            toolbar.navigationIcon = IconUtils.getToolbarIcon(mContext, GoogleMaterial.Icon.gmd_arrow_back)
            // Back navigation goes through onBackPressed, so it follows the same path as the
            // system back key.
            toolbar.setNavigationOnClickListener { onBackPressed() }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSettingStatusEvent(settingStatusEvent: SettingStatusEvent) {
    }
}
