/*
 * Turns navigation requests into activity launches. Each public method asks the target activity's
 * createIntent factory for an Intent and hands it to context.startActivity through one private
 * helper. The language screen has no activity of its own: it uses the generic
 * CommonSingleActivity, given a title and a fragment class. The object keeps no state, so any
 * caller with a Context can use it.
 */
package com.brironia.ui.misc

import android.content.Context
import android.content.Intent
import com.brironia.R
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.ui.activity.AppDetailActivity
import com.brironia.ui.activity.AppRecommendActivity
import com.brironia.ui.activity.CommonSingleActivity
import com.brironia.ui.activity.PictureBrowseActivity
import com.brironia.ui.activity.WebViewActivity
import com.brironia.ui.bean.CommonSingleParams
import com.brironia.ui.bean.PictureBean
import com.brironia.ui.bean.PictureBrowseConfig
import com.brironia.ui.bean.RecommendType
import com.brironia.ui.fragment.LanguageFragment

object AppNavigator {

    /**
     * Every public method ends here, directly or via startSingleActivity. A change to how
     * activities are started belongs in this one place.
     */
    private fun startActivity(context: Context, intent: Intent) {
        context.startActivity(intent)
    }

    /**
     * Hosts the fragment named in params inside CommonSingleActivity instead of a dedicated
     * activity.
     */
    private fun startSingleActivity(context: Context, params: CommonSingleParams) {
        startActivity(context, CommonSingleActivity.createIntent(context, params))
    }

    fun openLanguage(mContext: Context) {
        // The title is resolved from the caller's context, so it follows that context's current
        // resources.
        val singleParams = CommonSingleParams(
            mContext.getString(R.string.language),
            LanguageFragment::class.java
        )
        startSingleActivity(mContext, singleParams)
    }

    /**
     * The URL, analytics string and title are forwarded unchanged to WebViewActivity.
     */
    fun openWebPage(mContext: Context, url: String, analyticsParams: String, title: String) {
        startActivity(mContext, WebViewActivity.createIntent(mContext, url, analyticsParams, title))
    }

    fun openAppDetail(mContext: Context, appInfoBean: AppInfoBean, screenType: String) {
        startActivity(mContext, AppDetailActivity.createIntent(mContext, appInfoBean, screenType))
    }

    fun openPictureBrowser(
        mContext: Context,
        pictureBeanList: ArrayList<PictureBean>,
        position: Int
    ) {
        // The picture list and the start position are packed into one config object, and that
        // object is what the browse activity's intent carries.
        val configBuilder = PictureBrowseConfig.Builder()
        configBuilder.setPictureList(pictureBeanList)
        configBuilder.setPosition(position)
        val pictureBrowseConfig = configBuilder.build()
        startActivity(mContext, PictureBrowseActivity.createIntent(mContext, pictureBrowseConfig))
    }

    fun openAppRecommend(mContext: Context, appInfoBean: AppInfoBean, recommendType: RecommendType) {
        startActivity(mContext, AppRecommendActivity.createIntent(mContext, appInfoBean, recommendType))
    }


}
