/*
 * Each map function first unwraps the envelope through ProgressTransformer.unwrap, so a failed
 * response throws ApiException instead of giving rows, and then wraps every list element in a
 * CmsDataBean row of its own.
 */
package app.data.remote.net.api.core.mapper

import app.data.network.remote.api.core.ProgressTransformer
import com.brironia.model.net.bean.ApiResponse
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.model.net.bean.NewsItem
import com.brironia.model.net.bean.RecommendBannerItem

/**
 * Turns the API's lists into rows of CommonMultiItemAdapter: news 1, banners 2, hot apps 3, hot
 * games 4.
 */
object ResultMapper {

    fun mapNews(response: ApiResponse<List<NewsItem>>) = rows(response, 1) { news = it }

    fun mapRecommend(response: ApiResponse<List<RecommendBannerItem>>) = rows(response, 2) { recommendBanner = it }

    fun mapHotApps(response: ApiResponse<List<AppInfoBean>>) = rows(response, 3) { appInfo = it }

    fun mapHotGames(response: ApiResponse<List<AppInfoBean>>) = rows(response, 4) { appInfo = it }

    /**
     * fill runs with the new row as its receiver and the element as its argument; for example, two
     * news items give two type-1 rows with news set and the other payloads null.
     */
    private fun <T> rows(response: ApiResponse<List<T>>, type: Int, fill: CmsDataBean.(T) -> Unit): List<CmsDataBean> =
        ProgressTransformer.unwrap(response).map { CmsDataBean(type).apply { fill(it) } }
}
