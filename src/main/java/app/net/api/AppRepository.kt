/*
 * Wraps each AppApi call so callers get a ready-to-subscribe Observable. Every method reads the
 * device language from DeviceUtils.language(), pairs it with a fixed auth key string, and calls
 * the service returned by ApiManager.instance.appApi(). Most methods then compose
 * RxTransformers.ioToMain, checkNetwork and errorResult with the passed Context. The detail,
 * suggestion and top-keyword loads also compose ProgressTransformer first, while the similar and
 * developer loads compose nothing. The object holds no fields, so calls share no state beyond the
 * ApiManager singleton.
 */
package app.net.api

import android.content.Context

import com.brironia.model.net.bean.AppDetail
import com.brironia.model.net.bean.ApiResponse
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.bean.NewsItem
import com.brironia.model.net.bean.RecommendBannerItem
import com.brironia.model.net.bean.SearchSuggestion

import com.brironia.utils.DeviceUtils
import com.brironia.utils.rx.RxTransformers

import app.data.network.remote.api.core.ProgressTransformer
import app.net.remote.manager.ApiManager

import io.reactivex.Observable

/**
 * A Kotlin object, so there is one instance, and callers use AppRepository.loadX directly without
 * constructing anything.
 */
object AppRepository {


    /**
     * Keeps the ApiResponse wrapper in its result type and applies no ProgressTransformer, so
     * showing any loading state for banner pages is left to the caller.
     */
    fun loadRecommendedApps(mContext: Context, page: Int): Observable<ApiResponse<List<RecommendBannerItem>>> {
        // The language is read again on every call, so a changed device language affects the next
        // request without any reset.
        val lang = DeviceUtils.language()
        // The same literal key is repeated in every method here, so changing it means editing each
        // one.
        val authKey = "AUTH_KEY_PLACEHOLDER"
        return ApiManager.instance.appApi()
            .getRecommendedApps(lang, authKey, page)
            .compose(RxTransformers.ioToMain())
            .compose(RxTransformers.checkNetwork(mContext))
            .compose(RxTransformers.errorResult(mContext))
    }

    /**
     * The declared result is the bare AppDetail rather than ApiResponse<AppDetail>, so the
     * composed chain changes the element type and subscribers receive the detail object directly;
     * ProgressTransformer is composed before the scheduler switch.
     */
    fun loadAppDetail(mContext: Context, packName: String): Observable<AppDetail> {
        val lang = DeviceUtils.language()
        val authKey = "AUTH_KEY_PLACEHOLDER"
        return ApiManager.instance.appApi()
            .getAppDetail(lang, authKey, packName)
            .compose(ProgressTransformer.create(mContext))
            .compose(RxTransformers.ioToMain())
            .compose(RxTransformers.checkNetwork(mContext))
            .compose(RxTransformers.errorResult(mContext))
    }

    /**
     * 搜索建议
     */
    fun loadSearchSuggestions(
        mContext: Context,
        key: String
    ): Observable<List<SearchSuggestion>> {
        val lang = DeviceUtils.language()
        val authKey = "AUTH_KEY_PLACEHOLDER"
        return ApiManager.instance.appApi()
            .getSearchSuggestions(lang, authKey, key)
            .compose(ProgressTransformer.create(mContext))
            .compose(RxTransformers.ioToMain())
            .compose(RxTransformers.checkNetwork(mContext))
            .compose(RxTransformers.errorResult(mContext))
    }

    /**
     * Aside from language and key, the request has no parameters. It uses the same progress,
     * scheduling, network and error chain as the suggestion load.
     */
    fun loadTopKeywords(
        mContext: Context
    ): Observable<List<String>> {
        val lang = DeviceUtils.language()
        val authKey = "AUTH_KEY_PLACEHOLDER"
        return ApiManager.instance.appApi()
            .getTopKeywords(lang, authKey)
            .compose(ProgressTransformer.create(mContext))
            .compose(RxTransformers.ioToMain())
            .compose(RxTransformers.checkNetwork(mContext))
            .compose(RxTransformers.errorResult(mContext))
    }

    /**
     * 应用 (app-24h)
     */
    fun loadTopApps(
        mContext: Context, page: Int,
    ): Observable<ApiResponse<List<AppInfoBean>>> {
        val lang = DeviceUtils.language()
        val authKey = "AUTH_KEY_PLACEHOLDER"
        // Top apps and top games share the category endpoint and differ only in the fixed category
        // id, "app-24h" here and "game-24h" in loadTopGames; the id is not a parameter, so another
        // category needs another method.
        return ApiManager.instance.appApi()
            .getCategoryApps(lang, authKey, page, "app-24h")
            .compose(RxTransformers.ioToMain())
            .compose(RxTransformers.checkNetwork(mContext))
            .compose(RxTransformers.errorResult(mContext))
    }

    /**
     * 游戏 (game-24h)
     */
    fun loadTopGames(
        mContext: Context,
        page: Int,
    ): Observable<ApiResponse<List<AppInfoBean>>> {
        val lang = DeviceUtils.language()
        val authKey = "AUTH_KEY_PLACEHOLDER"
        return ApiManager.instance.appApi()
            .getCategoryApps(lang, authKey, page, "game-24h")
            .compose(RxTransformers.ioToMain())
            .compose(RxTransformers.checkNetwork(mContext))
            .compose(RxTransformers.errorResult(mContext))
    }

    fun searchApps(
        mContext: Context,
        key: String,
        page: Int
    ): Observable<ApiResponse<List<AppInfoBean>>> {
        val lang = DeviceUtils.language()
        val authKey = "AUTH_KEY_PLACEHOLDER"
        return ApiManager.instance.appApi()
            .searchApps(lang, authKey, key, page)
            .compose(RxTransformers.ioToMain())
            .compose(RxTransformers.checkNetwork(mContext))
            .compose(RxTransformers.errorResult(mContext))
    }

    /**
     * Unlike most loaders, takes no Context and composes no transformer. Nothing here sets
     * schedulers, checks the network or handles errors, so the subscriber must add those itself.
     */
    fun loadSimilarApps(packName: String, page: Int): Observable<ApiResponse<List<AppInfoBean>>> {
        val lang = DeviceUtils.language()
        val authKey = "AUTH_KEY_PLACEHOLDER"
        return ApiManager.instance.appApi()
            .getSimilarApps(lang, authKey, packName, page)
    }

    /**
     * Same bare chain as loadSimilarApps; developerName goes out as the developer query alongside
     * the package name and page.
     */
    fun loadDeveloperApps(
        packName: String,
        page: Int,
        developerName: String
    ): Observable<ApiResponse<List<AppInfoBean>>> {
        val lang = DeviceUtils.language()
        val authKey = "AUTH_KEY_PLACEHOLDER"
        return ApiManager.instance.appApi()
            .getDeveloperApps(lang, authKey, packName, page, developerName)
    }

    /**
     * Paged news list with the scheduling, network and error chain but no ProgressTransformer,
     * keeping the ApiResponse wrapper like the other paged loaders.
     */
    fun loadCustomNews(
        mContext: Context,
        page: Int,
    ): Observable<ApiResponse<List<NewsItem>>> {
        val lang = DeviceUtils.language()
        val authKey = "AUTH_KEY_PLACEHOLDER"
        return ApiManager.instance.appApi()
            .getCustomNews(lang, authKey, page)
            .compose(RxTransformers.ioToMain())
            .compose(RxTransformers.checkNetwork(mContext))
            .compose(RxTransformers.errorResult(mContext))
    }

}
