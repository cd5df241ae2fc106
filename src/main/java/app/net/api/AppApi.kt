/*
 * Declares the GET endpoints the app calls, each returning an RxJava Observable of an ApiResponse
 * that wraps the typed payload. Every endpoint takes the language as hl and the key as auth_key,
 * then adds its own query values such as page, package_name, key, category_id or developer.
 * Retrofit appends these as query parameters to the relative path, which resolves against the base
 * URL of the Retrofit instance that creates the service. AppRepository gets an instance through
 * ApiManager and supplies the language and key on every call.
 */
package app.net.api

import com.brironia.model.net.bean.AppDetail
import com.brironia.model.net.bean.ApiResponse
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.bean.NewsItem
import com.brironia.model.net.bean.RecommendBannerItem
import com.brironia.model.net.bean.SearchSuggestion

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime, and each method returns a deferred Observable, so
 * no request is sent until something subscribes.
 */
interface AppApi {

    /**
     * Paged list of banner items: page is sent unchanged, so whether counting starts at zero or
     * one is decided by the server, not here.
     */
    @GET("app/recommend")
    fun getRecommendedApps(
        @Query("hl") language: String,
        @Query("auth_key") authKey: String,
        @Query("page") page: Int
    ): Observable<ApiResponse<List<RecommendBannerItem>>>

    /**
     * The only endpoint whose payload is a single object rather than a list; it is keyed by
     * package_name alone.
     */
    @GET("app/detail")
    fun getAppDetail(
        @Query("hl") language: String,
        @Query("auth_key") authKey: String,
        @Query("package_name") packageName: String
    ): Observable<ApiResponse<AppDetail>>

    /**
     * 搜索建议
     * GET /search/suggestion
     * ?hl={language}&auth_key={auth_key}&key={key}
     */
    @GET("search/suggestion")
    fun getSearchSuggestions(
        @Query("hl") hl: String,
        @Query("auth_key") authKey: String,
        @Query("key") key: String
    ): Observable<ApiResponse<List<SearchSuggestion>>>

    /**
     * Takes nothing beyond hl and auth_key and yields plain keyword strings rather than bean
     * objects.
     */
    @GET("search/top_keyword")
    fun getTopKeywords(
        @Query("hl") hl: String,
        @Query("auth_key") authKey: String
    ): Observable<ApiResponse<List<String>>>

    /**
     * 分类应用列表
     * GET /category/apps?hl={hl}&auth_key={auth_key}&page={page}&category_id={category_id}
     */
    @GET("category/apps?")
    fun getCategoryApps(
        @Query("hl") hl: String,
        @Query("auth_key") authKey: String,
        @Query("page") page: Int,
        @Query("category_id") categoryId: String
    ): Observable<ApiResponse<List<AppInfoBean>>>

    /**
     * 搜索应用
     * GET /search/apps
     * ?hl={language}&auth_key={auth_key}&key={keyword}&page={page}
     */
    @GET("search/apps")
    fun searchApps(
        @Query("hl") hl: String,
        @Query("auth_key") authKey: String,
        @Query("key") keyword: String,
        @Query("page") page: Int
    ): Observable<ApiResponse<List<AppInfoBean>>>


    /**
     * 相似应用推荐
     * GET /app/similar_detail
     * ?hl={hl}&auth_key={auth_key}&package_name={package_name}&page={page}
     */
    @GET("app/similar_detail")
    fun getSimilarApps(
        @Query("hl") hl: String,
        @Query("auth_key") authKey: String,
        @Query("package_name") packageName: String,
        @Query("page") page: Int
    ): Observable<ApiResponse<List<AppInfoBean>>>

    /**
     * 同开发者应用推荐
     * GET /app/dev_detail
     * ?hl={hl}&auth_key={auth_key}&package_name={package_name}&page={page}&developer={developer}
     */
    @GET("app/dev_detail")
    fun getDeveloperApps(
        @Query("hl") hl: String,
        @Query("auth_key") authKey: String,
        @Query("package_name") packageName: String,
        @Query("page") page: Int,
        @Query("developer") developer: String
    ): Observable<ApiResponse<List<AppInfoBean>>>

    /**
     * 定制新闻列表
     * GET /custom/news
     * ?hl={hl}&auth_key={auth_key}&page={page}
     */
    @GET("custom/news")
    fun getCustomNews(
        @Query("hl") hl: String,
        @Query("auth_key") authKey: String,
        @Query("page") page: Int
    ): Observable<ApiResponse<List<NewsItem>>>

}
